package common

import android.app.Activity
import android.app.AlertDialog

/** The classic screens' alert: an icon, a title, a message and two buttons. */
object AlertDialogs {

    /**
     * Shows the alert on [activity]. Each button runs its action and closes the alert;
     * [openDialog] runs when it appears and [closeDialog] when it is dismissed without a button.
     */
    fun showAlert(
        activity: Activity,
        image: Int,
        title: String,
        message: String,
        positiveButton: Pair<String, () -> Unit>,
        negativeButton: Pair<String, () -> Unit>,
        openDialog: () -> Unit,
        closeDialog: () -> Unit,
    ) {
        AlertDialog.Builder(activity)
            .setIcon(image)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(positiveButton.first) { _, _ -> positiveButton.second() }
            .setNegativeButton(negativeButton.first) { _, _ -> negativeButton.second() }
            .setOnCancelListener { closeDialog() }
            .create()
            .apply { setOnShowListener { openDialog() } }
            .show()
    }
}
