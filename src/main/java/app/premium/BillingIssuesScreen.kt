/*
 * Shows a full-screen prompt about a subscription billing problem, with one button to fix payment
 * and one to dismiss. A single check on the issue type decides whether this is the recovery
 * variant or the general issue variant. That choice picks the screen-view event name, the origin
 * string attached to every tracked event, and the headline text. daysLeft feeds the headline and
 * the grace-period subtitle. Each button logs an event before calling its callback, and system
 * back goes to onClose through a tracked handler with the same origin.
 */
package app.premium

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.billing.BillingIssueType
import app.theme.AppTheme
import app.view.components.TrackScreenViewed
import app.view.components.TrackedBackHandlerSimple
import app.view.components.closeNavigationIcon
import app.view.components.primaryButton
import app.view.components.screenTopBar
import app.view.components.secondaryButton
import com.velmerel.managers.AnalyticsManager
import kotlin.math.abs
import resources.Drawables
import app.resources.StringRes as Strings

@Composable
fun BillingIssuesScreen(
    daysLeft: Int,
    issueType: BillingIssueType? = null,
    onPlayStoreClick: () -> Unit,
    onClose: () -> Unit
) {
    // Only AccountHold counts as recovery; null, GracePeriod or any other value takes the issue
    // path.
    val isRecovery = issueType == BillingIssueType.AccountHold
    // The button events and the back handler all reuse this origin, so changing it changes every
    // event this screen sends.
    val origin = if (isRecovery) "Billing Recovery Screen" else "Billing Issue Screen"

    TrackScreenViewed(
        if (isRecovery) "Billing Recovery Screen - Viewed"
        else "Billing Issue Screen - Viewed"
    )

    // The title checks only whether issueType is non-null, so GracePeriod and AccountHold share
    // one title, while null shows the auto-renewal text.
    Scaffold(
        containerColor = AppTheme.colorScheme.background,
        topBar = {
            val label = if (issueType != null) stringResource(Strings.premium_recovery_banner_title) else stringResource(Strings.premium_auto_renewal_on)
            screenTopBar(label, navigationIcon = {
                closeNavigationIcon(onClick = onClose)
            })
        },
        content = { padding ->
            Column(
                modifier = Modifier
                    .padding(padding)
                    .fillMaxSize()
                    .padding(horizontal = 24.dp, vertical = 10.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {

                Image(
                    painter = painterResource(Drawables.canjear_exito),
                    contentDescription = "Premium",
                    modifier = Modifier.size(250.dp)
                )

                // The order of the branches matters: recovery wins over everything, and negative
                // daysLeft wins over GracePeriod. For example, daysLeft = -3 with GracePeriod
                // shows the auto-renewal-off text with "3", and daysLeft = 0 with a null type
                // falls through to the expired warning.
                Text(
                    text = when {
                        isRecovery -> stringResource(Strings.premium_account_hold_title)
                        daysLeft < 0 -> stringResource(Strings.premium_auto_renewal_off, abs(daysLeft).toString())
                        issueType == BillingIssueType.GracePeriod -> stringResource(Strings.premium_billing_payment_pending)
                        else -> stringResource(Strings.premium_expired_warning)
                    },
                    color = AppTheme.colorScheme.textPrimary,
                    textAlign = TextAlign.Center,
                    style = AppTheme.typography.title
                )

                // The subtitle never checks the sign of daysLeft, so it can come from a different
                // branch than the headline. With GracePeriod and -3, the headline says
                // auto-renewal is off while this subtitle shows the pending-payment text with "3".
                Text(
                    text = when {
                        isRecovery -> stringResource(Strings.premium_trial_recovery_label)
                        issueType == BillingIssueType.GracePeriod -> stringResource(Strings.premium_billing_payment_pending_subtitle, abs(daysLeft).toString())
                        else -> stringResource(Strings.premium_trial_expire_label_urgent)
                    },
                    color = AppTheme.colorScheme.textPrimary,
                    textAlign = TextAlign.Center,
                    style = AppTheme.typography.body
                )

                // The weighted spacer fills the leftover height, which keeps the buttons pinned to
                // the bottom of the column.
                Spacer(modifier = Modifier.weight(1f))

                // The event is sent before onPlayStoreClick runs. Days left is logged as an
                // absolute value, so -3 and 3 look the same, and a null issue type is logged as
                // "unknown".
                primaryButton(
                    text = stringResource(Strings.premium_action_fix_billing),
                    modifier = Modifier.fillMaxWidth(),
                    onClick = {
                        AnalyticsManager.registerAction(
                            "Billing Recovery Screen - Fix Payment Button Tapped",
                            mapOf(
                                "Origin" to origin,
                                "Days left" to abs(daysLeft).toString(),
                                "Billing Issue Type" to (issueType?.value ?: "unknown")
                            )
                        )
                        onPlayStoreClick()
                    }
                )

                Spacer(modifier = Modifier.size(8.dp))

                // Skip logs the generic back event with this screen's origin and then calls the
                // same onClose used by the close icon and the back handler.
                secondaryButton(
                    text = stringResource(Strings.login_action_skip),
                    modifier = Modifier.fillMaxWidth(),
                    onClick = {
                        AnalyticsManager.registerAction("Back Button Tapped", mapOf("Origin" to origin))
                        onClose()
                    }
                )
            }

            TrackedBackHandlerSimple(origin, onClose)
        }
    )
}
