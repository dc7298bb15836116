package com.velmerel.view.quotes

import android.content.Intent
import android.os.Bundle
import app.resources.StringRes
import app.transition.BaseActivity
import app.utils.AppConstants
import com.velmerel.managers.AnalyticsManager
import streaks.StreaksManager

/**
 * Shares the user's current streak ("N days streak" and the store link) through the system share
 * sheet, then closes. The count comes from the caller when it passes one, else from the streak store.
 */
class ShareStreakActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val days = intent.getIntExtra(AppConstants.extraStreak, StreaksManager.streak.streak)
        val label = if (days == 1) getString(StringRes.one_day_streak) else "$days ${getString(StringRes.days_streak)}"
        val text = "$label\nhttps://play.google.com/store/apps/details?id=$packageName"
        AnalyticsManager.registerAction("Share Streak", mapOf("Streak" to days))

        val send = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, text)
        }
        startActivity(Intent.createChooser(send, getString(StringRes.shareThisApp)))
        finish()
    }
}
