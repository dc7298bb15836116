/*
 * Shows the New Year sale offer in Compose and turns purchase events into user feedback. onCreate
 * copies promo extras from the launching intent into fields, then renders NewYearSaleScreen only
 * when the view model's product passes isProductLegal. The view model's state drives a loading
 * dialog and purchase events that show snackbars; purchases and failures also close the screen
 * after one second. When the user asks for other options, the stored fields are forwarded to
 * PremiumOptionsActivity, and a successful result from it sets RESULT_OK here and closes this
 * screen.
 */
package com.velmerel.view.premium.specialoffer

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import com.velmerel.managers.AnalyticsTracker
import com.velmerel.managers.AppPrefs
import com.velmerel.managers.SnackbarController
import com.velmerel.managers.SnackbarMessage.Text as SnackbarMessage
import com.velmerel.managers.ToastHelper
import com.velmerel.view.premium.PremiumOptionsActivity
import newyearsale.NewYearSaleScreen
import newyearsale.NewYearSaleViewModel
import helpers.IntentKeys
import helpers.isProductLegal
import helpers.isSuccess
import app.theme.AppTheme
import app.transition.BaseActivity
import app.view.components.LoadingDialog
import purchase.PurchaseEvent
import resources.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class NewYearSaleActivity : BaseActivity() {

    private val viewModel: NewYearSaleViewModel by viewModels()

    /**
     * Holds a fixed label rather than the extra's value; it stays null when the launching intent
     * lacks the source-screen extra.
     */
    private var sourceScreen: String? = null
    private var promoId: String? = null
    private var promoCode: String? = null
    private var promoName: String? = null
    private var fromSplash: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only the presence of the extra matters here; its contents are never read.
        if (intent.hasExtra(IntentKeys.SOURCE_SCREEN)) {
            sourceScreen = "New Year Screen"
        }
        if (intent.hasExtra(IntentKeys.PROMO_ID)) {
            promoId = intent.getStringExtra(IntentKeys.PROMO_ID)
        }
        if (intent.hasExtra(IntentKeys.PROMO_CODE)) {
            promoCode = intent.getStringExtra(IntentKeys.PROMO_CODE)
        }
        if (intent.hasExtra(IntentKeys.PROMO_NAME)) {
            promoName = intent.getStringExtra(IntentKeys.PROMO_NAME)
        }
        if (intent.hasExtra("from_splash")) {
            fromSplash = intent.getBooleanExtra("from_splash", false)
        }
        setContent {
            AppTheme {
                val snackbarController = remember { SnackbarController(SnackbarHostState()) }
                val scope = rememberCoroutineScope()

                // Walk the context wrappers up to the hosting activity
                val activity = run {
                    var context: Context = this@NewYearSaleActivity
                    while (context is ContextWrapper) {
                        if (context is NewYearSaleActivity) {
                            return@run context
                        }
                        context = context.baseContext
                    }
                    // The loop matches on its first pass because it starts from this activity
                    // itself, so this throw is reached only if the wrapper chain holds no
                    // NewYearSaleActivity.
                    throw IllegalStateException("No activity found")
                }

                // Reading viewState.value below subscribes this content to state changes, so the
                // loading dialog, event handling and screen recompose on each update.
                val viewState = viewModel.state.collectAsState()

                val activityResultLauncher = rememberLauncherForActivityResult(
                    contract = ActivityResultContracts.StartActivityForResult()
                ) { result -> onResult(result) }

                // Keyed on Unit, so this runs once each time the content enters composition, such
                // as after a configuration change recreates the activity. A counter of 4 becomes
                // 5.
                LaunchedEffect(Unit) {
                    val newVal = AppPrefs.newYearSaleCounter.plus(1)
                    AppPrefs.newYearSaleCounter = newVal
                }

                viewState.value.let {
                    // The dialog stays in composition only while isLoading is true and disappears
                    // on the next state without it.
                    if (it.isLoading) {
                        LoadingDialog {
                        }
                    }
                }

                // Keyed on the event object, so each new event reruns the effect. A null event or
                // content takes the else branch.
                LaunchedEffect(viewState.value.purchaseEvent) {
                    when (viewState.value.purchaseEvent?.getContentIfNotHandled()) {
                        PurchaseEvent.Dismissed -> Unit
                        PurchaseEvent.Purchased -> {
                            // Two separate coroutines start the one-second close timer alongside
                            // the snackbar rather than after show returns.
                            scope.launch { snackbarController.show(message = SnackbarMessage(getString(R.string.thanks_purchase))) }
                            scope.launch {
                                delay(1000L)
                                closeScreen(this@NewYearSaleActivity)
                            }
                        }
                        // A restore only reports the prior purchase and leaves the screen open.
                        PurchaseEvent.Restored -> scope.launch {
                            snackbarController.show(message = SnackbarMessage(getString(R.string.you_had_purchase)))
                        }
                        PurchaseEvent.Failed -> {
                            scope.launch { snackbarController.show(message = SnackbarMessage(getString(R.string.purchase_failed))) }
                            scope.launch {
                                delay(1000L)
                                closeScreen(this@NewYearSaleActivity)
                            }
                        }
                        else -> Unit
                    }
                }

                // When the product fails this check nothing is drawn, though the loading dialog
                // and back handler still work.
                if (isProductLegal(viewState.value.product)) {
                    NewYearSaleScreen(
                        snackbarController = snackbarController,
                        viewState = viewState.value,
                        closeScreen = { closeScreen(this@NewYearSaleActivity) },
                        onOptionSelected = { viewModel.selectOption(activity) },
                        onRestoreTouch = { restorePurchases() },
                        onOthersTouch = { goOthersScreen(activityResultLauncher) },
                        onNotLegal = { ToastHelper.showToast(this, getString(R.string.something_wrong)) }
                    )
                }

                BackHandler {
                    onCloseClicked()
                }
            }
        }
    }

    /**
     * Any result that isSuccess rejects is ignored, so the user stays on this screen.
     */
    private fun onResult(activityResult: ActivityResult) {
        if (activityResult.isSuccess()) {
            finishWithToast()
        }
    }

    /**
     * With the default empty text, the result intent carries no toast extra; onResult uses that
     * default.
     */
    private fun finishWithToast(toast: String = "") {
        val data = Intent()
        if (toast.isNotEmpty()) {
            data.putExtra("toast_message", toast)
        }
        setResult(RESULT_OK, data)
        closeScreen(this@NewYearSaleActivity)
    }

    private fun restorePurchases() {
        // The event is tracked before the view model starts the restore, whose outcome returns
        // through purchaseEvent.
        AnalyticsTracker.trackEvent("Restore Touched", "Source Screen" to "New Year Screen")
        viewModel.restorePurchases()
    }

    private fun goOthersScreen(activityResultLauncher: ActivityResultLauncher<Intent>) {
        AnalyticsTracker.trackEvent("Premium - Others Touched", "Source Screen" to "New Year Screen")
        // Fields that were never set are passed as null extras, so the next screen sees the same
        // promo data this one received.
        activityResultLauncher.launch(Intent(this, PremiumOptionsActivity::class.java).apply {
            putExtra(IntentKeys.SOURCE_SCREEN, sourceScreen)
            putExtra(IntentKeys.PROMO_ID, promoId)
            putExtra(IntentKeys.PROMO_CODE, promoCode)
            putExtra(IntentKeys.PROMO_NAME, promoName)
        })
    }

    private fun onCloseClicked() {
        // Both the back press and this path record the screen before closing, while the on-screen
        // close button calls closeScreen directly without tracking.
        AnalyticsTracker.trackScreen("New Year Screen")
        closeScreen(this@NewYearSaleActivity)
    }
}
