/*
 * Shows the Reframe Thoughts welcome screen, which doubles as a paywall: when `state.isPremium` is
 * true it offers a single continue button, otherwise a footer with the yearly trial price and
 * buttons for purchase, restore, terms and other options. `ReframeThoughtsWelcomeScreen` owns the
 * mutable state, finds the hosting `BaseActivity`, counts the paywall view and loads the yearly
 * product once, then hands plain state and callbacks to the stateless
 * `ReframeThoughtsWelcomeScreenContent`. Purchase and restore run as coroutines that report
 * through the snackbar `MessageManager` and call the continue callback on success. Each tracked
 * button logs an analytics event before it runs its callback.
 */
package app.reframe

import android.content.Context
import android.content.ContextWrapper
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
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
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.transition.BaseActivity
import app.billing.PurchaseOutcome
import app.billing.PurchaseResult2 as PurchaseResult
import app.billing.isValidState
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.AppSettings
import com.velmerel.managers.BillingManager
import com.velmerel.managers.MessageManager
import com.velmerel.managers.ProductManager
import com.velmerel.managers.PurchaseEventParams
import com.velmerel.managers.SnackbarMessage
import com.velmerel.managers.rememberSnackbarHostState
import app.view.components.AppTopBar
import components.CloseButton
import app.view.components.TextLinkButton as FooterLinkButton
import components.InfoCard
import app.view.components.LoadingDialog
import components.SnackbarBottomContent
import components.TrackScreenView
import app.view.components.TrackedBackHandler
import app.view.components.premiumButton
import app.view.components.primaryButton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.premium.TrialDetails as premiumFooter
import res.R
import app.theme.AppTheme

/**
 * Starts a purchase of the yearly trial SKU in `scope` and tags it with the screen name for
 * analytics. A `Succeeded` outcome shows a success snackbar and then calls `onSuccess`. A `Failed`
 * outcome is ignored, so no message is shown and the user stays on the screen. `context` is passed
 * in because `getString` runs inside the coroutine, outside composition.
 */
private fun launchPurchaseFlow(
    scope: CoroutineScope,
    activity: BaseActivity,
    hostState: MessageManager,
    context: Context,
    onSuccess: () -> Unit
) {
    scope.launch {
        when (
            val result = BillingManager.purchase(
                activity = activity,
                productId = ProductManager.appYearlyTrialSku,
                params = PurchaseEventParams(action = "Premium Purchased", sourceScreen = "Reframing Thoughts")
            )
        ) {
            is PurchaseOutcome.Succeeded -> {
                hostState.showMessage(SnackbarMessage.Text(context.getString(R.string.purchase_success_message)))
                onSuccess()
            }

            is PurchaseOutcome.Failed -> Unit
        }
    }
}

/**
 * Runs a restore while `isRestoring` drives the loading dialog. The result ends in only one of two
 * messages. Either a `Failure`, or a `Success` whose `appPurchase` is not in a valid state, shows
 * the failure snackbar. Only a valid restored purchase shows the success snackbar and calls
 * `onSuccess`.
 */
private fun launchRestoreFlow(
    scope: CoroutineScope,
    state: MutableState<ReframeThoughtsWelcomeState>,
    hostState: MessageManager,
    context: Context,
    onSuccess: () -> Unit
) {
    // The flag is set synchronously before the coroutine starts, so the dialog shows on the next
    // recomposition even while `restorePurchases` is still suspended.
    state.value = state.value.copy(isRestoring = true)
    scope.launch {
        val result = BillingManager.restorePurchases("Reframe Thoughts")
        // The flag is cleared as soon as the restore call returns, before the result is inspected,
        // so the dialog closes for both outcomes.
        state.value = state.value.copy(isRestoring = false)

        when (val syncResult = result) {
            is PurchaseResult.Failure -> {
                hostState.showMessage(SnackbarMessage.Text(context.getString(R.string.restore_failed_message)))
            }

            is PurchaseResult.Success -> {
                // A restore call can succeed yet return a purchase that fails `isValidState()`.
                // That case is reported the same way as a failed restore.
                if (!syncResult.appPurchase.isValidState()) {
                    hostState.showMessage(SnackbarMessage.Text(context.getString(R.string.restore_failed_message)))
                } else {
                    hostState.showMessage(SnackbarMessage.Text(context.getString(R.string.restore_success_message)))
                    onSuccess()
                }
            }
        }
    }
}

/**
 * Stateless UI driven by `state` and callbacks. It has a scrollable body, a bottom area pinned
 * below it, a loading dialog while restoring, and a top bar with a close button drawn over the
 * content.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ReframeThoughtsWelcomeScreenContent(
    state: ReframeThoughtsWelcomeState,
    hostState: MessageManager,
    onPurchase: () -> Unit,
    onRestore: () -> Unit,
    onOthers: () -> Unit,
    onTerms: () -> Unit,
    onContinue: () -> Unit,
    onClose: () -> Unit,
) {
    // `remember` has no key, so the title is fixed by `isPremium` at the first composition. A
    // later change to `isPremium` swaps the buttons but not the tracked screen title or the close
    // and back event names.
    val screenTitle = remember {
        if (state.isPremium) "Reframe Thoughts Welcome Screen" else "Reframe Thoughts Premium Screen"
    }

    TrackScreenView(screenTitle)

    // The dialog is composed outside the `Scaffold` and only while `isRestoring` is true, which
    // `launchRestoreFlow` toggles.
    if (state.isRestoring)
        LoadingDialog(stringResource(R.string.reframe_loading))

    Scaffold(
        snackbarHost = {
            SnackbarBottomContent(hostState)
        },
        containerColor = AppTheme.colorScheme.background
    ) { paddingValues ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
        ) {
            // The outer column splits the height between the weighted scroll area and the premium
            // controls below it. Those controls therefore stay visible at the bottom however long
            // the body text is.
            Column(
                modifier = Modifier
                    .padding(start = 16.dp, end = 16.dp, bottom = 16.dp)
                    .fillMaxSize(),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // `weight(1f)` gives this column only the height left after the bottom controls,
                // and `verticalScroll` lets longer content scroll inside that space.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .weight(1f)
                        .verticalScroll(rememberScrollState())
                        .padding(top = 16.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Both children share the 160dp box, so the title is overlaid on the bottom
                    // centre of the header image instead of sitting below it.
                    Box(modifier = Modifier.height(160.dp)) {
                        Image(
                            painter = painterResource(R.drawable.reframe_header),
                            contentDescription = "Header",
                            modifier = Modifier.height(160.dp)
                        )
                        Text(
                            text = stringResource(R.string.reframe_welcome_title),
                            modifier = Modifier.align(Alignment.BottomCenter),
                            color = AppTheme.colorScheme.onSurface,
                            style = AppTheme.typography.headline
                        )
                    }
                    Text(
                        text = stringResource(R.string.reframe_welcome_subtitle),
                        color = AppTheme.colorScheme.onSurfaceVariant,
                        textAlign = TextAlign.Center,
                        style = AppTheme.typography.title
                    )
                    Text(
                        text = stringResource(R.string.reframe_welcome_description),
                        color = AppTheme.colorScheme.onSurface,
                        textAlign = TextAlign.Center,
                        style = AppTheme.typography.body
                    )
                    Spacer(modifier = Modifier.height(16.dp))
                    InfoCard(true, Modifier.padding(horizontal = 16.dp), elevation = 0.dp) { ReframeThoughtsWelcomeScreenPreviews.welcomePreview() }
                }
                // Premium users get a continue button. Everyone else gets the purchase footer.
                if (state.isPremium) {
                    primaryButton(
                        text = stringResource(R.string.continue_button),
                        onClick = { trackContinueClick(onContinue) },
                        modifier = Modifier.fillMaxWidth()
                    )
                } else {
                    // `product` stays null until the launched effect finds the yearly SKU. Until
                    // then, or if it is never found, the footer gets 0 trial days and an empty
                    // price string.
                    PremiumFooter(
                        onPurchase = onPurchase,
                        onRestoreClicked = onRestore,
                        onOthersClicked = onOthers,
                        onTermsClicked = onTerms,
                        trialDays = state.product?.trialDays ?: 0,
                        textPriceYear = state.product?.price ?: ""
                    )
                }
            }

            // Placed after the column inside the same `Box`, so the bar draws on top of the
            // content at the top edge. It has an empty title and only a close action.
            AppTopBar(
                title = "",
                actions = {
                    CloseButton(onClick = { trackButtonTap(screenTitle, onClose) })
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.LightGray)
            )
        }
    }

    // System back is routed to the same `onClose` as the close button and is tracked under
    // `screenTitle`.
    TrackedBackHandler(screenTitle, onBack = onClose)
}

private fun trackContinueClick(onContinue: () -> Unit) {
    AnalyticsManager.trackButtonTapped(
        event = "Reframe Thoughts Welcome Screen - Continue Button Tapped",
    )
    onContinue()
}

/**
 * Logs `text` itself as the event name. For the close button that is the screen title, for example
 * "Reframe Thoughts Premium Screen".
 */
private fun trackButtonTap(
    text: String,
    onClick: () -> Unit
) {
    AnalyticsManager.logEvent(text)
    onClick()
}

/**
 * Lays out a 28dp tinted icon followed by left-aligned text that fills the rest of the row after a
 * 16dp gap.
 */
@Composable
fun IconText(icon: Painter, text: String) {
    Row {
        Icon(
            painter = icon,
            contentDescription = "Icon",
            tint = AppTheme.colorScheme.onSurfaceVariant,
            modifier = Modifier.size(28.dp)
        )

        Text(
            text = text,
            color = AppTheme.colorScheme.onSurface,
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp),
            textAlign = TextAlign.Left,
            style = AppTheme.typography.body,
        )
    }
}

/**
 * Shows the trial details for `trialDays` and `textPriceYear`, then a full-width purchase button,
 * then a row of restore, terms and other-options links.
 */
@Composable
fun PremiumFooter(
    onPurchase: () -> Unit,
    onRestoreClicked: () -> Unit,
    onOthersClicked: () -> Unit,
    onTermsClicked: () -> Unit,
    trialDays: Int,
    textPriceYear: String
) {
    Column(modifier = Modifier) {
        premiumFooter(trialDays, textPriceYear)

        premiumButton(
            text = stringResource(R.string.purchase_button),
            onClick = { trackPurchaseClick(onPurchase) },
            modifier = Modifier.fillMaxWidth()
        )

        // Each link has `weight(1f)`, so the three split the row width into equal thirds whatever
        // their label lengths.
        Row(horizontalArrangement = Arrangement.Center) {
            FooterLinkButton(
                stringResource(R.string.restore_button),
                modifier = Modifier.weight(1f)
            ) { trackRestoreClick(onRestoreClicked) }
            FooterLinkButton(
                stringResource(R.string.terms_button),
                modifier = Modifier.weight(1f)
            ) { trackTermsClick(onTermsClicked) }
            FooterLinkButton(
                stringResource(R.string.other_options_button),
                modifier = Modifier.weight(1f)
            ) { trackOthersClick(onOthersClicked) }
        }
    }
}

/**
 * Like the other track helpers below, this logs its fixed event first and then calls the callback,
 * so the event is recorded even if the callback navigates away.
 */
private fun trackPurchaseClick(onPurchase: () -> Unit) {
    AnalyticsManager.trackButtonTapped("Reframe Thoughts Premium Screen - Purchase Button Tapped")
    onPurchase()
}

private fun trackRestoreClick(onRestore: () -> Unit) {
    AnalyticsManager.trackButtonTapped("Reframe Thoughts Premium Screen - Restore Button Tapped")
    onRestore()
}

private fun trackTermsClick(onTerms: () -> Unit) {
    AnalyticsManager.trackButtonTapped("Reframe Thoughts Premium Screen - Terms Button Tapped")
    onTerms()
}

private fun trackOthersClick(onOthers: () -> Unit) {
    AnalyticsManager.trackButtonTapped("Reframe Thoughts Premium Screen - Others Button Tapped")
    onOthers()
}

/**
 * Stateful entry point. It resolves the activity needed for billing, keeps the screen state, loads
 * the product and wires the purchase and restore flows into the content.
 */
@Composable
fun ReframeThoughtsWelcomeScreen(
    onBackClicked: () -> Unit,
    onContinueClicked: () -> Unit,
    onOtherOptionsClicked: () -> Unit,
    onTermsClicked: () -> Unit,
) {
    val context = LocalContext.current
    // Walk the wrapper chain up to the hosting activity
    val activity = remember(context) {
        var currentContext = context
        while (true) {
            // The `ContextWrapper` check comes first, so reaching a context that is not a wrapper
            // ends the walk with an exception instead of looping. For example, with a theme
            // wrapper around the activity, the first pass is not a `BaseActivity` and moves to
            // `baseContext`, and the second pass breaks on the activity.
            if (currentContext !is ContextWrapper) {
                throw IllegalStateException("No activity found")
            }
            if (currentContext is BaseActivity) {
                break
            }
            currentContext = currentContext.baseContext
        }
        // The loop only exits via `break` when the context is a `BaseActivity`, so this cast
        // cannot fail.
        currentContext as BaseActivity
    }
    val hostState = rememberSnackbarHostState()
    // Held with `remember`, not `rememberSaveable`, so the loaded product and restoring flag
    // persist across recompositions but not across activity recreation.
    val state = remember {
        mutableStateOf(
            ReframeThoughtsWelcomeState()
        )
    }
    val scope = rememberCoroutineScope()

    // Keyed on `Unit`, so this runs once each time the screen enters composition. Each entry adds
    // one to the stored paywall view count, for example from 3 to 4, before products are queried.
    LaunchedEffect(Unit) {
        AppSettings.setPaywallsViewedCount(AppSettings.getPaywallsViewedCount() + 1)
        val products = BillingManager.queryProducts(context::class.java.simpleName)
        // Only the yearly trial SKU is kept from the returned list. If it is absent, `product`
        // stays null.
        val yearProduct = products.firstOrNull { it.sku == ProductManager.appYearlyTrialSku }
        if (yearProduct != null) {
            state.value = state.value.copy(product = yearProduct)
        }
    }

    // Reading `state.value` here subscribes this composable to the state, so updates from the
    // launched effect or the restore flow recompose the content.
    val currentState = state.value

    // Both flows launch in `rememberCoroutineScope`, which is cancelled when this screen leaves
    // composition. A successful purchase or a valid restore ends in `onContinueClicked`, the same
    // callback as the continue button.
    ReframeThoughtsWelcomeScreenContent(
        state = currentState,
        hostState = hostState,
        onPurchase = {
            launchPurchaseFlow(
                scope = scope,
                activity = activity,
                hostState = hostState,
                context = context,
                onSuccess = onContinueClicked
            )
        },
        onRestore = {
            launchRestoreFlow(
                scope = scope,
                state = state,
                hostState = hostState,
                context = context,
                onSuccess = onContinueClicked
            )
        },
        onOthers = onOtherOptionsClicked,
        onTerms = onTermsClicked,
        onContinue = onContinueClicked,
        onClose = onBackClicked
    )
}
