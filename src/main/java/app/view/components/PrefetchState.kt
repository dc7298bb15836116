/*
 * Tracks a theme download with two Compose state flags that readers of isRunning and isFinished
 * observe. prefetch maps the themes to ids, collects the repository's download flow, and reports
 * the outcome through onResult; reset clears only the finished flag.
 */
package app.view.components

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import app.themes2.ThemesRepository
import com.velmerel.managers.AppContextHolder
import com.velmerel.model.themes.Theme3
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

class PrefetchState(
    private val repository: ThemesRepository = AppContextHolder.themesRepository
) {
    private val running: MutableState<Boolean> = mutableStateOf(false)
    private val finished: MutableState<Boolean> = mutableStateOf(false)

    private fun setFinished(value: Boolean) {
        finished.value = value
    }

    private fun setRunning(value: Boolean) {
        running.value = value
    }

    /**
     * Leaves running unchanged.
     */
    fun reset() {
        setFinished(false)
    }

    suspend fun prefetch(vararg themes: Theme3, onResult: (Result<Unit>) -> Unit) {
        try {
            val ids = themes.map { it.id }
            // Running becomes true only once collection starts.
            repository.downloadThemes(*ids.toTypedArray())
                .onStart { setRunning(true) }
                .onEach { }
                .collect()
            // The success path never sets finished, so isFinished turns true only after a failure.
            setRunning(false)
            onResult(Result.success(Unit))
        } catch (e: Throwable) {
            setRunning(false)
            // On failure, isRunning drops first and isFinished rises 300 ms later, just before
            // onResult gets the error.
            delay(300)
            setFinished(true)
            onResult(Result.failure(e))
        }
    }

    val isFinished: Boolean
        get() = finished.value

    val isRunning: Boolean
        get() = running.value
}
