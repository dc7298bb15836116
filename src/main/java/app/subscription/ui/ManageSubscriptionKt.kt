/*
 * Renders the manage-subscription screen and picks one of four bodies from the state's premium
 * tier: a recurring-plan view, a lifetime view, a whitelist view when the tier is none but
 * SettingsManager still reports premium, or a get-premium prompt. ManageSubscriptionScreen owns
 * the dialog and sheet flags and logs analytics events on button taps before calling the caller's
 * callbacks. The recurring and whitelist views stack two CheckSubscription rows joined by a drawn
 * connector line. The recurring view turns the status or billing-issue string into a row title and
 * a highlighted note through the two string helpers at the end. For trials it also saves the
 * reminder switch and schedules or cancels the reminder.
 */
package app.subscription.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.SnackbarStateHolder
import com.velmerel.managers.PurchasePeriod
import com.velmerel.managers.SubscriptionState
import app.billing.BillingIssueType
import app.resources.R
import app.theme.AppTheme
import app.utils.formatDate
import app.view.components.AnalyticsBackHandler
import app.view.components.AppAlertDialog
import app.view.components.AppSnackbarHost
import app.view.components.AppSwitch
import app.view.components.CloseButton
import app.onboarding3.ContentCard
import app.view.components.ManageSubscriptionSheet
import app.view.components.OutlinedActionButton
import app.view.components.PrimaryButton
import app.view.components.TextActionButton
import app.view.components.TopBar
import app.view.components.TrackScreen

/**
 * Subscription data comes only from state; the only local state is the two UI flags below.
 * Cancelling, restoring, buying and navigation are left to the caller through the callbacks.
 */
@Composable
fun ManageSubscriptionScreen(
    state: ManageSubscriptionState,
    hostState: SnackbarStateHolder,
    onManageSubscriptionClicked: () -> Unit,
    onCancelSubscription: () -> Unit,
    onPremiumClicked: () -> Unit,
    onRestoreClicked: () -> Unit,
    onClose: () -> Unit,
    onBack: () -> Unit = {}
) {
    // Both flags are held with remember, so they survive recomposition but reset to false when the
    // composable leaves the composition or the activity is recreated.
    var showCancelAlert by remember { mutableStateOf(false) }
    var showManageSheet by remember { mutableStateOf(false) }

    if (showCancelAlert) {
        // The alert draws while showCancelAlert is true. Dismissing it by tapping outside or
        // pressing back only clears the flag and calls no callback.
        AppAlertDialog(
            onDismissRequest = { showCancelAlert = false },
            icon = R.drawable.ic_alert,
            title = stringResource(R.string.cancel_subscription_alert_title),
            message = stringResource(R.string.cancel_subscription_alert_message),
            primaryAction = stringResource(R.string.keep_subscription) to {
                // Keep only logs and closes the alert; no subscription callback runs.
                AnalyticsManager.trackEvent("Cancel Subscription Alert - Keep Subscription Button Tapped")
                showCancelAlert = false
            },
            secondaryAction = stringResource(R.string.cancel_subscription) to {
                AnalyticsManager.trackEvent("Cancel Subscription Alert - Cancel Subscription Button Tapped")
                // The flag is cleared before onCancelSubscription is called, so the alert is gone
                // on the next recomposition whatever the callback does.
                showCancelAlert = false
                onCancelSubscription()
            }
        )
    }

    // The same screen name string is passed to trackScreenClosed on the close button and to
    // AnalyticsBackHandler, so events for this screen share one key.
    TrackScreen("Manage Premium Screen")

    // Scaffold provides the top bar and snackbar slots, and paddingValues keep the body clear of
    // the top bar.
    Scaffold(
        topBar = {
            TopBar(
                title = stringResource(R.string.manage_subscription_title),
                navigationIcon = {
                    CloseButton(onClick = {
                        AnalyticsManager.trackScreenClosed("Manage Premium Screen")
                        onClose()
                    })
                }
            )
        },
        snackbarHost = { AppSnackbarHost(hostState) },
        containerColor = AppTheme.colors.background
    ) { paddingValues ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
        ) {
            // The column fills the padded area, so the weighted spacers inside the content
            // composables have a bounded height to expand into, which pushes their buttons to the
            // bottom.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // Trial uses the same layout as the recurring plans, while lifetime and none get
                // their own branches. A tier outside the six listed here would leave the body
                // empty.
                when (state.premiumTier) {
                    PurchasePeriod.monthly,
                    PurchasePeriod.yearly,
                    PurchasePeriod.trial,
                    PurchasePeriod.weekly -> {
                        SubscriptionPremiumContent(
                            subscription = state.premiumTier,
                            subscriptionStart = state.subscriptionStart,
                            subscriptionStatus = state.subscriptionStatus.name,
                            subscriptionExpires = state.subscriptionExpires,
                            isTrial = state.isTrial,
                            billingIssueType = state.billingIssueType,
                            onFixPaymentClicked = onManageSubscriptionClicked,
                            onCancelManageClicked = {
                                if (state.subscriptionStatus == SubscriptionState.cancelled ||
                                    state.subscriptionStatus == SubscriptionState.expired) {
                                    // Cancelled or expired subscriptions skip the sheet: the two
                                    // events are logged and onManageSubscriptionClicked runs
                                    // directly. Any other status opens the sheet instead.
                                    AnalyticsManager.trackEvent("Manage Premium Screen - Manage Button Tapped")
                                    AnalyticsManager.trackEvent("Manage Premium - Manage")
                                    onManageSubscriptionClicked()
                                } else {
                                    // Setting the flag makes the sheet appear in the Box below,
                                    // drawn over the content.
                                    showManageSheet = true
                                }
                            }
                        )
                    }
                    // The lifetime manage button always goes straight to
                    // onManageSubscriptionClicked and logs the same two events as the cancelled or
                    // expired path. There is no sheet in this branch.
                    PurchasePeriod.lifetime -> {
                        LifetimePremiumContent(
                            onCancelManageClicked = {
                                AnalyticsManager.trackEvent("Manage Premium Screen - Manage Button Tapped")
                                AnalyticsManager.trackEvent("Manage Premium - Manage")
                                onManageSubscriptionClicked()
                            }
                        )
                    }
                    PurchasePeriod.none -> {
                        // With no store purchase, premium can still come from SettingsManager,
                        // whose whitelist start and end dates are formatted for display. Otherwise
                        // the purchase and restore prompt is shown.
                        if (SettingsManager.isPremium()) {
                            WhitelistPremiumContent(
                                subscriptionStart = formatDate(SettingsManager.getWhitelistStartDate()),
                                subscriptionExpires = formatDate(SettingsManager.getWhitelistEndDate())
                            )
                        } else {
                            NoPremiumContent(
                                onPremiumClicked = {
                                    AnalyticsManager.trackEvent("Manage Premium Screen - Premium Button Tapped")
                                    AnalyticsManager.trackEvent("Manage Premium - Premium")
                                    onPremiumClicked()
                                },
                                onRestoreClicked = {
                                    AnalyticsManager.trackEvent("Manage Premium Screen - Restore Button Tapped")
                                    onRestoreClicked()
                                }
                            )
                        }
                    }
                }
            }

            // The sheet is placed after the Column inside the Box, so it is drawn above the
            // content.
            if (showManageSheet) {
                // Callbacks in order: the first only hides the sheet; the second hides it and then
                // calls onBack; the third calls onCancelSubscription before hiding it, with no
                // confirmation alert in between.
                ManageSubscriptionSheet(
                    { showManageSheet = false },
                    {
                        showManageSheet = false
                        onBack()
                    },
                    {
                        onCancelSubscription()
                        showManageSheet = false
                    }
                )
            }
        }
    }

    // System back is routed to onClose, the same callback the close button uses, under this
    // screen's name.
    AnalyticsBackHandler("Manage Premium Screen", onClose)
}

/**
 * Title and message sit 24dp apart. A weighted spacer then pushes the get-premium and restore
 * buttons to the bottom, 12dp apart.
 */
@Composable
fun NoPremiumContent(
    onPremiumClicked: () -> Unit,
    onRestoreClicked: () -> Unit
) {
    Column(
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Column(
            verticalArrangement = Arrangement.spacedBy(24.dp)
        ) {
            Text(
                text = stringResource(R.string.no_premium_title),
                color = AppTheme.colors.textPrimary,
                style = AppTheme.typography.title
            )
            // The premium word comes from its own resource and is passed as a format argument into
            // the message.
            Text(
                text = stringResource(R.string.no_premium_message, stringResource(R.string.premium)),
                color = AppTheme.colors.textPrimary,
                style = AppTheme.typography.caption
            )
        }
        Spacer(modifier = Modifier.weight(1f))
        PrimaryButton(
            text = stringResource(R.string.get_premium),
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.Transparent),
            enabled = true,
            onClick = onPremiumClicked
        )
        TextActionButton(
            text = stringResource(R.string.restore_purchases),
            modifier = Modifier.fillMaxWidth(),
            onClick = onRestoreClicked
        )
    }
}

/**
 * Shows the plan header and a two-row timeline: the start date, then the end or renewal date with
 * status text. An optional fix-payment button follows, and for trials a reminder switch sits above
 * the manage button.
 */
@Composable
fun SubscriptionPremiumContent(
    subscription: PurchasePeriod,
    subscriptionStart: String? = null,
    subscriptionStatus: String? = null,
    subscriptionExpires: String? = null,
    isTrial: Boolean = false,
    billingIssueType: BillingIssueType? = null,
    onFixPaymentClicked: () -> Unit = {},
    onCancelManageClicked: () -> Unit
) {
    val context = LocalContext.current
    // The switch's first value is read from SettingsManager once and kept with remember. Each
    // change is written back in onCheckedChange, so the two stay in step.
    var trialReminderEnabled by remember { mutableStateOf(SettingsManager.isTrialReminderEnabled()) }

    // Only monthly and weekly get their own label. Yearly and trial both fall to the else branch,
    // so a trial shows the premium word followed by the yearly word.
    val titleLabel  = when(subscription) {
        PurchasePeriod.monthly -> "${stringResource(R.string.premium)} ${stringResource(R.string.monthly)}"
        PurchasePeriod.weekly -> "${stringResource(R.string.premium)} ${stringResource(R.string.weekly)}"
        else -> "${stringResource(R.string.premium)} ${stringResource(R.string.yearly)}"
    }

    Column(
        verticalArrangement = Arrangement.spacedBy(24.dp)
    ) {
        Text(
            text = stringResource(R.string.your_subscription),
            color = AppTheme.colors.textPrimary,
            style = AppTheme.typography.title
        )
        HeaderSubscription(titleLabel)
        // The colour is captured here during composition so the draw lambda, which runs outside
        // composition, can use it.
        val lineColor = AppTheme.colors.divider
        Column(
            // Vertical connector line between the two check icons
            modifier = Modifier.drawWithCache {
                onDrawBehind {
                    // The line runs down x = 14dp, the centre of the 28dp icons. The first row is
                    // max(28dp icon, 30dp minimum text row) = 30dp tall, and the 36dp spacer puts
                    // the second icon at 66dp to 94dp. The line from 19dp to 74dp therefore spans
                    // the 30 to 66 gap, and both ends lie under the icons drawn over it.
                    drawLine(
                        color = lineColor,
                        start = Offset(14.dp.toPx(), 19.dp.toPx()),
                        end = Offset(14.dp.toPx(), 74.dp.toPx()),
                        strokeWidth = 4.dp.toPx()
                    )
                }
            }
        ) {
            // The first row uses the default label, so it reads as the start label followed by the
            // start date. A null date prints as empty text.
            CheckSubscription(
                painterResource(R.drawable.ic_check),
                subscriptionStart ?: ""
            )
            Spacer(modifier = Modifier.height(36.dp))
            // With a billing issue, the warning icon replaces the check and the issue's value
            // string stands in for the status. A GracePeriod or AccountHold issue then selects
            // those titles and notes, but the note helper checks isTrial first.
            if (billingIssueType != null) {
                CheckSubscription(
                    painterResource(R.drawable.ic_warning),
                    subscriptionExpires ?: "",
                    billingIssueType.value,
                    useDefaultLabel = false,
                    highlight = getManageSubscriptionFinishInformation(isTrial, billingIssueType.value)
                )
            } else {
                CheckSubscription(
                    painterResource(R.drawable.ic_check),
                    subscriptionExpires ?: "",
                    subscriptionStatus,
                    useDefaultLabel = false,
                    highlight = getManageSubscriptionFinishInformation(isTrial, subscriptionStatus)
                )
            }
        }
        // This weighted spacer pushes the fix-payment button, when billingIssueType is non-null,
        // and the buttons after it to the bottom. The fix-payment tap logs the issue's value
        // string as a property before calling onFixPaymentClicked.
        Spacer(modifier = Modifier.weight(1f))

        // Show "Fix Payment" button if there's a billing issue
        billingIssueType?.let { issueType ->
            OutlinedActionButton(
                text = stringResource(R.string.fix_payment),
                modifier = Modifier.fillMaxWidth(),
                onClick = {
                    AnalyticsManager.trackEventWithProperties(
                        "Billing Recovery Manage Subscription - Fix Payment Button Tapped",
                        mapOf("Billing Issue Type" to issueType.value)
                    )
                    onFixPaymentClicked()
                }
            )
        }

        // Trials get the reminder card before the manage button; other plans get only the button.
        // Both branches call the same onCancelManageClicked.
        if (isTrial) {
            Column(
                verticalArrangement = Arrangement.spacedBy(24.dp)
            ) {
                ContentCard(
                    modifier = Modifier.fillMaxWidth(),
                    contentPadding = PaddingValues(horizontal = 16.dp, vertical = 12.dp)
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Column(modifier = Modifier.weight(1f)) {
                            Text(
                                text = stringResource(R.string.trial_reminder_title),
                                color = AppTheme.colors.textPrimary,
                                style = AppTheme.typography.subtitle
                            )
                            Text(
                                text = stringResource(R.string.trial_reminder_description),
                                color = AppTheme.colors.textSecondary,
                                style = AppTheme.typography.caption
                            )
                        }
                        // The handler runs in this order: update local state, save the setting,
                        // schedule or cancel the reminder with the composition's context, then
                        // log. The logged value is the new one, because trialReminderEnabled was
                        // already set to it.
                        AppSwitch(
                            checked = trialReminderEnabled,
                            onCheckedChange = {
                                trialReminderEnabled = it
                                SettingsManager.setTrialReminderEnabled(it)
                                if (it) {
                                    SubscriptionEndReminder.scheduleReminder(context)
                                } else {
                                    SubscriptionEndReminder.cancelReminder(context)
                                }
                                AnalyticsManager.trackEventWithParams(
                                    "Onboarding Premium View - Trial Reminder Status Changed",
                                    "Trial Reminder" to trialReminderEnabled
                                )
                            },
                            enabled = true,
                            colors = SwitchDefaults.colors(
                                checkedThumbColor = AppTheme.colors.switchThumbChecked,
                                checkedTrackColor = AppTheme.colors.switchTrackChecked,
                                checkedBorderColor = AppTheme.colors.switchBorderChecked,
                                uncheckedThumbColor = AppTheme.colors.switchThumbUnchecked,
                                uncheckedTrackColor = AppTheme.colors.switchTrackUnchecked,
                                uncheckedBorderColor = AppTheme.colors.switchBorderUnchecked
                            )
                        )
                    }
                }
                OutlinedActionButton(
                    text = stringResource(R.string.manage_subscription_button),
                    modifier = Modifier.fillMaxWidth(),
                    onClick = onCancelManageClicked
                )
            }
        } else {
            OutlinedActionButton(
                text = stringResource(R.string.manage_subscription_button),
                modifier = Modifier.fillMaxWidth(),
                onClick = onCancelManageClicked
            )
        }
    }
}


/**
 * The text row is at least 30dp tall to line up with the 28dp icon and the connector line. The
 * second text line appears only when highlight is non-empty.
 */
@Composable
fun CheckSubscription(
    icon: Painter, 
    date: String, 
    label: String? = null, 
    useDefaultLabel: Boolean = true,
    highlight: String = ""
) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(20.dp)
    ) {
        Icon(
            painter = icon,
            contentDescription = "Check",
            modifier = Modifier
                .size(28.dp),
            tint = Color.Unspecified
        )
        Column(
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            Row(
                modifier = Modifier.heightIn(min = 30.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = buildAnnotatedString {
                        withStyle(SpanStyle(color = AppTheme.colors.textPrimary)) {
                            // With useDefaultLabel the prefix is the fixed start label. Otherwise
                            // label goes through getManageSubscriptionFinishTitle, where an
                            // explicit null maps to the renews title, because the default argument
                            // applies only when the argument is omitted.
                            if (useDefaultLabel) {
                                append(stringResource(R.string.subscription_start_label))
                            } else {
                                append(getManageSubscriptionFinishTitle(label))
                            }
                        }
                        // Prefix and date are joined by one space even when the date is empty,
                        // which leaves a trailing space.
                        append(" ")
                        withStyle(SpanStyle(color = AppTheme.colors.textPrimary)) {
                            append(date)
                        }
                    },
                    style = AppTheme.typography.body
                )
            }
            // An empty highlight skips the keyword lookup and the second Text entirely.
            if (highlight.isNotEmpty()) {
                val keyword = stringResource(R.string.highlight_keyword)
                // indexOf finds only the first match, and addStyle's end is exclusive. For
                // example, a keyword of length 5 at index 10 colours characters 10 to 14. When the
                // keyword is absent, indexOf returns -1 and the whole note stays textPrimary.
                val keywordIndex = highlight.indexOf(keyword)
                Text(
                    text = buildAnnotatedString {
                        append(highlight)
                        if (keywordIndex != -1) {
                            addStyle(
                                SpanStyle(color = AppTheme.colors.textHighlight),
                                keywordIndex,
                                keyword.length + keywordIndex
                            )
                        }
                    },
                    color = AppTheme.colors.textPrimary,
                    style = AppTheme.typography.caption
                )
            }
        }
    }
}


/**
 * Shows the same two-row timeline as the recurring plan, without title, status text, highlight or
 * buttons; both rows use the default label.
 */
@Composable
fun WhitelistPremiumContent(
    subscriptionStart: String? = null,
    subscriptionExpires: String? = null
) {
    val premiumText = stringResource(R.string.premium)
    // lowercase() uses the invariant locale, so the second word is lowercased the same way on
    // every device locale before being joined to the premium word with one space.
    val extendedText = stringResource(R.string.extended).lowercase()
    val title = "$premiumText $extendedText"
    Column(
        verticalArrangement = Arrangement.spacedBy(24.dp)
    ) {
        HeaderSubscription(title)
        val lineColor = AppTheme.colors.divider
        Column(
            // Vertical connector line between the two check icons
            modifier = Modifier.drawWithCache {
                onDrawBehind {
                    drawLine(
                        color = lineColor,
                        start = Offset(14.dp.toPx(), 19.dp.toPx()),
                        end = Offset(14.dp.toPx(), 74.dp.toPx()),
                        strokeWidth = 4.dp.toPx()
                    )
                }
            }
        ) {
            CheckSubscription(
                painterResource(R.drawable.ic_check),
                subscriptionStart ?: ""
            )
            Spacer(modifier = Modifier.height(36.dp))
            CheckSubscription(
                painterResource(R.drawable.ic_check),
                subscriptionExpires ?: ""
            )
        }
    }
}

/**
 * Puts the premium icon and the headline text in one vertically centred row, 12dp apart; the three
 * plan views use it for their plan name.
 */
@Composable
fun HeaderSubscription(message: String) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        val currentIconColor = if (listOf("motivation", "facts", "biblewidgets", "iam").contains("facts")) {
            AppTheme.colors.textPrimary
        } else {
            Color.Unspecified
        }
        Icon(
            painter = painterResource(R.drawable.ic_premium),
            contentDescription = "Premium",
            modifier = Modifier
                .size(28.dp),
            tint = currentIconColor
        )
        Text(
            text = message,
            color = AppTheme.colors.textPrimary,
            style = AppTheme.typography.headline
        )
    }
}

/**
 * Shows one check row with no connector line and the lifetime access note as its highlight, then
 * the manage button at the bottom. The row uses the default start label with subscriptionExpires
 * as its date.
 */
@Composable
fun LifetimePremiumContent(
    subscriptionExpires: String? = null,
    onCancelManageClicked: () -> Unit
) {
    Column(
        verticalArrangement = Arrangement.spacedBy(24.dp)
    ) {
        Text(
            text = stringResource(R.string.your_subscription),
            color = AppTheme.colors.textPrimary,
            style = AppTheme.typography.title
        )
        HeaderSubscription("${stringResource(R.string.premium)} ${stringResource(R.string.lifetime)}")
        CheckSubscription(
            painterResource(R.drawable.ic_check),
            subscriptionExpires ?: "",
            highlight = stringResource(R.string.lifetime_access_description)
        )
        Spacer(modifier = Modifier.weight(1f))
        OutlinedActionButton(
            text = stringResource(R.string.manage_subscription_button),
            modifier = Modifier.fillMaxWidth(),
            onClick = onCancelManageClicked
        )
    }
}


/**
 * Maps a status string to the title prefix of the second timeline row. Matching is exact and
 * case-sensitive, and any other value, including null, gives the renews title. The default
 * argument reads SettingsManager only when the caller omits status.
 */
@Composable
fun getManageSubscriptionFinishTitle(status: String? = SettingsManager.getSubscriptionStatus()): String {
    return when {
        status == "expired" -> stringResource(R.string.subscription_expired_title)
        status == "cancelled" -> stringResource(R.string.subscription_cancelled_title)
        status == BillingIssueType.GracePeriod.value -> stringResource(R.string.grace_period_title)
        status == BillingIssueType.AccountHold.value -> stringResource(R.string.account_hold_title)
        else -> stringResource(R.string.subscription_renews_title)
    }
}

/**
 * Trial takes priority over every status, so a trial with a grace-period issue still shows the
 * trial note. Moving the isTrial check lower would change what trials in those states display.
 */
@Composable
fun getManageSubscriptionFinishInformation(
    isTrial: Boolean,
    status: String? = null
): String {
    return when {
        isTrial -> {
            stringResource(R.string.trial_finish_information)
        }
        status == "expired" -> {
            stringResource(R.string.subscription_expired_information)
        }
        status == "cancelled" -> {
            // Cancelled shows its own note plus the expired note, joined by a newline so they
            // render on two lines.
            buildString {
                append(stringResource(R.string.subscription_cancelled_information))
                append("\n")
                append(stringResource(R.string.subscription_expired_information))
            }
        }
        status == BillingIssueType.GracePeriod.value -> {
            stringResource(R.string.grace_period_information)
        }
        status == BillingIssueType.AccountHold.value -> {
            stringResource(R.string.account_hold_information)
        }
        else -> {
            stringResource(R.string.subscription_renew_information)
        }
    }
}
