/*
 * Suspends in showMessage with StringRes.D3 as text, the same message that showLoadErrorSnackbar
 * and showSaveErrorSnackbar display.
 */
package collections.ui

import app.resources.StringRes
import com.velmerel.managers.SnackbarMessage

suspend fun showDeleteErrorSnackbar(snackbarState: com.velmerel.managers.MutableSnackbarHostState, context: android.content.Context) {
    snackbarState.showMessage(
        SnackbarMessage.Text(
            context.getString(StringRes.D3)
        )
    )
}
