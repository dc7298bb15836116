package com.velmerel.managers

import android.content.Context
import android.content.Intent

/** Intents the topic and category screens start. */
object IntentManager {

    /** The paywall, opened from a locked topic or category. */
    fun createIntent(context: Context): Intent = PremiumIntents.createIntent(context)
}
