/*
 * Shows a plain text snackbar whose text is the context's default label; it runs from a suspend
 * function.
 */
package app.favorites3

import android.content.Context
import app.collection.batchpicker.getDefaultLabel
import com.velmerel.managers.MutableSnackbarHostState
import com.velmerel.managers.SnackbarMessage

private suspend fun showSnackbarMessage(
    snackbarHost: MutableSnackbarHostState,
    context: Context
) {
    snackbarHost.showMessage(
        SnackbarMessage.Text(context.getDefaultLabel())
    )
}
