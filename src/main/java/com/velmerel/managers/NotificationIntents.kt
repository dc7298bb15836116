/*
 * Builds activity PendingIntents for notifications, adding clear-top and single-top flags to the
 * caller's own intent so that an existing activity instance is reused.
 */
package com.velmerel.managers

import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import app.utils.PendingIntentFlags

fun getActivityPendingIntent(
    context: Context,
    intent: Intent,
): PendingIntent {
    intent.addFlags(
        Intent.FLAG_ACTIVITY_CLEAR_TOP or
            Intent.FLAG_ACTIVITY_SINGLE_TOP,
    )

    // The truncated millisecond time gives each call its own request code, so earlier
    // PendingIntents are not replaced; calls made in the same millisecond share one code.
    val requestCode = System.currentTimeMillis().toInt()
    return PendingIntent.getActivity(
        context,
        requestCode,
        intent,
        PendingIntentFlags.compat(PendingIntent.FLAG_UPDATE_CURRENT),
    )
}

/**
 * The PendingIntent helper above under the object name some notification code uses.
 */
object NotificationIntents {
    fun getActivityPendingIntent(context: Context, intent: Intent): PendingIntent =
        com.velmerel.managers.getActivityPendingIntent(context, intent)
}
