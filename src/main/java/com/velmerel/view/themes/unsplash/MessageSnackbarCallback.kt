package com.velmerel.view.themes.unsplash

import com.google.android.material.snackbar.Snackbar

/**
 * Callback of the picker's message snackbar; like the app's other snackbar callbacks, it keeps the
 * base behaviour on dismiss.
 */
internal class MessageSnackbarCallback : Snackbar.Callback() {
    override fun onDismissed(transientBottomBar: Snackbar, event: Int) {
        super.onDismissed(transientBottomBar, event)
    }
}
