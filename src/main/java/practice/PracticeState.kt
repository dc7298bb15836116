/*
 * Holds an immutable snapshot of a practice screen. The sound and text-to-speech flags default to
 * values read from AppSettings and TextToSpeechManager each time an instance is built without
 * those arguments.
 */
package practice

import app.lanbetec.QuotePageState
import app.ui.state.UiAction2
import com.velmerel.managers.AppSettings
import com.velmerel.managers.TextToSpeechManager

data class PracticeState(
    val type: TimerMode,
    val isLoading: Boolean = true,
    val quotes: List<QuotePageState> = emptyList(),
    val current: QuotePageState? = null,
    val isSoundEnabled: Boolean = AppSettings.isPracticeSound(),
    val isTtsAvailable: Boolean = TextToSpeechManager.isInitialized,
    val isDownloadingAudio: Boolean = false,
    val actions: UiAction2? = null
)
