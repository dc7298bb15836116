package cf

import android.app.ProgressDialog
import android.content.Context

object ProgressDialogHelper {

    // Shows an indeterminate progress dialog with the message; the caller dismisses it.
    @Suppress("DEPRECATION")
    fun show(context: Context, message: String, cancelable: Boolean): ProgressDialog =
        ProgressDialog(context).apply {
            setMessage(message)
            isIndeterminate = true
            setCancelable(cancelable)
            show()
        }
}
