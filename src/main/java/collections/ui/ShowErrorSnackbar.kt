/*
 * Suspends in showMessage while the host shows the text from context.getDefaultLabel(), with a
 * body identical to showInfoSnackbar.
 */
package collections.ui

import app.collection.batchpicker.getDefaultLabel
import com.velmerel.managers.SnackbarMessage

suspend fun showErrorSnackbar(snackbarState: com.velmerel.managers.MutableSnackbarHostState, context: android.content.Context) {
    snackbarState.showMessage(
        SnackbarMessage.Text(
            context.getDefaultLabel()
        )
    )
}
