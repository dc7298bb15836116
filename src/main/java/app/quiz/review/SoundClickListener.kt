/*
 * Handles a sound tap on a review quote. It logs the tap, may show the one-time sound tip instead
 * of playing, and otherwise starts playback in the screen's coroutine scope.
 */
package app.quiz.review

import android.content.Context
import androidx.compose.runtime.MutableState
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.SettingsManager
import com.velmerel.model.UserQuote
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SoundClickListener(
    val coroutineScope: CoroutineScope,
    val showSoundTip: MutableState<Boolean>,
    val soundAvailability: Int,
    val context: Context,
    val isContentPlaying: MutableState<Boolean>,
) : Function1<UserQuote, Unit> {

    override fun invoke(quote: UserQuote) {
        AnalyticsManager.sendEvent("Practice Screen Review - Sound Button Pressed", mapOf("Quote Id" to quote.id))

        // In English the first sound click only shows the sound tip once
        if (SettingsManager.currentLanguage() == "en" && !SettingsManager.isSoundTipShown()) {
            // The flag is stored before the dialog opens, so the tip appears only once even if the
            // dialog is closed right away. This tap plays nothing, and the next tap plays.
            SettingsManager.setSoundTipShown(true)
            showSoundTip.value = true
            return
        }

        // Each tap launches its own handler in the screen scope.
        coroutineScope.launch {
            SoundPlaybackHandler(soundAvailability, context, quote, isContentPlaying).run()
        }
    }
}
