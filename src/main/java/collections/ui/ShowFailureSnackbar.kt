/*
 * Suspends in showMessage after posting StringRes.X3 as text, the same string that
 * showCreateErrorSnackbar uses.
 */
package collections.ui

import app.resources.StringRes

suspend fun showFailureSnackbar(snackbarState: com.velmerel.managers.MutableSnackbarHostState, context: android.content.Context) {
    snackbarState.showMessage(
        com.velmerel.managers.SnackbarMessage.Text(
            context.getString(StringRes.X3)
        )
    )
}
