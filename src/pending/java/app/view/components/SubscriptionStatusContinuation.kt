package app.view.components

import androidx.compose.runtime.MutableState
import io.Mechanic
import com.velmerel.managers.SettingsManager

object SubscriptionStatusContinuation {
    suspend operator fun invoke(currentQuodeToShare: MutableState<Mechanic?>, onFeedEvent: (NavigationEvent) -> Unit) {
        // A null quote returns here, so the counter is not reset and no event is sent.
        val quoteToShare = getFeedState(currentQuodeToShare) ?: return
        SettingsManager.setQuotesReadSinceAd(0)
        onFeedEvent(
            NavigationEvent.AdRequest2(
                quote = quoteToShare
            )
        )
    }
}
