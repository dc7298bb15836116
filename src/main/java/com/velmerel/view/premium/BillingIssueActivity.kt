/*
 * Shows a Compose billing-recovery screen for the billing issue type read from the launching
 * intent. onCreate resolves that type and logs a reminder tap if the intent marks one, then sets
 * content that wraps BillingIssuesScreen in AppTheme. The screen gets the days left before the
 * stored grace-period deadline, worked out once, plus callbacks that open a website or log the
 * back action and close the activity.
 */
package com.velmerel.view.premium

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import app.billing.BillingIssueType
import app.premium.BillingIssuesScreen
import app.theme.AppTheme
import app.transition.BaseActivity
import app.utils.DateUtils
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.NotificationIntentFactory
import com.velmerel.managers.SettingsManager
import java.util.Locale

/**
 * Activity that shows billing recovery screens when the user has a billing issue.
 * Uses Jetpack Compose with AppTheme for consistent styling.
 */
class BillingIssueActivity : BaseActivity() {

    /** Calculate days until the billing deadline */
    private fun daysUntilDate(): Int {
        // With no stored deadline, or one that fails to parse as dd-MM-yyyy in the US locale, the
        // screen shows 0 days.
        val deadline = SettingsManager.billingGracePeriodEndDate ?: return 0
        val deadlineDate = DateUtils.parseDateWithLocale(deadline, "dd-MM-yyyy", Locale.US) ?: return 0
        // A deadline already past gives a negative difference, which coerceAtLeast turns into 0,
        // so the count never goes below zero.
        return DateUtils.daysBetween(DateUtils.now(), deadlineDate).coerceAtLeast(0)
    }

    @Composable
    private fun BillingIssueScreen(
        billingIssueType: BillingIssueType?,
        activity: BillingIssueActivity
    ) {
        AppTheme {
            BillingIssueContent(billingIssueType, activity)
        }
    }

    @Composable
    private fun BillingIssueContent(
        billingIssueType: BillingIssueType?,
        activity: BillingIssueActivity
    ) {
        // remember keeps the first count across recompositions, and nothing writes this state
        // later, so the day count stays fixed while the screen is open.
        val daysUntil = remember { mutableIntStateOf(activity.daysUntilDate()) }

        BillingIssuesScreen(
            daysLeft = daysUntil.intValue,
            issueType = billingIssueType,
            onPlayStoreClick = {
                NotificationIntentFactory.openWebsiteFromResource(activity)
            },
            onClose = {
                AnalyticsManager.registerAction(
                    "Back Button Tapped",
                    mapOf("Origin" to "Billing Issue Screen")
                )
                activity.closeScreen(activity)
            }
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra gives null here; otherwise the string is turned into a type by
        // BillingIssueType.fromValue.
        val value: BillingIssueType? = intent.getStringExtra("billing_issue_type")?.let { BillingIssueType.fromValue(it) }
        // The reminder tap is logged only when the flag is set and the type is non-null, because
        // the event records the type's value.
        if (intent.getBooleanExtra("from_reminder", false) && value != null) {
            AnalyticsManager.registerAction(
                "Billing Recovery Reminder - Tapped",
                mapOf("Billing Issue Type" to value.value)
            )
        }

        setContent { BillingIssueScreen(value, this)}
    }

    companion object
}
