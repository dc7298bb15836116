/*
 * Maps a ResultState to a tooltip flag: shown while Loading, hidden for every other state, and on
 * Error a localized in-app error message is posted as well.
 */
package home

import android.content.Context
import androidx.compose.runtime.MutableState
import com.velmerel.managers.InAppMessageManager
import app.resources.StringRes
import app.voice.quote.ResultState

internal class ResultHandlerTask(
    private val context: Context,
    private val state: MutableState<Boolean>
) {
    suspend fun handle(result: ResultState) {
        when (result) {
            is ResultState.Loading -> setTooltipShown(state, true)
            is ResultState.Error -> {
                setTooltipShown(state, false)
                InAppMessageManager.postMessage(context.getString(StringRes.resultErrorText))
            }
            else -> setTooltipShown(state, false)
        }
    }
}

/**
 * Writing the MutableState makes any composable that reads it recompose.
 */
private fun setTooltipShown(state: MutableState<Boolean>, shown: Boolean) {
    state.value = shown
}
