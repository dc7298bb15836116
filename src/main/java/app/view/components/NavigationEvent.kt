/*
 * Lists the navigation and page events as a sealed interface, so a when over them can be
 * exhaustive without an else branch.
 */
package app.view.components

import app.lanbetec.QuotePageState
import app.model.AdFormat

/**
 * The members are plain classes, not data classes, so two events with equal fields are still
 * unequal.
 */
sealed interface NavigationEvent {
    class AppLaunch(val appId: String) : NavigationEvent
    class PageOpened(val page: QuotePageState) : NavigationEvent
    class PageShown(val page: QuotePageState, val forced: Boolean = false) : NavigationEvent
    class PageDismissed(val page: QuotePageState) : NavigationEvent
    class PageSelected(val page: QuotePageState) : NavigationEvent
    /**
     * Unlike PageShown, forced is private here, so code receiving this event cannot read it.
     */
    class PageReplaced(val page: QuotePageState, private val forced: Boolean) : NavigationEvent
    class ShareOrigin(val origin: String) : NavigationEvent
    class PageProgress(val page: QuotePageState, val position: Int, val enabled: Boolean) : NavigationEvent
    class PageToggled(val page: QuotePageState, val forced: Boolean = false) : NavigationEvent
    /**
     * The ad format is private, so code outside this class cannot read it.
     */
    class AdRequest(private val firebaseAdType: AdFormat) : NavigationEvent
    class PageRefresh(val page: QuotePageState) : NavigationEvent
    class Vocabulary(val page: QuotePageState) : NavigationEvent
    class Facts(val page: QuotePageState) : NavigationEvent
    class Ad(val name: String) : NavigationEvent
}
