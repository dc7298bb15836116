/*
 * Drives a Boolean Compose state from ResultState values. Loading sets it to true and returns
 * early. Error clears it and posts StringRes.a4 through InAppMessageManager.
 */
package collections.ui

import app.resources.StringRes
import app.voice.quote.ResultState
import com.velmerel.managers.InAppMessageManager

// Mirrors the loading flag and reports a failed voice request to the user.
fun collectResult(value: ResultState, context: android.content.Context, state: androidx.compose.runtime.MutableState<Boolean>) {
    val result = value
    if (result is ResultState.Loading) {
        setFlagValue(state, true)
        return
    }

    if (result is ResultState.Error) {
        setFlagValue(state, false)
        val message = context.getString(StringRes.a4)
        InAppMessageManager.postMessage(message)
        return
    }

    // Reached for any state that is neither Loading nor Error, so the flag always ends up false.
    setFlagValue(state, false)
}

private fun setFlagValue(state: androidx.compose.runtime.MutableState<Boolean>, value: Boolean) {
    state.value = value
}
