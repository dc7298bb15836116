/*
 * Posts a plain text snackbar, not a toast, holding the default label resolved from the context at
 * call time.
 */
package app.menu.own

import android.content.Context
import app.collection.batchpicker.getDefaultLabel
import com.velmerel.managers.MessageManager
import com.velmerel.managers.SnackbarMessage

class ShowToastEffect (
    private val messageManager: MessageManager,
    private val context: Context,
) {
    suspend operator fun invoke() {
        messageManager.showMessage(
            SnackbarMessage.Text(
                context.getDefaultLabel()
            )
        )
    }
}
