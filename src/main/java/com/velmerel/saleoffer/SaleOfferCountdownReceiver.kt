/*
 * Broadcast receiver that calls SaleOfferCountdown.onDismissed() only when the intent carries the
 * countdown-deleted action; it ignores every other action.
 */
package com.velmerel.saleoffer

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.premium3.SaleOfferCountdown

class SaleOfferCountdownReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == "com.velmerel.saleoffer.ACTION_COUNTDOWN_DELETED") {
            SaleOfferCountdown.onDismissed()
        }
    }

    companion object
}
