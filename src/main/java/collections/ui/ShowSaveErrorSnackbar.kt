/*
 * Suspends in showMessage showing StringRes.D3 as text, the same message the load and delete
 * variants display.
 */
package collections.ui

import app.resources.StringRes
import com.velmerel.managers.SnackbarMessage

suspend fun showSaveErrorSnackbar(snackbarState: com.velmerel.managers.MutableSnackbarHostState, context: android.content.Context) {
    snackbarState.showMessage(
        SnackbarMessage.Text(
            context.getString(StringRes.D3)
        )
    )
}
