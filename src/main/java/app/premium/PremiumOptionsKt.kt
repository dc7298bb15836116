/*
 * Builds the paywall screen that offers lifetime, annual and monthly premium plans and routes the
 * user's choices into a PaywallViewModel. PremiumOptionsScreen is the stateful part: it collects
 * the view model's state, finds the hosting activity for purchases, reacts to one-shot paywall
 * events with toasts, snackbars and navigation callbacks, and owns the two expiration dialogs.
 * NewPremiumOptionsContent only draws that state and hands every tap back through its lambdas, so
 * the layout can be shown with any PaywallState. PremiumIconText draws one feature row of the list
 * at the top.
 */
package app.premium

import android.content.ContextWrapper
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import android.icu.util.MeasureUnit
import app.util.formatPrice as formatPeriod
import app.premium2.PaywallState
import app.premium2.PaywallViewModel
import app.premium2.PlanType
import app.premium2.loadTrialDays
import app.resources.R
import app.theme.AppTheme
import app.theme.iconPalette
import app.transition.BaseActivity
import app.view.components.ClickableText
import app.view.components.LoadingDialog
import app.view.components.PremiumOptionCard
import app.view.components.PrimaryButton
import app.view.components.ScreenTopBar
import app.view.components.closeNavigationIcon
import app.view.components.doubleButtonMessageDialog
import app.view.components.showSnackbarHost
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.InAppMessageManager
import com.velmerel.managers.SnackbarMessage
import com.velmerel.managers.SnackbarStateHolder
import com.velmerel.managers.ToastMessage
import com.velmerel.managers.rememberSnackbarHostState
import premium.PaywallEvent

/**
 * Stateful entry point; every navigation outcome leaves through the callbacks, and purchases and
 * restores are started on the view model, whose resulting events come back through state.event.
 */
@Composable
fun PremiumOptionsScreen(
    appPremiumViewModel: PaywallViewModel,
    onTerms: () -> Unit,
    onPrivacy: () -> Unit,
    onRestart: () -> Unit,
    onPurchase: () -> Unit,
    onRestored: () -> Unit,
    onClose: () -> Unit,
) {
    val context = LocalContext.current
    // Unwrap the context until the hosting activity is reached; purchases need it
    val activity: BaseActivity = run {
        // Walks the baseContext chain of wrappers until a BaseActivity turns up, because the
        // context Compose provides may be a wrapper around the activity rather than the activity
        // itself.
        var current = LocalContext.current
        while (current is ContextWrapper) {
            if (current is BaseActivity) return@run current
            current = current.baseContext
        }
        // Reached when the chain ends at a context that is not a ContextWrapper without passing a
        // BaseActivity, so the screen cannot be composed outside such an activity.
        throw IllegalStateException("No activity found")
    }
    val state by appPremiumViewModel.stateFlow.collectAsState()
    val snackbarHost = rememberSnackbarHostState()
    var showExpirationDialog by remember { mutableStateOf(false) }
    // The remembered value is taken from hasExpiration only on the first composition; later
    // changes to the state do not reopen the notice once it has been dismissed.
    var showExpiredNotice by remember { mutableStateOf(state.hasExpiration) }

    // Keyed on Unit, so it runs once each time the screen enters composition and pushes the loaded
    // trial-day count into the view model before the user can pick a plan.
    LaunchedEffect(Unit) {
        appPremiumViewModel.forcedTrialDays(loadTrialDays(context))
    }

    // Keyed on the event object, so the block reruns whenever the view model publishes a new
    // event; the payload is read through content, and events with a null content or any other type
    // are ignored.
    LaunchedEffect(state.event) {
        when (state.event?.content) {
            is PaywallEvent.Restored -> {
                // A successful restore shows a toast, dismisses the offer and then leaves through
                // onRestored.
                InAppMessageManager.showMessage(ToastMessage(context.getString(R.string.premium_restored_message)))
                appPremiumViewModel.dismissOffer()
                onRestored()
            }
            is PaywallEvent.NotRestored -> {
                // A failed restore stays on the screen, shows a snackbar in this screen's host and
                // dismisses the offer.
                snackbarHost.showMessage(
                    SnackbarMessage.Text(
                        context.getString(R.string.premium_not_restored_message)
                    )
                )
                appPremiumViewModel.dismissOffer()
            }
            is PaywallEvent.Purchased -> {
                // A purchase shows a toast and calls onPurchase without dismissing the offer,
                // while a failed purchase only dismisses it.
                InAppMessageManager.showMessage(ToastMessage(context.getString(R.string.premium_purchased_message)))
                onPurchase()
            }
            is PaywallEvent.PurchaseFailed -> appPremiumViewModel.dismissOffer()
            else -> Unit
        }
    }
    if (showExpirationDialog) {
        // Shown when closing with an expired subscription; Cancel just hides the dialog, while
        // Continue also clears the pending event before onRestart so it is not handled again.
        doubleButtonMessageDialog(
            icon = R.drawable.ic_premium_expiration,
            title = stringResource(R.string.premium_expiration_title),
            message = stringResource(R.string.premium_expiration_message),
            primaryButton = stringResource(R.string.premium_expiration_cancel) to {
                AnalyticsManager.logEvent("Premium View - Expiration Reset - Cancel")
                showExpirationDialog = false
            },
            secondaryButton = stringResource(R.string.premium_expiration_continue) to {
                AnalyticsManager.logEvent("Premium View - Expiration Reset - Continue")
                showExpirationDialog = false
                appPremiumViewModel.clearEvent()
                onRestart()
            },
            onDismiss = { showExpirationDialog = false },
        )
    }
    if (showExpiredNotice) {
        // Information-only notice with a single OK button; both OK and dismissing the dialog clear
        // the flag.
        doubleButtonMessageDialog(
            title = stringResource(R.string.premium_expired_title),
            message = stringResource(R.string.premium_expired_message),
            primaryButton = stringResource(R.string.premium_expired_ok) to { showExpiredNotice = false },
            onDismiss = { showExpiredNotice = false },
        )
    }

    // onChangeProduct always selects the tapped plan but starts a purchase only when it differs
    // from the plan held before the tap; for example, with annual selected, tapping lifetime
    // selects lifetime and buys it at once, whereas tapping annual again buys nothing.
    NewPremiumOptionsContent(
        state = state,
        snackbarHost = snackbarHost,
        onChangeProduct = { selected ->
            val current = state.planType
            appPremiumViewModel.selectPlan(selected)
            if (selected != current) {
                AnalyticsManager.logEventWithParam("Premium Screen - Purchase Button Tapped", "Origin" to "Other Options")
                appPremiumViewModel.purchase(activity)
            }
        },
        onClose = {
            // An expired subscription asks for confirmation before leaving
            if (state.hasExpiration) {
                // With an expired subscription, the close action opens the confirmation dialog
                // instead of leaving; the back button reaches this same lambda through
                // BackHandler.
                showExpirationDialog = true
            } else onClose()
        },
        onPurchase = {
            AnalyticsManager.logEventWithParam("Premium Screen - Purchase Button Tapped", "Origin" to "Other Options")
            appPremiumViewModel.purchase(activity)
        },
        onRestore = {
            AnalyticsManager.logEventWithParam("Restore Touched", "Source Screen" to "Premium Screen - Old")
            appPremiumViewModel.restorePurchases()
        },
        onTerms = {
            AnalyticsManager.logEvent("Settings - Terms Touched")
            onTerms()
        },
        onPrivacy = {
            AnalyticsManager.logEvent("Settings - Terms Touched")
            onPrivacy()
        },
    )
}

/**
 * Stateless layout: a top bar, a scrolling block of features and plan cards, an optional
 * trial-details panel, the main button and three text links; it reads only the given state and
 * reports every action through the lambdas.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalComposeUiApi::class)
@Composable
fun NewPremiumOptionsContent(
    state: PaywallState,
    snackbarHost: SnackbarStateHolder = rememberSnackbarHostState(),
    onChangeProduct: (PlanType) -> Unit,
    onClose: () -> Unit,
    onPurchase: () -> Unit,
    onRestore: () -> Unit,
    onTerms: () -> Unit,
    onPrivacy: () -> Unit,
) {
    val context = LocalContext.current
    // Recomputed whenever the state object changes; trialDays above zero switches the title, the
    // annual badge and the main button text to their trial variants.
    val trialDays = remember(state) { state.annualProduct.trialDays }

    // Drawn as a dialog over the screen for as long as isLoading stays true.
    if (state.isLoading) {
        LoadingDialog(stringResource(R.string.premium_loading))
    }

    Scaffold(
        modifier = Modifier.semantics { testTagsAsResourceId = true },
        topBar = {
            ScreenTopBar(
                stringResource(if (trialDays > 0) R.string.premium_title_trial else R.string.premium_title),
                {
                    closeNavigationIcon(
                        Modifier.testTag("paywall.close"),
                        onClick = {
                            AnalyticsManager.trackCloseButtonTapped("Premium Options Screen")
                            onClose()
                        }
                    )
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = AppTheme.colors.background)
            )
        },
        snackbarHost = { showSnackbarHost(snackbarHost) },
        containerColor = AppTheme.colors.background,
    ) {
        Column(
            Modifier
                .padding(it)
                .fillMaxSize()
                .padding(horizontal = 24.dp, vertical = 10.dp)
        ) {
            // weight(1f) gives this scrolling column whatever height is left over, so the trial
            // panel, button and links below stay pinned to the bottom while features and cards
            // scroll.
            Column(
                Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                PremiumIconText(R.drawable.ic_premium_feature_1, stringResource(R.string.premium_feature_1))
                PremiumIconText(R.drawable.ic_premium_feature_2, stringResource(R.string.premium_feature_2))
                PremiumIconText(R.drawable.ic_premium_feature_3, stringResource(R.string.premium_feature_3))

                Row(
                    Modifier.padding(vertical = 10.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    PremiumOptionCard(
                        Modifier.weight(1f),
                        title = stringResource(R.string.premium_lifetime_title),
                        price = state.lifetimeProduct.price,
                        subtitle = stringResource(R.string.premium_lifetime_subtitle),
                        onClick = { onChangeProduct(PlanType.lifetime) },
                        selected = state.planType == PlanType.lifetime
                    )
                    // The annual subtitle is shown only when trialPeriod parses as an integer: "7"
                    // is formatted as a seven-day period with the trial format string, while any
                    // value that is not a plain integer yields an empty subtitle.
                    PremiumOptionCard(
                        Modifier.weight(1f),
                        title = stringResource(R.string.premium_annual_title),
                        price = state.annualProduct.price,
                        subtitle = state.annualProduct.trialPeriod.toIntOrNull()?.let { days ->
                            formatPeriod(context, days, MeasureUnit.DAY, R.string.premium_trial_period_format)
                        } ?: "",
                        badge = if (trialDays > 0) {
                            stringResource(R.string.premium_trial_days_badge, trialDays)
                        } else {
                            stringResource(R.string.premium_annual_badge)
                        },
                        onClick = { onChangeProduct(PlanType.anual) },
                        selected = state.planType == PlanType.anual,
                        planType = PlanType.anual
                    )
                    PremiumOptionCard(
                        Modifier.weight(1f),
                        title = stringResource(R.string.premium_monthly_title),
                        price = state.monthlyProduct.price,
                        subtitle = stringResource(R.string.premium_monthly_subtitle),
                        onClick = { onChangeProduct(PlanType.monthly) },
                        selected = state.planType == PlanType.monthly
                    )
                }
            }

            // The trial-details panel animates in only while the annual plan is selected and
            // animates out for the other two plans.
            AnimatedVisibility(visible = state.planType == PlanType.anual) {
                TrialDetails(
                    state.annualProduct.trialDays,
                    state.annualProduct.price,
                    Modifier.fillMaxWidth(),
                    buildString { append(stringResource(R.string.premium_monthly_subtitle)) }
                )
            }

            // The start-trial label needs both a positive trial length and the annual plan
            // selected; every other combination shows the continue label, and the tap always goes
            // to onPurchase.
            PrimaryButton(
                if (trialDays > 0 && state.planType == PlanType.anual) {
                    stringResource(R.string.premium_button_start_trial)
                } else {
                    stringResource(R.string.premium_button_continue)
                },
                Modifier.fillMaxWidth(),
                onClick = onPurchase
            )

            // Restore, terms and privacy each take an equal third of the row through weight(1f).
            Row(horizontalArrangement = Arrangement.SpaceBetween) {
                ClickableText(
                    stringResource(R.string.premium_restore),
                    Modifier.weight(1f),
                    onClick = onRestore
                )
                ClickableText(
                    stringResource(R.string.premium_terms),
                    Modifier.weight(1f),
                    onClick = onTerms
                )
                ClickableText(
                    stringResource(R.string.premium_privacy),
                    Modifier.weight(1f),
                    onClick = onPrivacy
                )
            }
        }
    }

    // System back is tracked separately from the close icon but ends in the same onClose callback,
    // so both paths behave the same for an expired subscription.
    BackHandler {
        AnalyticsManager.trackBackButtonTapped("Premium Options Screen")
        onClose()
    }
}

/**
 * One feature line: a 28 dp icon and a full-width text, both centred vertically, with 15 dp of
 * vertical padding around the row.
 */
@Composable
fun PremiumIconText(logo: Int, text: String) {
    // Since the literal list includes "facts", the palette tint is the branch applied;
    // Color.Unspecified would leave the drawable's own colours.
    val iconTint = if (listOf("vocabulary", "silbo", "facts", "iam", "motivation").contains("facts")) {
        AppTheme.colors.iconPalette().tint
    } else {
        Color.Unspecified
    }
    Row(Modifier.padding(vertical = 15.dp)) {
        Icon(
            painterResource(logo),
            "Premium",
            Modifier
                .size(28.dp)
                .align(Alignment.CenterVertically),
            iconTint
        )
        Text(
            text,
            Modifier
                .fillMaxWidth()
                .align(Alignment.CenterVertically)
                .padding(start = 20.dp),
            color = AppTheme.colors.textPrimary,
            textAlign = TextAlign.Start,
            style = AppTheme.typography.bodyLarge
        )
    }
}
