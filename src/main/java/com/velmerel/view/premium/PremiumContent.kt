/*
 * Composable body of the paywall: it finds the hosting activity, collects the view model's UI
 * state and drives PremiumScreen through callbacks. Purchase outcomes arrive as a purchaseEvent in
 * that state, and an effect keyed on it shows a message, sets the activity result and closes, or
 * clears the event. A flag set by restore shows a LoadingDialog until an outcome or dismissal
 * clears it.
 */
package com.velmerel.view.premium

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import app.transition.BaseActivity
import com.velmerel.managers.AnalyticsTracker
import com.velmerel.managers.LinkManager
import com.velmerel.managers.SnackbarController
import com.velmerel.managers.SnackbarDispatcher
import com.velmerel.managers.SnackbarEvent
import com.velmerel.managers.SnackbarMessage
import com.velmerel.view.premium.PremiumActivity.Companion.continueFromPremium
import com.velmerel.view.premium.PremiumActivity.Companion.viewModelOf
import app.view.components.LoadingDialog
import com.velmerel.utils.ExtraKeys
import app.utils.isResultOk as isOk
import utils.launchActivity
import app.utils.logScreenEvent
import paywall.PremiumScreen
import paywall.PurchaseResult
import paywall.createExtras
import res.R

@Composable
fun PremiumActivity.PremiumContent() {

    val context = LocalContext.current
    var currentContext: Context = LocalContext.current
    // Unwrap the context until the hosting activity is found
    val hostActivity: BaseActivity = run {
        while (currentContext is ContextWrapper) {
            val candidate = currentContext
            if (candidate is BaseActivity) {
                return@run candidate
            }
            currentContext = (candidate as ContextWrapper).baseContext
        }
        throw IllegalStateException("No activity found")
    }

    // Remembered so the host state survives recomposition; here only the failure path shows
    // through it.
    val snackbarController = remember { SnackbarController(SnackbarHostState()) }
    var showServerErrorFlag by remember { mutableStateOf(false) }

    val viewModel = viewModelOf()
    val state = viewModel.uiState.collectAsState()
    // Handles the options paywall's result: on OK it returns this screen's selectedProductId and
    // closes too; other results keep the paywall open.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.isOk()) {
            val data = Intent().putExtra(ExtraKeys.SELECTED_PRODUCT, state.value.selectedProductId)
            setResult(Activity.RESULT_OK, data)
            closeScreen(this)
        }
    }

    // Reruns whenever the event changes; Cancelled, Restored and Failed clear it after handling,
    // while Success closes the screen.
    LaunchedEffect(state.value.purchaseEvent) {
        when (state.value.purchaseEvent?.content) {
            is PurchaseResult.Success -> {
                SnackbarDispatcher.show(SnackbarEvent(context.getString(R.string.purchase_success)))
                val data = Intent().putExtra(ExtraKeys.SELECTED_PRODUCT, state.value.selectedProductId)
                setResult(Activity.RESULT_OK, data)
                closeScreen(this@PremiumContent)
            }

            is PurchaseResult.Cancelled -> {
                viewModel.clearPurchaseEvent()
            }

            is PurchaseResult.Restored -> {
                showServerErrorFlag = false
                SnackbarDispatcher.show(SnackbarEvent(context.getString(R.string.restore_success)))
                // Unlike Success, the OK result carries no product extra.
                setResult(Activity.RESULT_OK)
                closeScreen(this@PremiumContent)
                viewModel.clearPurchaseEvent()
            }

            is PurchaseResult.Failed -> {
                // Keeps the paywall open and shows a generic error in this screen's own snackbar.
                showServerErrorFlag = false
                snackbarController.show(SnackbarMessage.Text(context.getString(R.string.error_generic)))

                viewModel.clearPurchaseEvent()
            }

            else -> Unit
        }
    }

    if (showServerErrorFlag)
        LoadingDialog { showServerErrorFlag = false }

    // Primary CTA logs, then continues as back does. Restore shows the dialog before restoring.
    // Others opens OptionsPremiumActivity with the same premium args. An option tap purchases on
    // the host activity, and its outcome comes back through purchaseEvent.
    PremiumScreen(
        state = state.value,
        snackbarController = snackbarController,
        onPrimaryCta = {
            logScreenEvent(
                "Premium Screen",
                mapOf("Origin" to "Original Paywall", "type" to "Primary CTA")
            )
            continueFromPremium()
        },
        onRestore = {
            showServerErrorFlag = true
            viewModel.restorePurchases()
        },
        onOthers = {
            AnalyticsTracker.trackEvent("Premium - Others Touched", "Source Screen" to "Premium Screen - Old")
            val intent = Intent(this, OptionsPremiumActivity::class.java)
            intent.putExtras(createExtras(viewModel.premiumArgs))
            launchActivity(launcher, this, intent)
        },
        onOption = { viewModel.purchase(hostActivity) },
        onTerms = {
            AnalyticsTracker.track("Settings - Terms Touched")
            LinkManager.openUrl(hostActivity, context.getString(R.string.terms_url))
        }
    )

    // Back continues like the primary CTA, going home or closing, and logs through trackAction
    // with the same labels.
    BackHandler {
        AnalyticsTracker.trackAction(
            "Premium Screen",
            mapOf("Origin" to "Original Paywall", "type" to "Primary CTA")
        )
        continueFromPremium()
    }
}
