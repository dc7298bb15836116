/*
 * Closed set of popups the feed can queue: interruptions, streak and quote dialogs, and
 * parameterless prompts. Data classes and data objects compare by value, while StreakPopup,
 * StreakInfoPopup and QuotePopup compare by identity.
 */
package app.feed

import app.model.WordInformation
import com.velmerel.model.UserQuote
import com.velmerel.interruptions.model.Interruption
import streaks.Streak

sealed interface FeedPopup {
    data class InterruptionPopup(
        val interruption: Interruption
    ): FeedPopup

    class StreakPopup(
        val streak: Streak,
        val restorable: Boolean
    ): FeedPopup

    class StreakInfoPopup(
        val streak: Streak
    ): FeedPopup

    class QuotePopup(
        val quote: UserQuote,
        val wordInformation: WordInformation
    ): FeedPopup

    data object Goal: FeedPopup
    data object SaleOffer: FeedPopup
    data object AiVoices: FeedPopup

    data class NewCategories(
        val categories: String
    ): FeedPopup
}
