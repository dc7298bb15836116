/*
 * Shows a premium screen during onboarding in a forced dark theme and closes the activity when the
 * user continues. onCreate sets the Compose content, and the screen's continue callback is a
 * reference to this activity's finish.
 */
package com.velmerel.view.dormero

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import app.onboarding.premium.OnboardingFactsPremiumScreen
import app.theme.AppTheme
import app.transition.BaseActivity

class DormeroOnboardingPaywallActivity : BaseActivity() {

    @Composable
    private fun composePaywallContent(activity: DormeroOnboardingPaywallActivity) {
        AppTheme(darkTheme = true) {
            composePaywallWithClose(activity)
        }
    }

    @Composable
    private fun composePaywallWithClose(activity: DormeroOnboardingPaywallActivity) {
        // The callback is remembered and keyed on the activity, so recomposition reuses the same
        // bound finish reference instead of building a new one.
        OnboardingFactsPremiumScreen(
            onContinue = remember(activity) { composePaywallWithClose1(activity) }
        )
    }

    private fun composePaywallWithClose1(activity: DormeroOnboardingPaywallActivity): () -> Unit =
        activity::finish

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            composePaywallContent(this)
        }
    }

}
