/*
 * Suspends in showMessage with context.getDefaultLabel() as the text. Its body matches
 * showErrorSnackbar line for line.
 */
package collections.ui

import app.collection.batchpicker.getDefaultLabel
import com.velmerel.managers.SnackbarMessage

suspend fun showInfoSnackbar(snackbarState: com.velmerel.managers.MutableSnackbarHostState, context: android.content.Context) {
    snackbarState.showMessage(
        SnackbarMessage.Text(
            context.getDefaultLabel()
        )
    )
}
