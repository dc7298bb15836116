/*
 * Shows a special-event paywall that offers either a lifetime plan or a yearly plan, and handles
 * purchase, restore and closing. onCreate first checks for a winback reminder launch, then copies
 * attribution extras into fields and sets the Compose content. PremiumContent resolves the plan
 * once and asks PaywallViewModel to load the matching product bucket. It reacts to view-model
 * events with snackbars and closing, and renders the screen for the chosen plan. Every close path
 * except purchase events goes through finishWithResult, which derives the result code from
 * SettingsManager.isPremium.
 */
package com.velmerel.view.premium

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import app.notification2.WinbackNotification
import app.premium.BlackFridayLifetimePremiumScreen
import app.premium.SpecialEventPremiumScreen
import app.premium.offer
import app.premium.pricing
import app.premium.products
import app.premium2.PaywallProducts
import app.premium2.PaywallViewModel
import app.premium3.BlackFridayOffer
import app.premium3.PlanType
import app.resources.StringRes
import app.theme.AppTheme
import app.transition.BaseActivity
import app.utils.AppConstants
import app.utils.LegalUrls
import app.utils.allNotNull
import app.utils.isResultOk
import app.view.components.LoadingDialog
import app.view.components.TrackedBackHandlerSimple
import app.view.components.closeNavigationIcon
import app.view.components.screenTopBar
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.BillingManager
import com.velmerel.managers.NotificationIntentFactory
import com.velmerel.managers.PremiumIntents
import com.velmerel.managers.ProductManager
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.rememberSnackbarHostState
import com.velmerel.managers.SnackbarMessage
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import premium.PaywallEvent

class SpecialEventPremiumActivity : BaseActivity() {

    private companion object

    private val viewModel: PaywallViewModel by viewModels()

    /**
     * These are read once in onCreate and stay null when the extra is absent. openOptions forwards
     * them unchanged, and resolvePlan uses source (empty string when null) to load products.
     */
    private var source: String? = null
    private var campaign: String? = null
    private var medium: String? = null
    private var content: String? = null
    private var fromSplash: Boolean = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Winback handling runs only on first creation, so a recreated activity does not track the
        // launch again. When it returns true, finish has already been called and no content is
        // set.
        if (savedInstanceState == null && handleWinbackIntent(intent)) {
            return
        }

        if (intent.hasExtra(AppConstants.originKey)) {
            this.source = intent.getStringExtra(AppConstants.originKey)
        }

        if (intent.hasExtra(AppConstants.extraCategory)) {
            this.campaign = intent.getStringExtra(AppConstants.extraCategory)
        }

        if (intent.hasExtra(AppConstants.extraTheme)) {
            this.medium = intent.getStringExtra(AppConstants.extraTheme)
        }

        if (intent.hasExtra(AppConstants.extraSuborigin)) {
            this.content = intent.getStringExtra(AppConstants.extraSuborigin)
        }

        // Stays false unless the extra is present.
        if (intent.hasExtra("from_splash")) {
            this.fromSplash = intent.getBooleanExtra("from_splash", false)
        }

        setContent {
            AppTheme {
                PremiumContent(activity = this)
            }
        }
    }

    /**
     * An intent delivered to a running instance only gets winback handling. The attribution fields
     * keep their values from the first intent. The return value is not needed here because finish
     * is already called when it would be true.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleWinbackIntent(intent)
    }

    /**
     * Tracks the launch for every winback reminder intent, whether or not the user is premium. It
     * returns true only when the user is also premium. Any other intent returns false with no side
     * effects.
     */
    private fun handleWinbackIntent(intent: Intent): Boolean {
        if (!intent.getBooleanExtra("extra_winback_reminder", false)) return false
        WinbackNotification.trackLaunch(this)
        if (SettingsManager.isPremium) {
            finish()
            return true
        }
        return false
    }



    @Composable
    private fun PremiumContent(activity: SpecialEventPremiumActivity) {
        val context = LocalContext.current
        val snackbarHostState = rememberSnackbarHostState()
        val coroutineScope = rememberCoroutineScope()

        // Walk the context chain to the hosting activity
        var currentContext: Context = activity
        // Starts at the activity and stops at the first SpecialEventPremiumActivity. It throws if
        // a context that is not a ContextWrapper is reached first.
        while (true) {
            if (currentContext !is ContextWrapper) throw IllegalStateException("No activity found")
            if (currentContext is SpecialEventPremiumActivity) break
            currentContext = currentContext.baseContext
        }
        val hostActivity = currentContext as SpecialEventPremiumActivity

        // rememberSaveable keeps the resolved plan across recreation, so resolvePlan does not run
        // again. While it is null, only the top bar with a close button is drawn.
        var planType by rememberSaveable { mutableStateOf<PlanType?>(null) }
        val uiState by viewModel.state.collectAsState()

        // When a saved plan exists, resolution is skipped. Lifetime loads the lifetime-only
        // bucket, and any other plan loads the special-offer bucket.
        LaunchedEffect(Unit) {
            val plan = planType ?: resolvePlan()
            planType = plan
            viewModel.loadProducts(if (plan == PlanType.Lifetime) PaywallProducts.lifetimeOnlyBucket(context) else PaywallProducts.specialOfferBucket(context))
        }

        // Receives the result of the options paywall opened by openOptions. Only an OK result is
        // passed on as OK and closes this screen. Any other result leaves the screen open.
        val purchaseLauncher = rememberLauncherForActivityResult(contract = ActivityResultContracts.StartActivityForResult()) { result ->
            if (isResultOk(result)) {
                activity.setResult(Activity.RESULT_OK, Intent())
                activity.closeScreen(activity)
            }
        }

        // Runs each time this content enters composition, including after the activity is
        // recreated, so the viewed count can grow more than once per visit.
        LaunchedEffect(Unit) {
            SettingsManager.setPaywallsViewedCount(SettingsManager.paywallsViewedCount + 1)
        }

        // Re-runs whenever the view model emits a new event object. Purchased and Restored show a
        // message and close after 1000 ms. The message and the close are launched separately, so
        // closing does not wait for the snackbar to be dismissed.
        LaunchedEffect(uiState.event) {
            when (uiState.event?.content) {
                PaywallEvent.Purchased -> {
                    coroutineScope.launch { snackbarHostState.showMessage(SnackbarMessage.Text(activity.getString(StringRes.purchasedMessage))) }
                    coroutineScope.launch {
                        delay(1000)
                        activity.closeScreen(activity)
                    }
                }

                PaywallEvent.Restored -> {
                    coroutineScope.launch { snackbarHostState.showMessage(SnackbarMessage.Text(activity.getString(StringRes.restoredMessage))) }
                    coroutineScope.launch {
                        delay(1000)
                        activity.closeScreen(activity)
                    }
                }

                // The message is shown but the screen stays open, so the user can try again or
                // buy.
                PaywallEvent.NotRestored -> coroutineScope.launch { snackbarHostState.showMessage(SnackbarMessage.Text(activity.getString(StringRes.notRestoredMessage))) }
                else -> Unit
            }
        }

        // The dialog is drawn on top of whichever plan branch is showing, for as long as isLoading
        // is true.
        if (uiState.isLoading) {
            LoadingDialog(message = stringResource(StringRes.loadingMessage))
        }

        fun startPurchase() {
            // Uses the activity found by the context walk above.
            viewModel.purchase(hostActivity)
        }

        fun restore() {
            AnalyticsManager.trackEvent(
                "Restore Touched",
                "Source Screen" to "Premium Special Event Screen"
            )
            viewModel.restorePurchases()
        }

        fun openSettings() {
            // Opens the terms URL, not a settings screen.
            NotificationIntentFactory.openUrl(activity, LegalUrls.getTermsUrl(activity))
        }

        fun openOptions() {
            AnalyticsManager.trackEvent(
                "Premium - Others Touched",
                "Source Screen" to "Premium Special Event Screen"
            )
            // Null fields are still put as extras, with null values.
            val intent = PremiumIntents.createOptionsPremiumIntent(context).apply {
                putExtra(AppConstants.originKey, source)
                putExtra(AppConstants.extraCategory, campaign)
                putExtra(AppConstants.extraTheme, medium)
                putExtra(AppConstants.extraSuborigin, content)
            }
            purchaseLauncher.launch(intent)
        }

        when (planType) {
            null -> screenTopBar(
                title = "",
                navigationIcon = {
                    closeNavigationIcon(
                        modifier = Modifier.testTag("paywall.close"),
                        onClick = { finishWithResult(activity) }
                    )
                }
            )

            // The lifetime screen fades in only after the product label becomes non-blank.
            PlanType.Lifetime -> AnimatedVisibility(
                visible = uiState.products.label.isNotBlank(),
                enter = fadeIn()
            ) {
                // The full price and its micros come from values stored for the lifetime SKU,
                // while the offer price comes from the loaded products.
                val sku = ProductManager.getProductPref(ProductManager.lifetimeSku)
                val micro = ProductManager.getMicroPref(ProductManager.lifetimeSku)
                val product = uiState.products
                // The offer micros come from the intro price when one exists. Otherwise the stored
                // micros of the fallback SKU are used.
                val lifetimePrice = product.intro?.microPrice ?: ProductManager.getMicroPref(product.fallbackSku)
                BlackFridayLifetimePremiumScreen(
                    hostState = snackbarHostState,
                    fullPrice = sku,
                    fullMicros = micro,
                    offerPrice = product.label,
                    offerMicros = lifetimePrice,
                    onBackClicked = { finishWithResult(activity) },
                    onPurchaseClicked = { startPurchase() },
                    onRestoreClicked = { restore() },
                    onOthersClicked = ::openOptions,
                    onTermsClicked = ::openSettings
                )
            }

            // The yearly screen appears only when both the offer product and the pricing fallback
            // SKU are non-null.
            PlanType.Yearly -> AnimatedVisibility(
                visible = allNotNull(
                    uiState.offer.product,
                    uiState.pricing.fallbackSku
                ),
                enter = fadeIn()
            ) {
                SpecialEventPremiumScreen(
                    hostState = snackbarHostState,
                    state = uiState,
                    onBackClicked = { finishWithResult(activity) },
                    onPurchaseClicked = { startPurchase() },
                    onRestoreClicked = { restore() },
                    onOthersClicked = ::openOptions,
                    onTermsClicked = ::openSettings
                )
            }
        }
        // System back closes through the same finishWithResult as the close buttons.
        TrackedBackHandlerSimple(screenName = "Premium Special Event Screen") { finishWithResult(activity) }
    }


    private fun finishWithResult(activity: SpecialEventPremiumActivity) {
        val isPremium = SettingsManager.isPremium
        // The result reflects premium status at the moment of closing, so a user who is already
        // premium gets RESULT_OK even without buying here.
        val result = if (isPremium) Activity.RESULT_OK else Activity.RESULT_CANCELED
        activity.setResult(result, Intent())
        activity.closeScreen(activity)
    }



    private suspend fun resolvePlan(): PlanType {
        // Yearly is returned unless today is inside the offer window and the lifetime offer is
        // active. Only in that case are products fetched.
        if (BlackFridayOffer.isOfferWindowToday().not() || BlackFridayOffer.isLifetimeOffer().not()) {
            return PlanType.Yearly
        }

        // The load gets 5000 ms. A timeout or an exception both become an empty list, which is
        // still passed to getPlanType.
        val products = withTimeoutOrNull(5_000) {
            runCatching { BillingManager.loadProducts(source.orEmpty()) }.getOrNull()
        } ?: emptyList<Any>()

        return BlackFridayOffer.getPlanType(products)
    }
}
