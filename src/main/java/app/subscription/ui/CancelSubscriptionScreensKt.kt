/*
 * Drives the cancel-subscription flow in two steps: a retention offer that proposes switching
 * plans at a discount, and, once that offer is declined, a free-text feedback screen whose
 * submission logs the reasons, calls AppLauncher.openOwnApp and finishes the activity.
 * RetentionOfferFlow owns the state for both steps: a Boolean that picks which screen is shown,
 * and two plan slots filled once from a BillingManager product query. Each user action first sends
 * an AnalyticsManager event, mostly with the SKU and tier map from buildSubscriptionParams, before
 * it acts. The upgrade path runs a purchase in a coroutine and reports success or a filtered error
 * through ToastManager.
 */
package app.subscription.ui

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.transition.BaseActivity
import app.billing.AppProduct
import app.resources.DrawableRes
import app.resources.StringRes
import app.theme.AppTheme
import app.theme.textFieldColors
import app.utils.formatPlanPrice
import app.view.components.AppTopBar
import app.view.components.BackButton
import app.view.components.CloseButton
import app.view.components.TrackScreenViewed
import app.view.components.TrackedBackHandlerSimple
import app.view.components.PremiumBulletItem as bulletItem
import app.view.components.input
import app.view.components.primaryButton
import app.view.components.secondaryButton
import app.view.components.ContentListTitle as title
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.AppLauncher
import com.velmerel.managers.BillingManager
import com.velmerel.managers.CodedException
import com.velmerel.managers.PurchaseEventParams
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.SyncException
import com.velmerel.managers.ToastManager
import com.velmerel.view.menu.settings.subscription.CancelSubscriptionReasonsActivity
import com.revenuecat.purchases.PurchasesErrorCode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Entry composable for the flow. The activity supplies the intent that carries the current SKU,
 * hosts the purchase and is the one finished after feedback; onClose is handed unchanged to both
 * screens' close and back handlers.
 */
@Composable
fun RetentionOfferFlow(activity: BaseActivity, onClose: () -> Unit) {
    val context = LocalContext.current
    val scope   = rememberCoroutineScope()

    // Offer and reference plans are looked up by the SKUs stored in string resources
    val offerSku       = remember { context.getString(StringRes.retention_offer_sku) }
    val referenceSku   = remember { context.getString(StringRes.retention_reference_sku) }
    // An absent tier or SKU extra becomes an empty string, so the analytics maps built from these
    // values get a String rather than null.
    val currentTierStr = remember { SettingsManager.getPremiumTier() ?: "" }
    val currentSku     = remember {
        activity.intent.getStringExtra("com.velmerel.view.subscription.EXTRA_CURRENT_SKU") ?: ""
    }

    // Receives the product whose SKU equals offerSku, while targetPlan receives the referenceSku
    // product. Both stay null until the query returns, and stay null for good if no product
    // matches.
    val currentPlan = remember { mutableStateOf<AppProduct?>(null) }
    val targetPlan  = remember { mutableStateOf<AppProduct?>(null) }
    // False shows the retention offer; declineRetentionOffer sets it true, which swaps in the
    // feedback screen. Nothing in this flow sets it back to false.
    val showSuccess = remember { mutableStateOf(false) }

    // Keyed on Unit, so the query runs once when the flow enters composition and not on each
    // recomposition. The simple name of CancelSubscriptionReasonsActivity is the argument passed
    // to the query.
    LaunchedEffect(Unit) {
        val products = BillingManager.queryProducts(CancelSubscriptionReasonsActivity::class.java.simpleName)
        setSelectedPlan(currentPlan, products.firstOrNull { it.sku == offerSku })
        setTargetPlan(targetPlan,  products.firstOrNull { it.sku == referenceSku })
    }

    if (readFlag(showSuccess)) {
        CancelReasonsScreen(
            onClose = onClose,
            onContinue = { reasonsText ->
                cancelFromFeedback(activity, reasonsText)
            }
        )
    } else {
        // The upgrade purchases offerSku, the same SKU used to fill currentPlan. Both the decline
        // and upgrade events log offerSku as the target SKU.
        RetentionOfferScreen(
            currentPlan = readCurrentPlan(currentPlan),
            targetPlan  = readTargetPlan(targetPlan),
            onUpgrade = {
                upgradeFromRetention(scope, currentSku, offerSku, currentTierStr, activity, context)
            },
            onDecline = { onDeclineRetentionOffer(currentSku, offerSku, currentTierStr, showSuccess) },
            onClose   = onClose
        )
    }
}

/**
 * These read and write helpers only forward to MutableState.value. Writes made through them
 * trigger recomposition of any reader, the same as direct assignments.
 */
private fun readFlag(value: MutableState<Boolean>) = value.value

private fun writeFlag(target: MutableState<Boolean>, nextValue: Boolean) {
    target.value = nextValue
}

private fun readCurrentPlan(value: MutableState<AppProduct?>) = value.value

private fun writeCurrentPlan(target: MutableState<AppProduct?>, nextValue: AppProduct?) {
    target.value = nextValue
}

private fun readTargetPlan(value: MutableState<AppProduct?>) = value.value

private fun writeTargetPlan(target: MutableState<AppProduct?>, nextValue: AppProduct?) {
    target.value = nextValue
}

private fun setSelectedPlan(state: MutableState<AppProduct?>, plan: AppProduct?) {
    writeCurrentPlan(state, plan)
}

private fun setTargetPlan(state: MutableState<AppProduct?>, plan: AppProduct?) {
    writeTargetPlan(state, plan)
}

private fun onDeclineRetentionOffer(
    currentSku: String,
    targetSku: String,
    currentTier: String,
    showSuccess: MutableState<Boolean>
) {
    declineRetentionOffer(currentSku, targetSku, currentTier, showSuccess)
}

private fun cancelFromFeedback(activity: BaseActivity, reasonsText: String) {
    cancelSubscriptionFromFeedback(activity, reasonsText)
}

private fun upgradeFromRetention(
    scope: CoroutineScope,
    currentSku: String,
    upgradeSku: String,
    currentTier: String,
    activity: BaseActivity,
    context: Context
) {
    upgradeRetentionOffer(scope, currentSku, upgradeSku, currentTier, activity, context)
}

/**
 * Logs the decline with the SKU and tier map, then flips the screen flag so the next composition
 * shows the feedback screen.
 */
private fun declineRetentionOffer(
    currentSku: String,
    targetSku: String,
    currentTier: String,
    showSuccess: MutableState<Boolean>
) {
    AnalyticsManager.trackEvent(
        "Cancel Retention Offer Screen - Decline Tapped",
        buildSubscriptionParams(currentSku, targetSku, currentTier)
    )
    writeFlag(showSuccess, true)
}

/**
 * Receives the feedback text exactly as typed, which may be empty. After logging it under the key
 * "Open box text", it calls AppLauncher.openOwnApp and then finishes the activity, ending the
 * flow.
 */
private fun cancelSubscriptionFromFeedback(
    activity: BaseActivity,
    reasonsText: String
) {
    AnalyticsManager.trackEvent(
        "Cancel Subscription Feedback Screen - Cancel Button Tapped",
        mapOf("Open box text" to reasonsText)
    )
    AppLauncher.openOwnApp(activity)
    activity.finish()
}

/**
 * The tap event is sent at once. The purchase then runs in the composition's coroutine scope, so
 * it is cancelled if the flow leaves composition before purchaseAndAwait returns.
 */
private fun upgradeRetentionOffer(
    scope: CoroutineScope,
    currentSku: String,
    upgradeSku: String,
    currentTier: String,
    activity: BaseActivity,
    context: Context
) {
    AnalyticsManager.trackEvent(
        "Cancel Retention Offer Screen - Upgrade Tapped",
        buildSubscriptionParams(currentSku, upgradeSku, currentTier)
    )
    scope.launch {
        val result = BillingManager.purchaseAndAwait(
            activity,
            upgradeSku,
            PurchaseEventParams("Premium Purchased", "Manage Subscription")
        )
        // On success the event, the toast and closeScreen run in that order; the toast text is
        // read from context before the screen closes.
        result.onSuccess {
            AnalyticsManager.trackEvent(
                "Cancel Retention Offer Screen - Upgrade Success",
                buildSubscriptionParams(currentSku, upgradeSku, currentTier)
            )
            ToastManager.show(context.getString(StringRes.upgrade_success_message))
            activity.closeScreen(activity)
        }
        result.onFailure { e ->
            val errorCode = (e as? CodedException)?.code?.toString() ?: ""
            AnalyticsManager.trackEvent(
                "Cancel Retention Offer Screen - Upgrade Error",
                buildSubscriptionParams(
                    currentSku = currentSku,
                    targetSku = upgradeSku,
                    currentTier = currentTier,
                    extra = mapOf("error_code" to errorCode)
                )
            )
            // A SyncException gets its own message and is checked first, so it wins even if it is
            // also a CodedException. A CodedException whose code equals PurchaseCancelledError
            // shows no toast, so a purchase the user cancels ends silently. Any other exception
            // type is only logged.
            if (e is SyncException) {
                ToastManager.show("Already subscribed to this offer")
            } else if (e is CodedException && e.code != PurchasesErrorCode.PurchaseCancelledError.code) {
                ToastManager.show("Error upgrading subscription")
            }
        }
    }
}

// ─────────────────────────────────────────────────────────────────────────────
// RETENTION OFFER SCREEN  (shown before canceling)
// ─────────────────────────────────────────────────────────────────────────────

@Composable
fun RetentionOfferScreen(
    currentPlan: AppProduct?,
    targetPlan: AppProduct?,
    onUpgrade: () -> Unit,
    onDecline: () -> Unit,
    onClose:   () -> Unit
) {
    TrackScreenViewed("Cancel Retention Offer Screen - Viewed")

    // The close button runs closeRetentionOffer, which logs a screen event before onClose. A
    // system back press goes through TrackedBackHandlerSimple with the screen name and the bare
    // onClose.
    Scaffold(
        topBar = {
            AppTopBar(
                stringResource(StringRes.cancel_subscription_title),
                actions = {
                    CloseButton(onClick = { closeRetentionOffer(onClose) })
                }
            )
        },
        containerColor = AppTheme.colors.background
    ) { padding ->
        retentionOfferLayout(
            padding = padding,
            currentPlan = currentPlan,
            targetPlan = targetPlan,
            onUpgrade = onUpgrade,
            onDecline = onDecline
        )
    }

    TrackedBackHandlerSimple("Cancel Retention Offer Screen", onClose)
}

@Composable
private fun retentionOfferLayout(
    padding: PaddingValues,
    currentPlan: AppProduct?,
    targetPlan: AppProduct?,
    onUpgrade: () -> Unit,
    onDecline: () -> Unit
) {
    // Scaffold padding goes first so the content clears the top bar, then a fixed 16 dp inset is
    // added.
    Box(
        modifier = Modifier
            .padding(padding)
            .padding(16.dp)
    ) {
        // showDecline is true here, so the cancel-anyway button is shown and routes to onDecline.
        UpgradeContent(
            currentPlan = currentPlan,
            targetPlan = targetPlan,
            showDecline = true,
            onUpgrade = onUpgrade,
            onCancel = onDecline
        )
    }
}

private fun closeRetentionOffer(onClose: () -> Unit) {
    AnalyticsManager.trackScreen("Cancel Retention Offer Screen")
    onClose()
}

/**
 * Both plans default to null. In that case the name, price and discount all render as empty
 * strings inside the formatted resources.
 */
@Composable
fun UpgradeContent(
    currentPlan: AppProduct? = null,
    targetPlan: AppProduct? = null,
    showDecline: Boolean,
    onUpgrade: () -> Unit,
    onCancel: () -> Unit
) {
    val context = LocalContext.current
    val planName = currentPlan?.name ?: ""
    val planPrice = currentPlan?.price ?: ""

    // Arguments go in as (targetPlan, currentPlan), so the discount measures currentPlan's price
    // against targetPlan's price. Keyed on both plans, it is recomputed when the query result
    // replaces the null values.
    val discount = remember(targetPlan, currentPlan) { getDiscount(targetPlan, currentPlan) }

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(modifier = Modifier.height(16.dp))
        Image(
            painter = painterResource(DrawableRes.upgrade_illustration),
            contentDescription = null,
            modifier = Modifier.height(140.dp)
        )
        Text(
            text = stringResource(StringRes.upgrade_discount_title, discount),
            modifier = Modifier.fillMaxWidth(),
            color = AppTheme.colors.textPrimary,
            textAlign = TextAlign.Center,
            style = AppTheme.typography.headline
        )
        Spacer(modifier = Modifier.height(16.dp))
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start
        ) {
            bulletItem(stringResource(StringRes.upgrade_benefit_first))
            bulletItem(stringResource(StringRes.upgrade_benefit_second))
            bulletItem(formatPlanPrice(context, planName, planPrice, StringRes.upgrade_benefit_price))
        }
        // Takes all leftover height, pushing the buttons to the bottom of the column.
        Spacer(modifier = Modifier.weight(1f))
        // The label embeds currentPlan's name, which is empty until the product query fills it.
        primaryButton(
            stringResource(StringRes.upgrade_button, planName),
            modifier = Modifier.fillMaxWidth(),
            onClick = onUpgrade
        )
        // Only callers passing showDecline true get a way out besides the upgrade button.
        if (showDecline) {
            secondaryButton(
                stringResource(StringRes.cancel_anyway),
                modifier = Modifier.fillMaxWidth(),
                onClick = onCancel
            )
        }
    }
}

// Percentage saved relative to the first plan's price; empty when either price is missing
private fun getDiscount(currentPlan: AppProduct?, targetPlan: AppProduct?): String {
    // A missing or unparseable price becomes 0, which makes the result empty. Example: first price
    // "10.00" and second "7.50" give (10 - 7.5) / 10 * 100 = 25, shown as "25%". toInt truncates,
    // so a second price of "7.49" gives 25.1 and still "25%". If the second price is higher the
    // result is negative: 10 and 12 give "-20%".
    val current = currentPlan?.price?.toFloatOrNull() ?: 0f
    val target = targetPlan?.price?.toFloatOrNull() ?: 0f
    return if (current > 0 && target > 0) "${(((current - target) / current) * 100).toInt()}%" else ""
}

/**
 * Feedback step that collects free text and passes it to onContinue. The top-bar back button logs
 * a screen event before onClose, while system back uses TrackedBackHandlerSimple.
 */
@Composable
fun CancelReasonsScreen(
    onClose:    () -> Unit,
    onContinue: (String) -> Unit
) {
    TrackScreenViewed("Cancel Subscription Feedback Screen - Viewed")

    Scaffold(
        topBar = {
            AppTopBar(
                stringResource(StringRes.cancel_subscription_title),
                actions = {
                    BackButton(onClick = { closeCancelReasons(onClose) })
                }
            )
        },
        containerColor = AppTheme.colors.background
    ) { padding ->
        cancelReasonsLayout(padding, onContinue)
    }

    TrackedBackHandlerSimple("Cancel Subscription Feedback Screen", onClose)
}

@Composable
private fun cancelReasonsLayout(padding: PaddingValues, onContinue: (String) -> Unit) {
    Box(
        modifier = Modifier
            .padding(padding)
            .padding(16.dp)
    ) {
        // The feedback content takes the full padded area, so its weighted spacer can push the
        // cancel button to the bottom.
        ReasonDescriptionContent(onContinue)
    }
}

private fun closeCancelReasons(onClose: () -> Unit) {
    AnalyticsManager.trackScreen("Cancel Subscription Feedback Screen")
    onClose()
}

@Composable
fun ReasonDescriptionContent(onContinue: (String) -> Unit) {
    val focusManager = LocalFocusManager.current
    val focusRequester = remember { FocusRequester() }
    val scope = rememberCoroutineScope()
    val colors = textFieldColors(AppTheme.colors)
    val feedbackText = remember { mutableStateOf("") }
    // Guards submission. The button and the keyboard Send action both go through submitOnce, so
    // onContinue runs at most once while this content stays in composition, even if both fire or
    // the button is tapped repeatedly.
    val submitted = remember { mutableStateOf(false) }
    val submitOnce: (String) -> Unit = { text ->
        if (!submitted.value) {
            submitted.value = true
            onContinue(text)
        }
    }
    val label = stringResource(StringRes.cancel_reason_title)
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.spacedBy(18.dp),
        horizontalAlignment = Alignment.Start
    ) {
        title(label)
        val textFieldValue = getFeedbackText(feedbackText)
        val placeholder = stringResource(StringRes.cancel_reason_hint)
        // Multi-line field with Send as the IME action. Send clears focus and schedules a delayed
        // submit instead of submitting immediately; capitalization starts each sentence
        // upper-case.
        input(
            textFieldValue,
            { updateFeedbackText(feedbackText, it) },
            placeholder = placeholder,
            keyboardActions = KeyboardActions(
                onSend = { onKeyboardDone(focusManager, scope, feedbackText, submitOnce, this) }
            ),
            keyboardOptions = KeyboardOptions(
                capitalization = KeyboardCapitalization.Sentences,
                imeAction = ImeAction.Send
            ),
            focusRequester = focusRequester,
            colors = colors,
            singleLine = false,
            autoFocus = false
        )
        Spacer(modifier = Modifier.weight(1f))
        val button = stringResource(StringRes.cancel_subscription_button)
        // The button submits the current text at once, with no delay.
        primaryButton(button, modifier = Modifier.fillMaxWidth(), onClick ={ submitFeedback(submitOnce, feedbackText) })
    }
}

private fun getFeedbackText(source: MutableState<String>): String = source.value

private fun setFeedbackText(target: MutableState<String>, text: String) {
    target.value = text
}

private fun updateFeedbackText(feedbackText: MutableState<String>, text: String) {
    setFeedbackText(feedbackText, text)
}

/**
 * Reads the state at call time, so the latest typed text is what gets submitted.
 */
private fun submitFeedback(onContinue: (String) -> Unit, feedbackText: MutableState<String>) {
    onContinue(getFeedbackText(feedbackText))
}

private fun onKeyboardDone(
    focusManager: FocusManager,
    scope: CoroutineScope,
    feedbackText: MutableState<String>,
    onContinue: (String) -> Unit,
    action: KeyboardActionScope
) {
    // Clearing focus dismisses the keyboard before the submit. The submit is then deferred in the
    // screen's coroutine scope, so it is dropped if the screen leaves composition within the
    // delay.
    focusManager.clearFocus()
    scope.launch {
        FeedbackDelayTask(onContinue, feedbackText).invoke()
    }
}

// Waits briefly after the keyboard closes, then submits the current text
private class FeedbackDelayTask(
    private val onContinue: (String) -> Unit,
    private val feedbackText: MutableState<String>
) {
    /**
     * The text is read after the 500 ms delay, not when Send was pressed, so any edit made during
     * the wait is included. The call still passes through the once-only guard.
     */
    suspend operator fun invoke() {
        kotlinx.coroutines.delay(500)
        onContinue(feedbackText.value)
    }
}

/**
 * Builds the three-key analytics map and appends extra with Map plus, so an extra key equal to a
 * base key replaces that base value. Example: passing error_code mapped to "3" yields four
 * entries.
 */
private fun buildSubscriptionParams(
    currentSku: String, targetSku: String, currentTier: String, extra: Map<String, Any> = emptyMap()
): Map<String, Any> = mapOf(
    "current_sku"  to currentSku,
    "target_sku"   to targetSku,
    "current_tier" to currentTier
) + extra
