/*
 * Suspends in showMessage while the host shows StringRes.X3 as text, the same string that
 * showFailureSnackbar uses.
 */
package collections.ui

import app.resources.StringRes
import com.velmerel.managers.SnackbarMessage

suspend fun showCreateErrorSnackbar(snackbarState: com.velmerel.managers.MutableSnackbarHostState, context: android.content.Context) {
    snackbarState.showMessage(
        SnackbarMessage.Text(
            context.getString(StringRes.X3)
        )
    )
}
