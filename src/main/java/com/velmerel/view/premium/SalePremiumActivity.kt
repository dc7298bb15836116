/*
 * Presents a discounted premium offer full screen, with exit confirmation, purchase restore and a
 * detour to an options paywall. onCreate reads the launch extras into fields and fills in defaults
 * when the origin is missing. It then picks or restores a rotation presentation, reports
 * analytics, and sets saleContent as the Compose content. saleContent loads products through
 * PaywallViewModel, collects its state, and reacts to restore events, while its callbacks read the
 * fields onCreate filled. The rotation pick is written in onSaveInstanceState and read back in
 * onCreate, and the user properties broadcast in onCreate are removed in onDestroy.
 */
package com.velmerel.view.premium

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
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.NotificationIntentFactory
import com.velmerel.managers.PremiumIntents
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.SnackbarMessage
import com.velmerel.managers.rememberSnackbarHostState
import premium.PaywallEvent
import app.view.components.DoubleButtonMessageDialog
import app.view.components.LoadingDialog
import app.view.components.TrackedBackHandlerSimple
import app.premium.UiEvent
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.premium2.PaywallProducts
import app.premium2.PaywallViewModel
import resources.R
import app.premium3.SaleCarouselManager
import app.premium3.SaleOfferCountdown
import app.premium3.SaleVariant
import app.premium.SalePremiumScreen
import app.premium.calculateDiscountPercent
import app.theme.AppTheme
import app.transition.BaseActivity
import utils.ActivityResults
import app.utils.AppConstants
import app.utils.LegalUrls
import utils.ProductChecks

class SalePremiumActivity : BaseActivity() {

    /**
     * Obtained through viewModels, so it outlives configuration recreation. Its state flow drives
     * everything saleContent renders, and purchase and restore requests go back through it.
     */
    private val viewModel: PaywallViewModel by viewModels()

    /**
     * Each of these is set in onCreate only when the matching extra is present, so a missing extra
     * leaves null or false. Source, placement, campaign and saleType are later forwarded to the
     * options paywall intent.
     */
    private var source: String? = null
    private var placement: String? = null
    private var campaign: String? = null
    private var saleType: String? = null
    private var fromSplash: Boolean = false
    /**
     * Read from the launch intent and passed to SalePremiumScreen as checkedOff.
     */
    private var noDiscount: Boolean = false

    /**
     * The sale creative shown for this presentation, picked by the rotation. Restored from the
     * saved state on recreation so a rotation never re-rolls mid-screen.
     */
    private var rotationState: SaleCarouselManager.Presentation? = null

    // The variant to render when no rotation presentation is active.
    private val defaultPaywall: SaleVariant? = SaleCarouselManager.getForcedCreative()

    /**
     * Builds the sale screen. It ends the activity through closeScreen on exit confirmation,
     * premium back press, restore, or an OK result from the options paywall.
     */
    @Composable
    private fun saleContent() {
        val context = LocalContext.current
        val saleSnackbarHostState = rememberSnackbarHostState()
        // Coroutines launched into this scope are not tied to a single LaunchedEffect run, so the
        // delayed close after a restore still runs if the event key changes in the meantime.
        val scope = rememberCoroutineScope()
        val activity = this

        // Resolve the hosting activity by unwrapping the context chain.
        var current: Context = activity
        // Starts at this activity and follows baseContext until a SalePremiumActivity is met;
        // reaching a context that is not a ContextWrapper first throws. Because the walk starts at
        // this, the first check matches and hostActivity is this instance.
        while (true) {
            if (current !is ContextWrapper) {
                throw IllegalStateException("No activity found")
            }
            if (current is SalePremiumActivity) {
                break
            }
            current = current.baseContext
        }
        val hostActivity = current as SalePremiumActivity

        // Collecting the view model state makes every change recompose this function, which
        // re-evaluates the dialog, loading and visibility checks below.
        val state by viewModel.state.collectAsState()
        var showExitDialog by remember { mutableStateOf(false) }

        // Closes right away for premium users, otherwise asks for confirmation first.
        fun handleBackPressed() {
            // Premium users leave at once with RESULT_OK. Everyone else gets the confirmation
            // dialog by flipping showExitDialog, which the check further down renders.
            if (SettingsManager.isPremium()) {
                setResult(RESULT_OK, Intent())
                closeScreen(activity)
                return
            }
            showExitDialog = true
        }

        // Load the products shown on the sale screen.
        LaunchedEffect(Unit) {
            // Keyed on Unit, so products load once per composition. A recreation builds a new
            // composition and asks again, using the sale bucket resolved from the current context.
            viewModel.loadProducts(PaywallProducts.saleBucket(context))
        }

        // Resolve the discount % + offer label and report them to the sale countdown once they are known.
        val percentLabel = calculateDiscountPercent(state)?.toInt()?.let { "$it%" }
        // In the label above, toInt drops any fraction, so a computed 49.7 gives 49%. A null
        // result leaves the label null and suppresses tracking.
        val offer = state.saleProduct.offer
        // Keyed on both values, so it fires again whenever either changes. It reports only once a
        // label exists and the offer text is not blank, passing the entry point extra from the
        // launch intent.
        LaunchedEffect(percentLabel, offer) {
            if (percentLabel != null && !offer.isBlank()) {
                SaleOfferCountdown.trackEvent(
                    percentLabel,
                    offer,
                    saleType,
                    intent.getStringExtra(AppConstants.extraEntryPoint)
                )
            }
        }

        // An OK result from the options paywall passes RESULT_OK on to this activity's caller and
        // closes; any other result keeps the sale screen open.
        val saleLauncher = rememberLauncherForActivityResult(
            contract = ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (ActivityResults.isOk(result)) {
                setResult(RESULT_OK, Intent())
                closeScreen(activity)
            }
        }

        if (showExitDialog) {
            // This call sits in the composition body, so it runs on each recomposition while
            // showExitDialog is true, not just once per opening.
            UiEvent.SALE_DISMISS_ALERT.Emit()
            // The confirm pair is the only choice that leaves, with RESULT_CANCELED. The other
            // callbacks log and hide the dialog, and the viewed callback only logs.
            DoubleButtonMessageDialog(
                {
                    AnalyticsManager.logEvent("Premium Sale Exit Popup - Close Button Tapped")
                    showExitDialog = false
                },
                R.drawable.ic_sale_exit,
                null,
                stringResource(R.string.sale_exit_title),
                stringResource(R.string.sale_exit_message),
                stringResource(R.string.sale_exit_confirm) to {
                    AnalyticsManager.logEvent("Premium Sale Exit Popup - Confirm Button Tapped")
                    showExitDialog = false
                    setResult(RESULT_CANCELED, Intent())
                    closeScreen(activity)
                },
                stringResource(R.string.sale_exit_cancel) to {
                    AnalyticsManager.logEvent("Premium Sale Exit Popup - Close Button Tapped")
                    showExitDialog = false
                },
                { AnalyticsManager.logEvent("PremiumSale-Exit Dialog-Viewed") },
                {
                    AnalyticsManager.logEvent("Premium Sale Exit Popup - Close Button Tapped")
                    showExitDialog = false
                },
            )
        }

        // Count this opening of the sale screen.
        LaunchedEffect(Unit) {
            // Increments on each new composition, so a recreation counts as another view.
            SettingsManager.saleViewCount = SettingsManager.saleViewCount + 1
        }

        if (state.isLoading) {
            // Drawn over whatever else is composed while the view model reports loading; it goes
            // away on the next state without the flag.
            LoadingDialog(message = stringResource(R.string.loading_message))
        }

        // Restore / purchase events.
        val event = state.event
        // Keyed on the event object, so a new event instance re-runs the effect even when its
        // content repeats; the when reads the content from the current state.
        LaunchedEffect(event) {
            when (state.event?.content) {
                PaywallEvent.Idle -> Unit
                PaywallEvent.Restored -> {
                    // The snackbar and the close run in separate coroutines, so the close fires
                    // one second later without waiting for showMessage to return.
                    scope.launch { saleSnackbarHostState.showMessage(SnackbarMessage.Text(getString(R.string.restored_message))) }
                    scope.launch {
                        delay(1000L)
                        closeScreen(activity)
                    }
                }
                // Behaves like Restored with a different message; neither path sets a result
                // before closing.
                PaywallEvent.RestoreSuccess -> {
                    scope.launch { saleSnackbarHostState.showMessage(SnackbarMessage.Text(getString(R.string.restore_success_message))) }
                    scope.launch {
                        delay(1000L)
                        closeScreen(activity)
                    }
                }
                // The screen stays open when nothing was found to restore.
                PaywallEvent.NotRestored -> {
                    scope.launch { saleSnackbarHostState.showMessage(SnackbarMessage.Text(getString(R.string.restore_not_found_message))) }
                }
                else -> Unit
            }
        }

        // The sale screen fades in only once both the sale and the regular product details are
        // available. Until then only the loading dialog, the exit dialog and the back handler can
        // show.
        AnimatedVisibility(
            visible = ProductChecks.bothAvailable(state.saleProduct.details, state.regularProduct.details),
            enter = fadeIn(),
        ) {
            // For variant, the rotation creative wins. When there is no rotation, or its creative
            // is null, the forced default is rendered, and both may be null.
            SalePremiumScreen(
                state = state,
                hostState = saleSnackbarHostState,
                onBackClicked = { handleBackPressed() },
                onRestoreClicked = {
                    AnalyticsManager.trackEvent(
                        "Restore Touched",
                        "Source Screen" to "Premium Screen - Old"
                    )
                    viewModel.restorePurchases()
                },
                onOthersClicked = {
                    AnalyticsManager.trackEvent(
                        "Premium - Others Touched",
                        "Source Screen" to "Premium Screen - Old"
                    )
                    val intent = PremiumIntents.createOptionsPremiumIntent(context).apply {
                        // Forwards the fields onCreate filled, including any defaults it wrote,
                        // plus the launch entry point extra, so the options paywall reports the
                        // same origin.
                        putExtra(AppConstants.originKey, source)
                        putExtra(AppConstants.extraCategory, placement)
                        putExtra(AppConstants.extraTheme, campaign)
                        putExtra(AppConstants.suborigin, saleType)
                        putExtra(AppConstants.extraEntryPoint, getIntent().getStringExtra(AppConstants.extraEntryPoint))
                    }
                    saleLauncher.launch(intent)
                },
                onPurchaseClicked = { viewModel.purchase(hostActivity, source) },
                onTermsClicked = { NotificationIntentFactory.openUrl(this@SalePremiumActivity, LegalUrls.getTermsUrl(this@SalePremiumActivity)) },
                checkedOff = noDiscount,
                variant = (rotationState?.creative ?: defaultPaywall),
            )
        }

        // System back goes through the same handler as the on-screen back button, so premium users
        // close and others see the dialog.
        TrackedBackHandlerSimple(screenName = "Premium Sale Screen", onBack = { handleBackPressed() })
    }

    // ─────────────────────────────────────────────────────────────────────
    // Lifecycle
    // ─────────────────────────────────────────────────────────────────────

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Logs
        if (intent.hasExtra(AppConstants.originKey)) {
            // getStringExtra can still return null for an extra stored with a null value, so
            // source may stay null and fall into the defaults below.
            source = intent.getStringExtra(AppConstants.originKey)
        }
        if (intent.hasExtra(AppConstants.extraCategory)) {
            placement = intent.getStringExtra(AppConstants.extraCategory)
        }
        if (intent.hasExtra(AppConstants.extraTheme)) {
            campaign = intent.getStringExtra(AppConstants.extraTheme)
        }
        if (intent.hasExtra(AppConstants.suborigin)) {
            saleType = intent.getStringExtra(AppConstants.suborigin)
        }
        if (intent.hasExtra("from_splash")) {
            fromSplash = intent.getBooleanExtra("from_splash", false)
        }
        // Whether this presentation is the no-discount variant.
        noDiscount = intent.getBooleanExtra("dormero_sale_no_discount", false)

        // Initial state
        if (source == null) {
            // Only a missing origin triggers defaults. With no origin and no suborigin the pair
            // becomes Ad Sale and Sale, but with no origin and a suborigin present, only source is
            // filled. Values are written back into the intent so later getIntent reads see them.
            source = "Ad Sale"
            intent.putExtra(AppConstants.originKey, source)
            if (saleType == null) {
                saleType = "Sale"
                intent.putExtra(AppConstants.suborigin, saleType)
            }
        }

        // Let the sale countdown handle the launching intent.
        if (savedInstanceState == null) {
            // Skipped on recreation so the same launching intent is not handled a second time.
            SaleOfferCountdown.handleResumeIntent(intent)
        }

        // A fresh launch rolls a new rotation pick; a recreation restores the persisted one.
        rotationState = null
        if (savedInstanceState == null) {
            // A null pick leaves no rotation, so nothing is broadcast for it and nothing is saved.
            rotationState = SaleCarouselManager.presentRandom()
        } else {
            val impressionIndex = savedInstanceState.getInt(KEY_ROTATION_IMPRESSION, DORMERO_NONE)
            // Nothing is written when there was no rotation, so the key reads back as DORMERO_NONE
            // (0) and rotationState stays null. An index of zero or below is never restored.
            if (impressionIndex > 0) {
                // The impression index is copied back unchanged, so the restored slot matches the
                // one first reported to analytics.
                rotationState = SaleCarouselManager.Presentation(
                    creative = SaleVariant.fromSlot(savedInstanceState.getInt(KEY_ROTATION_CREATIVE, DORMERO_NONE)),
                    impressionIndex = impressionIndex
                )
            }
        }

        // Register the sale variant this screen shows as analytics user properties.
        rotationState?.let {
            // Both properties are broadcast here and removed together in onDestroy. defaultPaywall
            // is broadcast afterwards, so when both exist the last Paywall Id sent is the
            // default's label.
            AnalyticsManager.broadcastEventPairs(
                "Sale Rotation Slot" to it.impressionIndex.toString()
            )
            it.creative?.let { v ->
                AnalyticsManager.broadcastEventPairs("Paywall Id" to v.label)
            }
        }
        defaultPaywall?.let {
            AnalyticsManager.broadcastEventPairs("Paywall Id" to it.label)
        }

        // Event: Sale Opened
        AnalyticsManager.trackAction(
            event = "Premium Sale View",
            source = source,
            category = null,
            code = null,
            type = saleType,
            action = "Premium Screen - Sale",
            label = null,
            nextScreen = intent.getStringExtra(AppConstants.extraEntryPoint),
        )


        // Event Bridge: Sale Reminder Log
        if (intent.hasExtra(AppConstants.fromKey)) {
            // Sent in addition to the Premium Sale View event whenever the launch intent carries
            // the from extra, with the source fixed rather than read from the field.
            AnalyticsManager.trackAction(
                event = "Sale Reminder - Opened",
                source = "Ad Sale",
                category = null,
                code = null,
                type = null,
                action = "Premium Screen - Sale",
                label = null,
            )
        }

        // Content is set last, after every field the composables read has been filled.
        setContent {
            AppTheme {
                saleContent()
            }
        }
    }

    override fun onDestroy() {
        // Mirrors the broadcasts in onCreate: a rotation removes both properties, otherwise only
        // the default Paywall Id is cleared.
        if (rotationState != null) {
            AnalyticsManager.removeUserProperties("Sale Rotation Slot", "Paywall Id")
        } else if (defaultPaywall != null) {
            AnalyticsManager.removeUserProperties("Paywall Id")
        }
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // The screen may be relaunched with a fresh sale offer intent.
        if (SaleOfferCountdown.handleResumeIntent(intent)) {
            // Only source changes, and only when the countdown handles the intent. The new value
            // reaches later purchase calls and the options paywall extras, since those callbacks
            // read the field when tapped.
            source = "Sale Offer"
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        rotationState?.let {
            outState.putInt(KEY_ROTATION_IMPRESSION, it.impressionIndex)
            // A presentation with no creative is stored as DORMERO_NONE, and that value is what
            // reaches fromSlot on restore.
            outState.putInt(KEY_ROTATION_CREATIVE, it.creative?.code ?: DORMERO_NONE)
        }
    }

    /**
     * The same keys must be used on save and restore, or a recreation finds no rotation and shows
     * the default variant.
     */
    companion object {
        // Default for the persisted rotation values.
        private const val DORMERO_NONE = 0

        // Keys for the A/B-rotation presentation persisted across recreation.
        private const val KEY_ROTATION_IMPRESSION = "sale_rotation_impression_index"
        private const val KEY_ROTATION_CREATIVE = "sale_rotation_creative_slot"
    }
}
