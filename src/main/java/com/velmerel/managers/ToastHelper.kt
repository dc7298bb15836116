/*
 * Shows short toasts and opens links for the premium screens through Toast and
 * NotificationIntentFactory.
 */
package com.velmerel.managers

import android.app.Activity
import android.content.Context
import android.widget.Toast

/**
 * Plain Android toasts and links for the premium screens.
 */
object ToastHelper {

    fun showToast(context: Context, message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    fun show(context: Context, message: String) = showToast(context, message)

    /**
     * A link with no app to open it does nothing.
     */
    fun openLink(activity: Activity, url: String) = NotificationIntentFactory.openUrl(activity, url)
}
