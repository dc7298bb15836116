package com.velmerel.managers

import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult
import androidx.compose.runtime.mutableStateOf

class SnackbarStateHolder(
    val hostState: SnackbarHostState
) {
    private val messageState = mutableStateOf<SnackbarMessage?>(null)

    var message: SnackbarMessage?
        get() = messageState.value
        set(value) {
            messageState.value = value
        }

    suspend fun showMessage(message: SnackbarMessage): SnackbarResult {
        this.message = message
        // The host's own text stays empty because the UI reads the content from message. This
        // suspends until dismissal.
        val result = hostState.showSnackbar(
            message = ""
        )
        return result
    }

    suspend fun show(message: SnackbarMessage): SnackbarResult = showMessage(message)
}
