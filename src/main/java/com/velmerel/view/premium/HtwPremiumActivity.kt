/*
 * Shows a paywall in Compose, driven by the state flow of an activity-scoped PaywallViewModel. On
 * entry it loads products; purchase and restore events from that state become toasts or snackbars,
 * an activity result, and closing the screen. Two result launchers handle child screens: the
 * options screen closes this one only on success, and the sale screen closes it on any outcome.
 * The close button and system back both go through openSaleOffer, which may show a sale screen
 * before leaving. A remembered flag keeps the restoring dialog visible from the restore click
 * until a restore event or a dismissal.
 */
package com.velmerel.view.premium

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.BackHandler
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import app.transition.BaseActivity
import com.velmerel.managers.AdSaleOffer
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.AppLauncher
import com.velmerel.managers.PremiumIntents
import com.velmerel.managers.SnackbarMessage
import com.velmerel.managers.ToastManager
import com.velmerel.managers.ToastMessage
import com.velmerel.managers.rememberSnackbarHostState
import app.view.components.LoadingDialog as DialogRestoreFailed
import app.premium2.PaywallState
import app.premium2.PaywallViewModel
import app.premium2.PlanType
import app.premium2.PaywallProducts
import premium.PaywallEvent
import screens.PremiumActions
import premium.toBundle
import app.resources.StringRes
import app.loading.dots.DualPremiumScreen
import app.loading.dots.GamesPremiumScreen
import screens.PaywallScreenPreview
import app.theme.AppTheme
import app.utils.AppConstants
import app.utils.isResultOk as isOk
import com.velmerel.utils.launchWithTransition
import app.utils.LegalUrls
import utils.trackPaywallClosed

class HtwPremiumActivity : BaseActivity() {

    /**
     * Obtained through viewModels(), so the same instance survives configuration changes for this
     * activity.
     */
    private val viewModel: PaywallViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent(null) {
            outerContent()
        }
    }

    @Composable
    private fun outerContent() {

        AppTheme {
            premiumScreen()
        }
    }

    @Composable
    private fun premiumScreen() {
        val context = LocalContext.current

        // Walks the context chain up to the hosting activity
        var current: Context = LocalContext.current
        // Each pass unwraps one ContextWrapper through baseContext and stops at the first
        // BaseActivity; reaching a context that is not a wrapper throws.
        while (true) {
            if (current !is ContextWrapper) {
                throw IllegalStateException("No activity found")
            }
            if (current is BaseActivity) {
                break
            }
            current = current.baseContext
        }
        val activity = current as BaseActivity

        val snackbarHostState = rememberSnackbarHostState()
        // Held with remember, not rememberSaveable, so the restoring dialog is not restored after
        // the activity is recreated.
        val dialogFlag = remember { mutableStateOf(false) }
        val state = viewModel.state.collectAsState()

        // Keyed on Unit, so products load once when this composable enters composition, not on
        // every recomposition.
        LaunchedEffect(Unit) {
            viewModel.loadProducts(PaywallProducts.postOnboardingBucket(context))
        }

        // Reacts to one-shot paywall events
        LaunchedEffect(paywallStateOf(state).event) {
            val event = paywallStateOf(state).event?.peekContent()
            if (event != null) {
                when (event) {
                    is PaywallEvent.Purchased -> {
                        ToastManager.show(ToastMessage(context.getString(StringRes.purchaseSuccess)))
                        // The result carries the current source so the caller receives it
                        // alongside RESULT_OK.
                        setResult(
                            Activity.RESULT_OK,
                            Intent().putExtra(AppConstants.EXTRA_SOURCE, paywallStateOf(state).source)
                        )
                        closeScreen(this@HtwPremiumActivity)
                    }

                    is PaywallEvent.Error -> {
                        viewModel.clearEvent()
                    }

                    is PaywallEvent.NotRestored -> {
                        // The restoring dialog is hidden before the snackbar is shown, and the
                        // event is cleared afterwards so a later recomposition does not show the
                        // message again.
                        resetFlag(dialogFlag)
                        snackbarHostState.showMessage(
                            SnackbarMessage.Text(context.getString(StringRes.restoreFailed))
                        )
                        viewModel.clearEvent()
                    }

                    is PaywallEvent.Restored -> {
                        resetFlag(dialogFlag)
                        ToastManager.show(ToastMessage(context.getString(StringRes.restoreSuccess)))
                        setResult(Activity.RESULT_OK)
                        closeScreen(this@HtwPremiumActivity)
                        viewModel.clearEvent()
                    }

                    else -> {}
                }
            }
        }

        // While the flag is true the loading dialog stays up; its dismiss callback clears the
        // flag.
        if (isDialogShown(dialogFlag)) {
            DialogRestoreFailed(stringResource(StringRes.restoring)) {
                resetFlag(dialogFlag)
            }
        }

        // Receives the result from OptionsPremiumActivity; a non-OK result leaves the user on this
        // paywall.
        val purchaseLauncher = rememberLauncherForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            handleSubscriptionResult(this, state, result)
        }

        // Receives the result from the sale screen; this screen closes whatever that screen
        // returns.
        val saleLauncher = rememberLauncherForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            handleResultFinish(this, state, result)
        }

        // Rebuilt only when the source changes; openSaleOffer still reads the state at call time.
        val closeWithOffer = remember(paywallStateOf(state).source) {
            { openSaleOffer(context, saleLauncher, activity, this, state) }
        }

        fun launchPurchase() {
            viewModel.purchase(activity)
        }

        fun onRestoreClicked() {
            setFlagValue(dialogFlag, true)
            viewModel.restorePurchases()
        }

        fun onCloseClicked() {
            trackPaywallClosed(this@HtwPremiumActivity, "Premium Screen")
            closeWithOffer()
        }

        fun onTermsClicked() {
            AnalyticsManager.logEvent("Settings - Terms Touched")
            AppLauncher.openUrl(activity, LegalUrls.getTermsUrl(context))
        }

        fun onOthersClicked() {
            AnalyticsManager.logEventWithProperty(
                "Premium - Others Touched",
                "Source Screen" to "Premium Screen - Htw"
            )

            val intent = Intent(this@HtwPremiumActivity, OptionsPremiumActivity::class.java)
            intent.putExtras(viewModel.premiumInfo().toBundle())
            purchaseLauncher.launchWithTransition(activity, intent)
        }

        // Choosing a plan other than the current one starts a purchase at once. For example,
        // previous monthly and tap yearly gives selectPlan then purchase; tapping monthly again
        // only calls selectPlan.
        fun onPlanSelected(plan: PlanType) {
            val previous = paywallStateOf(state).selectedPlan
            viewModel.selectPlan(plan)
            if (plan != previous) {
                launchPurchase()
            }
        }

        // Keyed on source, so these references keep pointing at the local functions from the
        // composition where the source last changed.
        val actions = remember(paywallStateOf(state).source) {
            PremiumActions(
                ::launchPurchase,
                ::onRestoreClicked,
                ::onCloseClicked,
                ::onTermsClicked,
                ::onOthersClicked,
                ::onPlanSelected
            )
        }

        // Any nonzero variant uses the preview layout; variant 0 picks a layout by origin. For
        // example, variant 2 gives PaywallScreenPreview, and variant 0 with origin "Games Library"
        // gives GamesPremiumScreen.
        if (paywallStateOf(state).config.variant != 0) {
            PaywallScreenPreview(
                paywallStateOf(state),
                snackbarHostState,
                actions.onTerms,
                actions.onOthers,
                actions.onPurchase,
                actions.onPlanSelected,
                actions.onClose
            )
        } else {
            val origin = viewModel.premiumInfo().origin
            // A null origin counts as empty and falls through to the dual layout.
            if ((origin ?: "") == "Games Library") {
                // This layout gets no plan-change callback, so onPlanSelected cannot fire from it.
                GamesPremiumScreen(
                    paywallStateOf(state),
                    snackbarHostState,
                    onBackClicked = actions.onClose,
                    onRestoreClicked = actions.onRestore,
                    onOthersClicked = actions.onOthers,
                    onPurchaseClicked = actions.onPurchase,
                    onTermsClicked = actions.onTerms
                )
            } else {
                DualPremiumScreen(
                    paywallStateOf(state),
                    snackbarHostState,
                    onChangeProduct = actions.onPlanSelected,
                    onBackClicked = actions.onClose,
                    onRestoreClicked = actions.onRestore,
                    onOthersClicked = actions.onOthers,
                    onPurchaseClicked = actions.onPurchase,
                    onTermsClicked = actions.onTerms
                )
            }
        }

        // Intercepts system back while composed and routes it through the same path as the close
        // button, so back can also bring up the sale offer.
        BackHandler {
            AnalyticsManager.logBackPressed("Premium Screen")
            closeWithOffer()
        }

    }

    /**
     * Reading the state here during composition makes the dialog recompose when the flag changes.
     */
    private fun isDialogShown(value: MutableState<Boolean>): Boolean {
        return value.value
    }

    private fun resetFlag(value: MutableState<Boolean>) {
        setFlagValue(value, false)
    }

    /**
     * The single write point for the dialog flag; the restore click sets it true and restore
     * events or dismissal set it false.
     */
    private fun setFlagValue(value: MutableState<Boolean>, newValue: Boolean) {
        value.value = newValue
    }

    /**
     * Used for the options screen. On OK it forwards success with the current source and closes;
     * any other result is ignored.
     */
    private fun handleSubscriptionResult(activity: HtwPremiumActivity, state: State<PaywallState>, result: ActivityResult) {
        if (result.isOk()) {
            activity.setResult(
                Activity.RESULT_OK,
                Intent().putExtra(AppConstants.EXTRA_SOURCE, state.value.source)
            )
            activity.closeScreen(activity)
        }
    }

    /**
     * Calling this in the composable body reads state.value, which subscribes the composition to
     * state changes.
     */
    private fun paywallStateOf(state: State<PaywallState>): PaywallState = state.value

    /**
     * Unlike handleSubscriptionResult, the close happens outside the OK check, so a cancelled sale
     * screen also closes this paywall.
     */
    private fun handleResultFinish(activity: HtwPremiumActivity, state: State<PaywallState>, result: ActivityResult) {
        if (result.isOk()) {
            activity.setResult(
                Activity.RESULT_OK,
                Intent().apply {
                    putExtra(AppConstants.EXTRA_SOURCE, paywallStateOf(state).source)
                }
            )
        }
        activity.closeScreen(activity)
    }

    // Offers a sale before leaving when the source qualifies, otherwise closes
    private fun openSaleOffer(
        context: Context,
        launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
        activity: BaseActivity,
        premiumActivity: HtwPremiumActivity,
        state: State<PaywallState>
    ) {
        // All three checks must pass: the source is non-null, the source is listed in saleSources,
        // and isAvailable is true. Otherwise the screen closes directly.
        val source = paywallStateOf(state).source
        if (source != null && AdSaleOffer.saleSources().contains(source) && AdSaleOffer.isAvailable()) {
            // The offer is marked shown before the sale screen is launched.
            AdSaleOffer.markShown()
            val intent = PremiumIntents.create(context).apply {
                // The launched screen receives "Ad Sale" as its source, while the offer itself is
                // chosen from this paywall's original source.
                putExtra(AppConstants.EXTRA_SOURCE, "Ad Sale")
                putExtra(AppConstants.EXTRA_PLACEMENT, "Sale Offer Cascade")
                putExtra(AppConstants.EXTRA_OFFER, AdSaleOffer.offerFor(source))
            }
            launcher.launchWithTransition(activity, intent)
        } else {
            premiumActivity.closeScreen(activity)
        }
    }

}
