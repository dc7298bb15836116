/*
 * Shows the win-back premium offer in Compose and turns paywall outcomes into an activity result.
 * onCreate records launches from the win-back reminder, then sets content whose composable loads
 * sale products and watches the view model's one-shot events. Purchase and restore results set
 * RESULT_OK and close the screen, with a success toast. Plans chosen on OptionsPremiumActivity
 * come back through an activity-result launcher. Both back paths open an exit bottom sheet, and
 * leaving through it goes to registerHostBack.
 */
package com.velmerel.view.premium

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.InAppMessageManager
import com.velmerel.managers.NotificationIntentFactory
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.SnackbarMessage
import com.velmerel.managers.SnackbarStateHolder
import com.velmerel.managers.ToastMessage
import app.premium2.PaywallProducts
import app.premium2.PaywallViewModel
import com.velmerel.view.premium.viewmodel.PremiumSelected
import com.velmerel.view.quotes.QuotesHomeActivity
import app.resources.StringRes
import app.theme.AppTheme
import app.premium.NewPremiumWinbackScreen
import premium.PaywallEvent
import premium.toBundle
import app.utils.logScreenEvent
import app.transition.BaseActivity
import app.view.components.LoadingDialog as LoadingOverlay
import app.view.components.WinbackExitBottomSheet
import app.notification2.WinbackNotification
import app.utils.ActivityUtils
import app.utils.AppConstants
import app.utils.launchSplitVertical
import app.utils.LegalUrls

class WinbackPremiumActivity : BaseActivity() {

    /**
     * Obtained with viewModels(), so the paywall state and its pending event outlive recomposition
     * and configuration changes.
     */
    private val viewModel: PaywallViewModel by viewModels()

    @Composable
    private fun WinbackContent() {
        val context = LocalContext.current

        // Walk up the context chain to the hosting activity.
        var current: Context = LocalContext.current
        // The ContextWrapper check must come first: an activity is itself a ContextWrapper, so a
        // hosting BaseActivity stops the loop before a non-wrapper base context can throw.
        while (true) {
            if (current !is ContextWrapper) {
                throw IllegalStateException("No activity found")
            }
            if (current is BaseActivity) {
                break
            }
            current = current.baseContext
        }
        val hostActivity = current as BaseActivity

        // Remembered so the same snackbar host is kept across recompositions instead of being
        // rebuilt and losing queued messages.
        val snackbarHostState = remember { SnackbarStateHolder(SnackbarHostState()) }
        val keepSystemBarsDark = false
        var isPurchasing by remember { mutableStateOf(false) }
        var isBottomSheetShown by remember { mutableStateOf(false) }
        val uiState by viewModel.state.collectAsState()

        // Keyed on Unit, so products load once when this content enters composition and not on
        // every recomposition.
        LaunchedEffect(Unit) {
            viewModel.loadProducts(PaywallProducts.saleBucket(context))
        }

        // Only RESULT_OK from the options screen is passed on, with this screen's origin attached.
        // A cancelled options screen returns the user here with the offer still shown.
        val optionsLauncher =
            rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                if (result.resultCode == RESULT_OK) {
                    val resultIntent = Intent().putExtra(AppConstants.originKey, uiState.origin)
                    setResult(RESULT_OK, resultIntent)
                    closeScreen(this)
                }
            }

        // Keyed on the event, so each new event object restarts the effect. Branches that call
        // clearEvent reset the event so the same case is not handled twice.
        LaunchedEffect(uiState.event) {
            when (uiState.event?.content) {
                is PaywallEvent.Ignored -> viewModel.clearEvent()
                is PaywallEvent.Purchased -> {
                    InAppMessageManager.addMessage(ToastMessage(context.getString(StringRes.purchase_success)))
                    val resultIntent = Intent().putExtra(AppConstants.originKey, uiState.origin)
                    setResult(RESULT_OK, resultIntent)
                    closeScreen(this@WinbackPremiumActivity)
                }

                is PaywallEvent.NotRestored -> {
                    // Clears the flag set by onRestoreClicked, removing the loading overlay so the
                    // snackbar can be seen.
                    isPurchasing = false
                    snackbarHostState.showMessage(SnackbarMessage.Text(context.getString(StringRes.nothing_restored)))
                    viewModel.clearEvent()
                }

                is PaywallEvent.Restored -> {
                    isPurchasing = false
                    InAppMessageManager.addMessage(ToastMessage(context.getString(StringRes.restore_success)))
                    // Unlike the purchase path, this result carries no origin extra.
                    setResult(RESULT_OK)
                    closeScreen(this@WinbackPremiumActivity)
                    viewModel.clearEvent()
                }

                else -> Unit
            }
        }

        // The overlay's dismiss callback clears the same flag, so the user can close it without
        // waiting for a restore event.
        if (isPurchasing) {
            LoadingOverlay(
                stringResource(StringRes.purchase_loading),
                { isPurchasing = false },
            )
        }

        val onPlanSelected: (PremiumSelected) -> Unit = {
            viewModel.selectPlan(it)
        }

        // Purchases go through hostActivity because the billing flow needs an activity. Restore
        // raises the overlay first, and the result arrives later as a Restored or NotRestored
        // event.
        NewPremiumWinbackScreen(
            state = uiState,
            snackbarState = snackbarHostState,
            onChangeProduct = onPlanSelected,
            onBackClicked = {
                logScreenEvent("Winback Premium Screen", mapOf("Origin" to "Winback"))
                isBottomSheetShown = true
            },
            onRestoreClicked = {
                isPurchasing = true
                viewModel.restorePurchases()
            },
            onOthersClicked = {
                AnalyticsManager.trackEvent("Premium - Others Touched", "Source Screen" to "Winback")
                val intent = Intent(this, OptionsPremiumActivity::class.java)
                intent.putExtras(viewModel.premiumInfo().toBundle())
                optionsLauncher.launchSplitVertical(this, intent)
            },
            onPurchaseClicked = {
                viewModel.purchase(hostActivity)
            },
            onTermsClicked = {
                AnalyticsManager.trackEvent("Settings - Terms Touched", "Source Screen" to "Winback")
                NotificationIntentFactory.openUrl(hostActivity, LegalUrls.getTermsUrl(context))
            },
        )

        // Back press opens the winback bottom sheet instead of leaving directly.
        BackHandler {
            // Logs the same event as onBackClicked, so system back and the on-screen back button
            // behave the same way.
            logScreenEvent("Winback Premium Screen", mapOf("Origin" to "Winback"))
            isBottomSheetShown = true
        }

        if (isBottomSheetShown) {
            // The first callback only hides the sheet and keeps the user on the offer. The other
            // two also leave the screen through registerHostBack.
            WinbackExitBottomSheet(
                {
                    isBottomSheetShown = false
                },
                {
                    isBottomSheetShown = false
                    registerHostBack()
                },
                {
                    isBottomSheetShown = false
                    registerHostBack()
                },
            )
        }
    }

    private fun registerHostBack() {
        // Premium users are sent to QuotesHomeActivity and this screen is finished. Everyone else
        // goes through closeScreen.
        if (SettingsManager.isPremium()) {
            val playIntent = Intent(this, QuotesHomeActivity::class.java)
            startActivity(playIntent)
            finish()
        } else {
            closeScreen(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The null check limits reminder tracking to the first creation, so an activity recreated
        // after rotation is not counted again. A premium user who opens the reminder is finished
        // before any content is set.
        if (savedInstanceState == null && intent.getBooleanExtra("extra_winback_reminder", false)) {
            WinbackNotification.trackLaunch(this)
            if (SettingsManager.isPremium()) {
                finish()
                return
            }
        }

        setContent {
            AppTheme {
                WinbackContent()
            }
        }
    }
}
