package app.view.components

import androidx.compose.runtime.MutableState
import app.model.AdFormat
import com.velmerel.managers.SettingsManager

object SubscriptionStatusContinuation {
    suspend operator fun invoke(currentQuodeToShare: MutableState<AdFormat?>, onFeedEvent: (NavigationEvent) -> Unit) {
        // A null quote returns here, so the counter is not reset and no event is sent.
        val quoteToShare = getFeedState(currentQuodeToShare) ?: return
        SettingsManager.setQuotesReadSinceAd(0)
        onFeedEvent(
            NavigationEvent.AdRequest(
                firebaseAdType = quoteToShare
            )
        )
    }

    /** The ad format the current page asked for, or null. */
    private fun getFeedState(state: MutableState<AdFormat?>): AdFormat? = state.value
}
