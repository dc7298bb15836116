/*
 * Carries out a tap on a background sound. runDownload collects the download's progress flow and
 * hands off to runPlay only on success; runPlay records the selection and swaps the MediaPlayer.
 * Both work on Compose state owned by the caller (loading flag, selected id, current player), so
 * writes here redraw the screen. The index addresses the sorted sounds list, and the last index
 * stands for silence: runPlay stops and clears the player for it instead of starting one. The
 * private helper classes carry the flow's side effects: progress logging, error reporting and
 * clearing the loading flag.
 */
package sounds

import android.content.Context
import android.media.MediaPlayer
import android.util.Log
import androidx.compose.runtime.MutableState
import app.model.BackgroundSound
import app.resources.StringRes
import app.utils.logDebug
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.BackgroundSoundManager
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.SnackbarMessage
import com.velmerel.managers.SnackbarStateHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class PlaySoundFlow {
    companion object {
        fun runDownload(
            scope: CoroutineScope,
            sounds: List<BackgroundSound>,
            context: Context,
            messageManager: SnackbarStateHolder,
            loading: MutableState<Boolean>,
            selectedState: MutableState<String>,
            currentPlayer: MutableState<MediaPlayer?>,
            index: Int
        ) {
            // Runs in the screen's scope, so the download and its collection end when that scope
            // is cancelled.
            scope.launch {
                loading.value = true
                AnalyticsManager.logEvent(
                    "Background Sound Screen - Background Sound Downloaded",
                    "Background Sound" to sounds[index].name
                )

                // The progress values are treated as percentages by the map below, so 50 becomes
                // 0.5 in the log.
                val downloadSound = BackgroundSoundManager.downloadSound(sounds[index].id, context)
                // Needed because catch sits upstream of onCompletion: after catch handles an error
                // the completion cause is null, so only this flag tells a failure from a success.
                var failed = false

                // Nothing runs until collect() at the end, which suspends this coroutine until the
                // flow finishes or fails.
                downloadSound
                    .map { it / 100f }
                    .onEach { progress ->
                        ProgressLogCollector().emitProgress(progress)
                    }
                    .catch {
                        // Set before reporting, so the flag is already true by the time
                        // onCompletion runs.
                        failed = true
                        DownloadErrorHandler(messageManager, context, loading)
                            .handleError()
                    }
                    .onCompletion { cause ->
                        // Runs after a normal finish and also after catch has handled an error, so
                        // runPlay is only called when the download succeeded.
                        DownloadCompletion(loading).handleCompletion()
                        // Select and play the sound once the download has finished
                        if (!failed && cause == null) {
                            // A cancelled scope reaches onCompletion as a non-null cause, so a
                            // cancelled download also skips playback.
                            runPlay(sounds, scope, selectedState, context, currentPlayer, index)
                        }
                    }
                    .collect()
            }
        }

        fun runPlay(
            sounds: List<BackgroundSound>,
            scope: CoroutineScope,
            selectedState: MutableState<String>,
            context: Context,
            currentPlayer: MutableState<MediaPlayer?>,
            index: Int
        ) {
            // Set synchronously before launching, so the checkmark moves on the tap itself; the
            // persisted setting is written inside the coroutine.
            selectedState.value = sounds[index].id
            scope.launch {
                SettingsManager.setSelectedBackgroundSound(sounds[index].id)
                logDebug("Background Sound") { sounds[index].name }

                // Same positional rule as the screen: any index but the last starts a player.
                if (index != sounds.size - 1) {
                    // Only the context is passed here, not the chosen id, and the new id has
                    // already been stored above.
                    val uri = BackgroundSoundManager.getSoundUri(context)
                    val existingPlayer = currentPlayer.value
                    // The old player is stopped and released before a new one is created, so the
                    // replaced player does not keep running.
                    existingPlayer?.apply {
                        stop()
                        release()
                    }
                    // MediaPlayer.create returns null when it cannot prepare the uri; start() is
                    // then skipped and the state becomes null.
                    currentPlayer.value = MediaPlayer.create(context, uri)?.apply { start() }
                } else {
                    val existingPlayer = currentPlayer.value
                    existingPlayer?.apply {
                        stop()
                        release()
                    }
                    // Clearing the state means a later play or exit finds no player to stop.
                    currentPlayer.value = null
                }
            }
        }
    }

    /**
     * A new instance is made for each progress value, and it only writes a verbose log line.
     */
    private class ProgressLogCollector {
        suspend fun emitProgress(progress: Float) {
            Log.v("BackgroundSoundScreen", "progress: $progress")
        }
    }

    /**
     * Built inside catch with the caller's state; it reports the failure as a snackbar and clears
     * the loading flag.
     */
    private class DownloadErrorHandler(
        private val messageManager: SnackbarStateHolder,
        private val context: Context,
        private val loading: MutableState<Boolean>
    ) {
        suspend fun handleError() {
            messageManager.showMessage(
                SnackbarMessage.Text(
                    context.getString(StringRes.something_went_wrong)
                )
            )
            // onCompletion writes false again after this, so the flag ends false either way.
            loading.value = false
        }
    }

    private class DownloadCompletion(
        private val loading: MutableState<Boolean>
    ) {
        /**
         * Called from onCompletion after every ending of the flow, including a handled error or a
         * cancellation, so the loading dialog closes in each case.
         */
        suspend fun handleCompletion() {
            loading.value = false
        }
    }
}
