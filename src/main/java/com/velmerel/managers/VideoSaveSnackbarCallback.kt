/*
 * Snackbar callback attached when a video is saved; dismissal only defers to the base
 * Snackbar.Callback.
 */
package com.velmerel.managers

import com.google.android.material.snackbar.Snackbar

internal class VideoSaveSnackbarCallback: Snackbar.Callback() {
    override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
        super.onDismissed(transientBottomBar, event)
    }
}
