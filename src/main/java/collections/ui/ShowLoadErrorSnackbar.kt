/*
 * Posts StringRes.D3 as a text snackbar and suspends in showMessage. It shares this text with the
 * delete and save variants.
 */
package collections.ui

import app.resources.StringRes
import com.velmerel.managers.SnackbarMessage

suspend fun showLoadErrorSnackbar(snackbarState: com.velmerel.managers.MutableSnackbarHostState, context: android.content.Context) {
    snackbarState.showMessage(
        SnackbarMessage.Text(
            context.getString(StringRes.D3)
        )
    )
}
