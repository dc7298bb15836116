package com.velmerel.view.onboarding

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import app.onboarding.OnboardingSplashScreen
import app.onboarding.nudge.OnboardingReturnNudgeManager
import app.theme.AppTheme
import app.transition.BaseActivity
import com.velmerel.managers.SettingsManager
import com.velmerel.view.quotes.QuotesHomeActivity

/**
 * Launcher. A new user goes through the onboarding flow (welcome, onboarding, then home); a
 * returning one goes straight to the home. AppIconManager switches this component off in favour of
 * the icon aliases.
 */
class OnboardingSplashActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A tap on the return nudge notification marks the saved onboarding progress for restore.
        OnboardingReturnNudgeManager.handleLaunchIntent(intent)

        if (!SettingsManager.isFirstTimeApp()) {
            startActivity(Intent(this, QuotesHomeActivity::class.java).apply {
                intent.extras?.let { putExtras(it) }
            })
            finish()
            return
        }

        setContent {
            AppTheme {
                OnboardingSplashScreen()
            }
        }
    }

    // The nudge notification reuses a running splash (SINGLE_TOP), so its tap arrives here.
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        OnboardingReturnNudgeManager.handleLaunchIntent(intent)
    }

    /** Saves the onboarding answers still pending when the flow is left for another screen. */
    fun finishOnboarding() {
        app.onboarding.finishOnboarding(this)
    }
}
