package app.view.components

import androidx.compose.runtime.MutableState
import app.model.AdFormat
import com.velmerel.managers.SettingsManager

object SubscriptionStatusContinuation {
    suspend operator fun invoke(adFormatState: MutableState<AdFormat?>, onFeedEvent: (NavigationEvent) -> Unit) {
        // A null ad format returns here, so the counter is not reset and no event is sent.
        val adFormat = getAdFormat(adFormatState) ?: return
        SettingsManager.setQuotesReadSinceAd(0)
        onFeedEvent(
            NavigationEvent.AdRequest(
                firebaseAdType = adFormat
            )
        )
    }

    /** The ad format the current page asked for, or null. */
    private fun getAdFormat(state: MutableState<AdFormat?>): AdFormat? = state.value
}
