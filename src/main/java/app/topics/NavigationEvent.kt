/*
 * A closed set of navigation requests in which each subtype carries the data its destination
 * needs, so a `when` over NavigationEvent can cover every case without an else branch.
 */
package app.topics

import app.model.CollectionType
import com.velmerel.model.Category
import premium.PremiumSource

sealed class NavigationEvent {
    object Dismiss : NavigationEvent()
    class OpenPackage(val currentPackage: String) : NavigationEvent()
    data class OpenMiniMain(val selected: Category) : NavigationEvent()
    class OpenPaywall(val source: PremiumSource) : NavigationEvent()
    class OpenSearch(val criteria: String) : NavigationEvent()
    class OpenPremium(val premiumSource: PremiumSource) : NavigationEvent()
    data class OpenSelectorTopics(val categories: List<Category>) : NavigationEvent()
    data class OpenUserCategory(val userCategory: CollectionType) : NavigationEvent()
    /**
     * Reload and Back are plain classes, so two instances never compare equal, while Dismiss is
     * one shared object and the data classes compare by their fields.
     */
    class Reload : NavigationEvent()
    class Back : NavigationEvent()
}
