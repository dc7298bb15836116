/*
 * Shows the premium purchase screen in Compose and turns the view model's purchase events into
 * toasts, snackbars, activity results and closing the screen. On start it loads a config built
 * from the context into NewHtwPremiumViewModel. It then picks one of three paywall layouts from
 * the config variant and the navigation origin, and gives each layout the same set of action
 * lambdas. A purchase, a restore or an OK result from the options screen sets RESULT_OK and closes
 * the screen. A local flag shows a loading dialog while a restore runs.
 */
package com.velmerel.view.premium.newpremium

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import app.transition.BaseActivity
import com.velmerel.managers.AnalyticsTracker
import com.velmerel.managers.SnackbarMessage
import com.velmerel.managers.ToastHelper
import com.velmerel.managers.ToastManager
import com.velmerel.managers.ToastMessage
import com.velmerel.managers.rememberSnackbarController
import app.view.components.LoadingDialog
import com.velmerel.utils.ExtraKeys as IntentExtras
import app.utils.isResultOk
import com.velmerel.utils.launchWithTransition
import extensions.logPremiumClosed
import resources.R
import screens.PaywallScreenPreview as AlternativePremiumScreen
import screens.DefaultPremiumScreen
import app.loading.dots.GamesPremiumScreen
import screens.PremiumActions
import app.theme.AppTheme
import viewmodel.NewHtwPremiumViewModel
import premium.PaywallEvent as PurchaseEvent
import viewmodel.buildPremiumConfig
import viewmodel.createPremiumExtras

class NewHtwPremiumActivity : BaseActivity() {

    /**
     * viewModels() scopes the view model to this activity, so its UI state outlives recompositions
     * and configuration changes.
     */
    private val viewModel: NewHtwPremiumViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupWindow()

        setContent {
            AppTheme {
                val context = LocalContext.current

                // Walk up the context wrappers to the hosting activity
                val baseActivity: BaseActivity = run {
                    var current: Context = LocalContext.current
                    while (current is ContextWrapper) {
                        if (current is BaseActivity) return@run current
                        current = current.baseContext
                    }
                    // Reached only when the wrapper chain ends without meeting a BaseActivity,
                    // which makes composition fail.
                    throw IllegalStateException("No activity found")
                }

                val snackbarController = rememberSnackbarController()
                // Controls the loading dialog; only the restore action sets it, so a purchase
                // never shows the dialog.
                var flagForPurchase by remember { mutableStateOf(false) }
                // Each new UI state from the view model triggers a recomposition that reads fresh
                // values from state.
                val state by viewModel.uiState.collectAsState()

                // Keyed on Unit, so load runs once each time this content enters composition, not
                // on every recomposition.
                LaunchedEffect(Unit) {
                    viewModel.load(buildPremiumConfig(context))
                }

                // Re-runs only when the event object changes; a null from getContentIfNotHandled
                // goes to the else branch and does nothing.
                LaunchedEffect(state.event) {
                    when (state.event?.getContentIfNotHandled()) {

                        is PurchaseEvent.Purchased -> {
                            val purchaseCompletedMessage = context.getString(R.string.premium_purchase_success)

                            ToastManager.show(ToastMessage(purchaseCompletedMessage))

                            // The caller receives the product id that is selected at the moment
                            // the purchase completes.
                            setResult(
                                Activity.RESULT_OK, Intent().putExtra(
                                    IntentExtras.SELECTED_PRODUCT,
                                    state.selectedProductId,
                                )
                            )

                            closeScreen(this@NewHtwPremiumActivity)
                        }

                        is PurchaseEvent.Ignored -> {
                            // An ignored event only clears the pending event; nothing is shown.
                            viewModel.onEventHandled()
                        }

                        is PurchaseEvent.PurchaseFailed -> {
                            // Hide the restore loading dialog before reporting the error, so the
                            // dialog does not cover the snackbar.
                            flagForPurchase = false

                            val message = context.getString(R.string.purchase_error)

                            snackbarController.show(SnackbarMessage.Error(message))

                            viewModel.onEventHandled()
                        }

                        is PurchaseEvent.Restored -> {
                            flagForPurchase = false

                            val purchaseCompletedMessage = context.getString(R.string.premium_purchase_restored)

                            ToastManager.show(ToastMessage(purchaseCompletedMessage))

                            // A restore returns RESULT_OK with no product id, unlike the purchase
                            // paths.
                            setResult(Activity.RESULT_OK)

                            closeScreen(this@NewHtwPremiumActivity)

                            viewModel.onEventHandled()
                        }

                        else -> Unit
                    }
                }

                // The dialog's callback clears the flag, which removes the dialog on the next
                // recomposition.
                if (flagForPurchase) {
                    LoadingDialog {
                        flagForPurchase = false
                    }
                }

                // Launches the options screen; only an OK result sets a result here and closes
                // this screen, while any other result leaves the paywall open.
                val launcher = rememberLauncherForActivityResult(
                    ActivityResultContracts.StartActivityForResult()
                ) { result ->
                    if (result.isResultOk()) {
                        setResult(
                            Activity.RESULT_OK, Intent().putExtra(
                                IntentExtras.SELECTED_PRODUCT,
                                state.selectedProductId,
                            )
                        )

                        closeScreen(this@NewHtwPremiumActivity)
                    }
                }

                // The lambdas, in order, start a purchase, restore purchases, close, open the
                // terms link, open the options screen and change the selected option; the set is
                // rebuilt only when selectedProductId changes.
                val actions = remember(state.selectedProductId) {
                    PremiumActions(
                        {
                            // Passes the hosting activity found by the context walk above.
                            viewModel.purchase(baseActivity)
                        },
                        {
                            // Show the loading dialog before the restore starts; a Restored or
                            // PurchaseFailed event clears it.
                            flagForPurchase = true

                            viewModel.restorePurchases()
                        },
                        {
                            logPremiumClosed("Premium Screen")

                            // Closes without setting a result, unlike the purchase and restore
                            // paths.
                            closeScreen(baseActivity)
                        },
                        {
                            AnalyticsTracker.logEvent("Settings - Terms Touched")

                            // The terms_url string resource is what gets passed to openLink as the
                            // link.
                            val message = context.getString(R.string.terms_url)

                            ToastHelper.openLink(baseActivity, message)
                        },
                        {
                            AnalyticsTracker.logEventWithProperty(
                                "Premium - Others Touched",
                                "Source Screen" to "Premium Screen - Htw",
                            )

                            launcher.launchWithTransition(
                                baseActivity,
                                Intent(this@NewHtwPremiumActivity, NewPremiumOptionsActivity::class.java).apply {
                                    // Forwards the view model's premium args, so the options
                                    // screen is built from the same arguments as this one.
                                    putExtras(createPremiumExtras(viewModel.premiumArgs))
                                }
                            )
                        },
                        viewModel::changeSelection,
                    )
                }

                // Any non-zero variant shows the alternative paywall whatever the origin; for
                // example, variant 1 with origin "Games Library" still gets the alternative
                // screen.
                if (state.config.variant != 0) {
                    AlternativePremiumScreen(
                        state,
                        snackbarController,
                        actions.onTermsAndPrivacyClick,
                        actions.onOthersClick,
                        actions.onPurchaseClick,
                        actions.onPremiumOptionClick,
                        actions.onDismissPremiumClick,
                    )
                } else {
                    // A null origin becomes an empty string, which does not match "Games Library"
                    // and falls through to the default screen.
                    val origin = viewModel.premiumArgs.origin ?: ""

                    if (origin == "Games Library") {
                        // The games layout gets a no-op restore callback and no option-selection
                        // callback, so restore and option changes are unavailable there.
                        GamesPremiumScreen(
                            state,
                            snackbarController,
                            onPurchaseClicked = actions.onPurchaseClick,
                            onOthersClicked = actions.onOthersClick,
                            onBackClicked = actions.onDismissPremiumClick,
                            onTermsClicked = actions.onTermsAndPrivacyClick,
                            onRestoreClicked = {},
                        )
                    } else {
                        DefaultPremiumScreen(
                            state,
                            snackbarController,
                            actions.onRestoreClick,
                            actions.onPurchaseClick,
                            actions.onOthersClick,
                            actions.onDismissPremiumClick,
                            actions.onTermsAndPrivacyClick,
                            actions.onPremiumOptionClick,
                        )
                    }
                }

                // A back press logs the close with logScreenClosed rather than logPremiumClosed,
                // and sets no result before closing.
                BackHandler {
                    AnalyticsTracker.logScreenClosed("Premium Screen")

                    closeScreen(this@NewHtwPremiumActivity)
                }
            }
        }
    }
}
