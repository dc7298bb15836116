/*
 * Shows a sale paywall in Compose whose content follows the state exposed by PaywallViewModel.
 * onCreate first copies attribution extras from the launching intent into fields and logs a screen
 * view, then builds the UI. Purchase and restore outcomes arrive as events in that state; an
 * effect turns each into a snackbar and, on success, closes the screen one second later. Back
 * presses close at once for premium users and otherwise open an exit dialog. A secondary button
 * opens PremiumOptionsActivity with the same extras, and an OK result from it closes this screen
 * with RESULT_OK.
 */
package com.velmerel.view.premium.sale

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
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import app.transition.BaseActivity
import premium.PaywallEvent as PurchaseStatus
import com.velmerel.managers.AnalyticsTracker
import com.velmerel.managers.AppPrefs
import com.velmerel.managers.SnackbarMessage
import com.velmerel.managers.ToastHelper
import com.velmerel.managers.rememberSnackbarController
import com.velmerel.view.premium.PremiumOptionsActivity
import components.ExitDialog
import app.view.components.LoadingDialog
import app.view.components.ScreenBackHandler
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import paywall.PaywallScreen
import app.premium2.PaywallViewModel
import resources.R
import app.theme.AppTheme
import utils.IntentExtras
import app.utils.allNotNull
import app.utils.isResultOk

class PremiumSaleActivity : BaseActivity() {

    /**
     * Each of these stays null unless its extra is present; the four strings are forwarded
     * unchanged to PremiumOptionsActivity.
     */
    private var source: String? = null
    private var placement: String? = null
    private var campaign: String? = null
    private var variant: String? = null
    private var fromSplash: Boolean = false

    /**
     * viewModels() ties the ViewModel to this activity, so its state outlives configuration
     * changes while the activity's remembered Compose values do not.
     */
    private val viewModel: PaywallViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // hasExtra guards each read, so a missing key leaves the field at its default instead of
        // overwriting it.
        intent.takeIf { it.hasExtra(IntentExtras.EXTRA_SOURCE) }?.let {
            source = it.getStringExtra(IntentExtras.EXTRA_SOURCE)
        }
        intent.takeIf { it.hasExtra(IntentExtras.EXTRA_PLACEMENT) }?.let {
            placement = it.getStringExtra(IntentExtras.EXTRA_PLACEMENT)
        }

        intent.takeIf { it.hasExtra(IntentExtras.EXTRA_CAMPAIGN) }?.let {
            campaign = it.getStringExtra(IntentExtras.EXTRA_CAMPAIGN)
        }

        intent.takeIf { it.hasExtra(IntentExtras.EXTRA_VARIANT) }?.let {
            variant = it.getStringExtra(IntentExtras.EXTRA_VARIANT)
        }

        intent.takeIf { it.hasExtra("from_splash") }?.let {
            fromSplash = it.getBooleanExtra("from_splash", false)
        }

        // Only the presence of the reminder extra picks the screen name; its value is never read.
        if (intent.hasExtra(IntentExtras.EXTRA_SALE_REMINDER)) {
            AnalyticsTracker.trackScreen(
                "Sale Reminder - Opened", "Ad Sale", null, null, null,
                "Premium Screen - Sale", null
            )
        } else {
            AnalyticsTracker.trackScreen(
                "Premium Sale View", "Ad Sale", null, null, null,
                "Premium Screen - Sale", null
            )
        }

        setContent {
            AppTheme {
                val snackbarController = rememberSnackbarController()
                val scope = rememberCoroutineScope()

                // Walk the context chain up to the hosting activity
                val activity = run {
                    // Starting from this activity, the first check already matches; the activity
                    // found here is the one later handed to viewModel.purchase.
                    var context: Context = this@PremiumSaleActivity
                    while (context is ContextWrapper) {
                        if (context is PremiumSaleActivity) {
                            return@run context
                        }
                        context = context.baseContext
                    }
                    throw IllegalStateException("No activity found")
                }

                // Every new state emitted by the ViewModel recomposes this block, including the
                // event effect and the loading dialog.
                val state by viewModel.state.collectAsState()
                // Held with remember, so an open exit dialog is closed again after the activity is
                // recreated.
                var showExitDialog by remember { mutableStateOf(false) }

                // Any result other than OK from the options screen leaves this screen open, so the
                // user returns to the sale offer.
                val launcher = rememberLauncherForActivityResult(
                    ActivityResultContracts.StartActivityForResult()
                ) { result ->
                    if (isResultOk(result)) {
                        setResult(RESULT_OK, Intent())
                        closeScreen(this@PremiumSaleActivity)
                    }
                }

                // Shared by the paywall's back callback and the system back handler, so both paths
                // behave the same.
                fun handleBackClick() {
                    if (AppPrefs.isPremium()) {
                        setResult(RESULT_OK, Intent())
                        closeScreen(this@PremiumSaleActivity)
                    } else {
                        showExitDialog = true
                    }
                }

                // Closing the dialog by its dismiss button, outside tap or close icon logs the
                // same event and only hides it; confirm alone leaves with RESULT_CANCELED.
                if (showExitDialog) {
                    val title = stringResource(R.string.exit_app_message)
                    val message = stringResource(R.string.exit_app_description)
                    val confirm = stringResource(R.string.exit)

                    val onConfirm = {
                        AnalyticsTracker.logEvent("Premium Sale Exit Popup - Confirm Button Tapped")
                        showExitDialog = false
                        setResult(RESULT_CANCELED, Intent())
                        closeScreen(this@PremiumSaleActivity)
                    }
                    val dismiss = stringResource(R.string.exit_cancel)
                    val onDismiss = {
                        AnalyticsTracker.logEvent("Premium Sale Exit Popup - Close Button Tapped")
                        showExitDialog = false
                    }

                    ExitDialog(
                        onDismissRequest = {
                            AnalyticsTracker.logEvent("Premium Sale Exit Popup - Close Button Tapped")
                            showExitDialog = false
                        },
                        icon = R.drawable.ic_exit_dialog,
                        title = title,
                        message = message,
                        confirm = confirm to onConfirm,
                        dismiss = dismiss to onDismiss,
                        onDialogShown = { AnalyticsTracker.logEvent("PremiumSale-Exit Dialog-Viewed") },
                        onCloseClick = {
                            AnalyticsTracker.logEvent("Premium Sale Exit Popup - Close Button Tapped")
                            showExitDialog = false
                        }
                    )
                }

                // Count how often the sale screen has been opened
                LaunchedEffect(Unit) {
                    // Runs once per composition of this content, so a recreated activity
                    // increments the count again.
                    AppPrefs.premiumSaleViewCount = AppPrefs.premiumSaleViewCount + 1
                }

                if (state.isLoading) {
                    // The empty dismiss callback keeps the dialog on screen until state.isLoading
                    // turns false.
                    LoadingDialog(onDismissRequest = {})
                }

                // The effect restarts whenever the event changes. A null event, or a value not
                // listed below, falls through to else and does nothing.
                LaunchedEffect(state.event) {
                    when (state.event?.getContentIfNotHandled()) {
                        PurchaseStatus.Ignored -> Unit

                        PurchaseStatus.Purchased -> {
                            // These coroutines use the remembered scope, not the effect's own. A
                            // later event that restarts the effect therefore doesn't
                            // cancel a pending snackbar or close.
                            scope.launch {
                                snackbarController.showSnackbar(
                                    SnackbarMessage.Text(getString(R.string.premium_purchase_success))
                                )
                            }
                            scope.launch {
                                // The one-second wait lets the success snackbar appear before the
                                // screen closes; no result is set on this path.
                                delay(1000L)
                                closeScreen(this@PremiumSaleActivity)
                            }
                        }

                        // A failed purchase only shows a message and leaves the paywall open for
                        // another attempt.
                        PurchaseStatus.PurchaseFailed -> {
                            scope.launch {
                                snackbarController.showSnackbar(
                                    SnackbarMessage.Text(getString(R.string.purchase_error))
                                )
                            }
                        }

                        PurchaseStatus.Restored -> {
                            scope.launch {
                                snackbarController.showSnackbar(
                                    SnackbarMessage.Text(getString(R.string.premium_restore_success))
                                )
                            }
                            scope.launch {
                                delay(1000L)
                                closeScreen(this@PremiumSaleActivity)
                            }
                        }

                        else -> Unit
                    }
                }

                // The paywall stays hidden, with only the loading dialog possibly showing, until
                // allNotNull accepts both saleProduct and regularProduct, then fades in.
                AnimatedVisibility(
                    visible = allNotNull(state.saleProduct, state.regularProduct),
                    enter = fadeIn()
                ) {
                    // The callbacks are passed by position: back, restore, other options,
                    // purchase, then banner tap. Reordering them would wire buttons to the wrong
                    // actions.
                    PaywallScreen(
                        snackbarController,
                        state,
                        { handleBackClick() },
                        {
                            // Both restore and other-options taps report "Premium Screen - Old" as
                            // their source screen, not the sale screen name used in onCreate.
                            AnalyticsTracker.trackEvent(
                                "Restore Touched",
                                "Source Screen" to "Premium Screen - Old"
                            )
                            viewModel.restorePurchases()
                        },
                        {
                            AnalyticsTracker.trackEvent(
                                "Premium - Others Touched",
                                "Source Screen" to "Premium Screen - Old"
                            )
                            // The extras are added even when null, so the options screen gets the
                            // same keys this screen received or nulls under them.
                            Intent(this@PremiumSaleActivity, PremiumOptionsActivity::class.java).apply {
                                putExtra(IntentExtras.EXTRA_SOURCE, source)
                                putExtra(IntentExtras.EXTRA_PLACEMENT, placement)
                                putExtra(IntentExtras.EXTRA_CAMPAIGN, campaign)
                                putExtra(IntentExtras.EXTRA_VARIANT, variant)
                                // Launching through the remembered launcher routes the options
                                // screen's result back to the callback above.
                                launcher.launch(this)
                            }
                        },
                        {
                            // Purchase needs the hosting activity, which is why the context walk
                            // above runs before any button can be tapped.
                            viewModel.purchase(activity)
                        },
                        {
                            ToastHelper.show(
                                this@PremiumSaleActivity,
                                getString(R.string.premium_sale_banner_text)
                            )
                        }
                    )
                }

                // System back goes through the same check as the paywall's back button, so a
                // non-premium user sees the exit dialog instead of leaving at once.
                ScreenBackHandler("Premium Sale Screen") {
                    handleBackClick()
                }
            }
        }
    }
}
