/*
 * A shared dialog button handler that only closes the dialog it was clicked in.
 */
package com.velmerel.view.themes

import android.content.DialogInterface

internal object DismissDialogListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
