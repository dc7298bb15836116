/*
 * Wraps an onboarding paywall screen. It counts and logs each view, and turns purchase and restore
 * events from the paywall state into snackbars, analytics and navigation. It can also show a
 * loading dialog over the content. Separate helpers schedule a trial reminder when a purchase
 * event arrives, and compute the lead hours and the formatted reminder date. In inspection mode
 * the helpers use 24 lead hours and the plan's own trial days in place of the values from
 * TrialReminder.
 */
package app.onboarding.premium

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import app.premium2.PaywallState
import app.premium2.PlanPrices
import app.reminders.TrialReminder
import app.resources.StringRes
import androidx.compose.ui.res.stringResource
import app.view.components.LoadingDialog
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.SnackbarMessage
import com.velmerel.managers.SnackbarStateHolder
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import premium.PaywallEvent
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

@Composable
fun NewOnboardingPremiumScaffold(
    appPremiumState: PaywallState,
    hostState: SnackbarStateHolder,
    onContinue: () -> Unit,
    showLoading: Boolean,
    onRestored: () -> Unit,
    content: @Composable () -> Unit,
) {
    val context = LocalContext.current
    // Coroutines launched in this scope belong to the composition, not to the event effect, so a
    // later event restarting that effect does not cancel a pending onContinue.
    val scope = rememberCoroutineScope()

    // Counts this paywall view and logs it once
    LaunchedEffect(Unit) {
        SettingsManager.quoteSwiped = false
        // Keyed on Unit, so the count rises once each time the scaffold enters composition, not on
        // every recomposition.
        SettingsManager.paywallsViewedCount += 1

        AnalyticsManager.registerAction(
            action = "Onboarding - Premium",
            params = mapOf(
                "Suborigin" to "Original Paywall",
                "Paywalls Count" to SettingsManager.paywallsViewedCount
            )
        )
    }

    // Reacts to purchase and restore results
    LaunchedEffect(appPremiumState.event) {
        // The effect reruns whenever the event value changes. A null event or any other event type
        // falls to else and does nothing.
        when (appPremiumState.event?.content) {
            PaywallEvent.Restored -> {
                SettingsManager.firstTimeApp = false
                // onRestored runs for both Restored and NotRestored. It is also the loading
                // dialog's dismiss callback.
                onRestored()
                scope.launch {
                    hostState.showMessage(
                        SnackbarMessage.Text(context.getString(StringRes.restore_success))
                    )
                }

                // A separate coroutine, so the one-second wait before onContinue does not depend
                // on how long showMessage suspends.
                scope.launch {
                    AnalyticsManager.trackEvent(
                        "Onboarding Original Paywall - Close Button Tapped",
                        "Suborigin" to "Original Paywall"
                    )
                    delay(1000)
                    onContinue()
                }
            }

            PaywallEvent.Purchased -> {
                // Purchased and Restored clear firstTimeApp, but NotRestored leaves it as is.
                SettingsManager.firstTimeApp = false
                scope.launch {
                    hostState.showMessage(
                        SnackbarMessage.Text(context.getString(StringRes.purchase_success)),
                    )
                }

                scope.launch {
                    AnalyticsManager.trackEvent(
                        "Onboarding Original Paywall - Close Button Tapped",
                        "Suborigin" to "Original Paywall"
                    )
                    delay(1000)
                    onContinue()
                }
            }

            PaywallEvent.NotRestored -> {
                onRestored()
                scope.launch {
                    hostState.showMessage(
                        SnackbarMessage.Text(context.getString(StringRes.restore_failed))
                    )
                }
            }

            else -> {}
        }
    }

    if (showLoading) {
        LoadingDialog(
            message = stringResource(StringRes.loading),
            onDismissRequest = onRestored
        )
    }

    content()
}

@Composable
fun ScheduleTrialReminderOnPurchase(
    state: PaywallState,
    flagEnabled: Boolean,
    leadHours: Int
) {
    val ctx = LocalContext.current

    // Reacts only to Purchased and passes planPrices through unchanged.
    LaunchedEffect(state.event) {
        when (state.event?.content) {
            PaywallEvent.Purchased -> {
                TrialReminder.scheduleForAnnual(ctx, state.planPrices, flagEnabled, leadHours)
            }

            else -> {}
        }
    }
}

@Composable
fun rememberOnboardingLeadHours(): Int {
    val flagEnabled = LocalInspectionMode.current
    // With no keys, the value is computed once while this call stays in composition.
    return remember { if (flagEnabled) 24 else TrialReminder.defaultLeadHours() }
}

@Composable
fun rememberTrialReminderDate(
    annual: PlanPrices,
    leadHours: Int
): String {
    val flagEnabled = LocalInspectionMode.current
    // Recomputed only when the trial days, price or lead hours change.
    return remember(annual.trialDays, annual.price, leadHours) {
        val days = if (flagEnabled) annual.trialDays else TrialReminder.annualLeadDays(annual)
        val trigger = TrialReminder.computeTriggerTime(days, leadHours)
        // The trigger epoch millis become a local date in the device zone, formatted with the
        // default locale, so a trigger on 5 March shows as "5 Mar" in English.
        Instant.ofEpochMilli(trigger)
            .atZone(ZoneId.systemDefault())
            .toLocalDate()
            .format(DateTimeFormatter.ofPattern("d MMM", Locale.getDefault()))
    }
}
