/*
 * Shows a subscription-cancellation screen in Compose, picking one of two flows from the launching
 * intent's action. The retention-offer action shows the retention flow; any other action shows the
 * cancel-reasons screen. Closing from either flow goes through closeScreen, while continuing from
 * the reasons screen records the chosen reason, opens a website and finishes the activity.
 */
package com.velmerel.view.menu.settings.subscription

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import app.transition.BaseActivity
import app.subscription.ui.CancelReasonsScreen as cancelReasonsScreen
import app.subscription.ui.RetentionOfferFlow as retentionOfferFlow
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.AppLauncher
import app.theme.AppTheme

class CancelSubscriptionReasonsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Any other action, including a null one, gives false and so the cancel-reasons screen.
        val isRetentionOffer = intent.action == "com.velmerel.view.subscription.ACTION_RETENTION_OFFER"

        setContent {
            cancelReasonsScreen(isRetentionOffer)
        }
    }

    @Composable
    private fun cancelReasonsScreen(isRetentionOffer: Boolean) {
        AppTheme {
            cancelReasonsContent(isRetentionOffer)
        }
    }

    @Composable
    private fun cancelReasonsContent(isRetentionOffer: Boolean) {
        if (isRetentionOffer) {
            retentionOfferFlow(
                activity = this,
                onClose = { dismiss() },
            )
        } else {
            // The named arguments onClose and onContinue make this call resolve to the imported
            // screen, not to the private one-argument method of the same name.
            cancelReasonsScreen(
                onClose = { dismiss() },
                onContinue = { submitCancelFeedback(it) },
            )
        }
    }

    private fun dismiss() {
        closeScreen(this)
    }

    private fun submitCancelFeedback(selectedReason: String) {
        AnalyticsManager.registerAction(
            "Cancel Subscription Feedback Screen - Cancel Button Tapped",
            mapOf("Open box text" to selectedReason),
        )

        // The reason is registered before the website opens, and finish runs last.
        AppLauncher.openWebsiteFromResource(this)

        finish()
    }

    companion object
}
