/*
 * Hosts a Compose screen for viewing and managing a premium subscription. It reads the view
 * model's state as Compose state, hands the shared screen a copy without the one-shot action, and
 * routes the screen's callbacks to the website, the cancellation-reasons screen, the purchase
 * flow, a restore request or the home screen. A restore tap sets a local processing flag that
 * shows a loading dialog. The view model's uiAction2 event later clears the flag and shows a
 * snackbar, and on success closes the screen after one second.
 */
package com.velmerel.view.menu.settings.subscription

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.res.stringResource
import app.transition.BaseActivity
import com.velmerel.managers.AppLauncher
import com.velmerel.managers.PremiumIntents
import com.velmerel.managers.PurchasePeriod
import com.velmerel.managers.rememberSnackbarHostState
import com.velmerel.managers.SnackbarMessage
import com.velmerel.view.quotes.QuotesHomeActivity
import app.view.components.LoadingDialog
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import premium.PaywallEvent
import resources.R
import app.subscription.ui.ManageSubscriptionScreenState
import app.subscription.ui.ManageSubscriptionState
import app.subscription.ui.ManageSubscriptionViewModel
import app.subscription.ui.ManageSubscriptionScreen as manageSubscriptionScreen
import app.theme.AppTheme
import app.utils.ActivityUtils
import app.utils.AppConstants
import app.utils.isResultOk
import app.utils.launchSplitVertical

class ManageSubscriptionActivity : BaseActivity() {

    /**
     * viewModels() scopes the view model to this activity, so its state outlives configuration
     * changes while values remembered in the composable do not.
     */
    private val viewModel: ManageSubscriptionViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            AppTheme {
                ManageSubscriptionScreen()
            }
        }
    }


    @Composable
    private fun ManageSubscriptionScreen() {
        // Plain remember, not rememberSaveable, so the flag resets to false when the activity is
        // recreated. It is set by the restore tap and cleared by either restore event or by
        // dismissing the dialog.
        val isProcessing = remember { mutableStateOf(false) }
        val scope = rememberCoroutineScope()
        // collectAsState with no initial value needs a StateFlow. Reading state.value recomposes
        // this function whenever the view model publishes new state.
        val state = viewModel.state.collectAsState()

        val snackbarState = rememberSnackbarHostState()

        // Registered during composition so the callback stays attached across recompositions. It
        // acts only when isResultOk reports success and otherwise leaves the user here.
        val purchaseLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.isResultOk()) {
                val intent = Intent(this, QuotesHomeActivity::class.java).apply {
                    // If the home activity is already in the task, CLEAR_TOP finishes everything
                    // above it, this screen included, and SINGLE_TOP hands the intent to the
                    // existing instance instead of creating a new one.
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                }
                startActivity(intent)
            }
        }

        // The effect restarts whenever uiAction2 changes. The when reads its inner value, and null
        // or any other event does nothing.
        LaunchedEffect(state.value.uiAction2) {
            when (state.value.uiAction2?.value) {

                PaywallEvent.NotRestored -> {
                    isProcessing.value = false
                    // Launched in the remembered scope rather than the effect's own, so a later
                    // change to uiAction2 that cancels this effect does not cancel the snackbar.
                    scope.launch {
                        snackbarState.showMessage(SnackbarMessage.Text(getString(R.string.not_restored_message)))
                    }
                }

                PaywallEvent.Restored -> {
                    isProcessing.value = false
                    scope.launch {
                        snackbarState.showMessage(SnackbarMessage.Text(getString(R.string.restored_message)))
                    }
                    // A separate coroutine, so the one-second delay runs alongside the snackbar
                    // instead of waiting for showMessage to return. The screen closes while the
                    // restored message is up.
                    scope.launch {
                        delay(1000)
                        closeScreen(this@ManageSubscriptionActivity)
                    }
                }

                else -> Unit
            }
        }

        // Receives state through toScreenInput, so the screen never sees the one-shot action
        // handled above.
        manageSubscriptionScreen(
            state = state.value.toScreenInput(),
            hostState = snackbarState,
            onManageSubscriptionClicked = {
                AppLauncher.openWebsiteFromResource(this)
            },
            onCancelSubscription = {
                val state = state.value

                // Retention offer only for listed variants, eligible plans and not the excluded SKU
                val shouldShowOffer =
                    listOf("motivation", "iam", "vocabulary", "silbo", "biblewidgets").contains("facts") &&
                            state.billingIssueType == null &&
                            state.premiumTier in listOf(
                        PurchasePeriod.yearly,
                        PurchasePeriod.monthly,
                        PurchasePeriod.trial
                    ) &&
                            state.currentSku != getString(R.string.retention_excluded_sku)

                val intent = Intent(this, CancelSubscriptionReasonsActivity::class.java).apply {
                    // Without the offer, the reasons screen starts from a plain intent. With it,
                    // the action marks the retention case, and the SKU extra is added only when
                    // currentSku is non-null.
                    if (shouldShowOffer) {
                        action = "com.velmerel.view.subscription.ACTION_RETENTION_OFFER"
                        state.currentSku?.let { sku ->
                            putExtra("com.velmerel.view.subscription.EXTRA_CURRENT_SKU", sku)
                        }
                    }
                }
                ActivityUtils.startActivityHorizontal(this, intent)
            },
            onPremiumClicked = {
                val intent = PremiumIntents.createPremiumIntent(this).apply {
                    // Tags the purchase flow as opened from this screen. purchaseLauncher starts
                    // it, so its result returns to the callback registered above.
                    putExtra(AppConstants.originKey, "Manage")
                }
                purchaseLauncher.launchSplitVertical(this, intent)
            },
            onRestoreClicked = {
                isProcessing.value = true
                viewModel.trackRestoreTouched("Manage Premium Screen")
            },
            onClose = {
                closeScreen(this)
            },
            onBack = {
                startActivity(
                    Intent(this, QuotesHomeActivity::class.java).apply {
                        flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                    }
                )
            }
        )

        // Dismissing the dialog clears the flag, so the user can leave the spinner even if no
        // restore event ever arrives.
        if (isProcessing.value) {
            LoadingDialog(stringResource(id = R.string.loading)) {
                isProcessing.value = false
            }
        }
    }
}

/**
 * What the screen draws from the view model's state. The one-shot action stays with the
 * activity, which shows its message, so the screen gets none.
 */
private fun ManageSubscriptionScreenState.toScreenInput() = ManageSubscriptionState(
    premiumTier = premiumTier,
    subscriptionStatus = subscriptionStatus,
    isTrial = isTrial,
    subscriptionStart = subscriptionStart,
    subscriptionExpires = subscriptionExpires,
    uiAction = null,
    billingIssueType = billingIssueType,
    currentSku = currentSku
)
