/*
 * Shows the given label as a plain text snackbar through the message manager when invoked.
 */
package app.menu.own

import com.velmerel.managers.MessageManager
import com.velmerel.managers.SnackbarMessage

class ShowMessageEffect (
    private val messageManager: MessageManager,
    private val label: String,
) {

    suspend operator fun invoke() {
        messageManager.showMessage(
            SnackbarMessage.Text(label)
        )
    }
}
