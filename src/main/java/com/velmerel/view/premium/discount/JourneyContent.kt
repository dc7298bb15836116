/*
 * Drives the Compose UI of the discount journey from the view model's offer state. The offer is
 * loaded once when the content enters composition. User actions on DiscountPremiumScreen start
 * purchases or restores on the view model, which publishes a purchase event inside offerData. An
 * effect keyed on that event reacts by showing messages, clearing the local loading flag, closing
 * the activity or asking the view model to consume the event. The loading flag is local UI state
 * shared by the buy action, the progress dialog and that effect.
 */
package com.velmerel.view.premium.discount

import android.app.Activity
import android.content.ContextWrapper
import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import app.transition.BaseActivity
import com.velmerel.managers.FirebaseManager
import com.velmerel.managers.ToastManager
import com.velmerel.managers.ToastMessage
import com.velmerel.managers.SnackbarMessage as UiMessage
import com.velmerel.managers.LinkManager
import com.velmerel.managers.rememberSnackbarHostState as rememberResourceManager
import dialogs.ProgressDialogMessage
import discountscreen.DiscountJourneyViewModel
import discountscreen.DiscountPremiumScreen
import purchase.PurchaseResult
import resources.R
import tracking.tapEventPremiumCta

internal class JourneyContent(val activity: DiscountJourneyActivity, private val viewModel: DiscountJourneyViewModel) {
    @Composable
    operator fun invoke() {
        // Walks up the context wrappers to the hosting activity
        val baseActivity: BaseActivity = LocalContext.current.let { context ->
            var context = context
            while (context is ContextWrapper) {
                if (context is BaseActivity) return@let context
                context = context.baseContext
            }
            error("No activity found")
        }

        val resourceManager = rememberResourceManager()
        val context = LocalContext.current
        var isLoading by remember { mutableStateOf(false) }

        val offerData by viewModel.offerData.collectAsState()

        // Keyed on Unit, so loadOffer runs once per entry into composition, not on every
        // recomposition.
        LaunchedEffect(Unit) { viewModel.loadOffer() }
        // Reacts to each new purchase event published by the view model
        LaunchedEffect(offerData.purchaseEvent) {
            when (offerData.purchaseEvent?.peekContent()) {
                is PurchaseResult.Cancelled -> viewModel.consumeEvent()

                is PurchaseResult.Purchased -> {
                    val message = context.getString(R.string.purchase_success_message_offer)
                    ToastManager.show(ToastMessage(message))
                    activity.finishScreen(activity)
                }

                is PurchaseResult.Error -> {
                    isLoading = false
                    val message = context.getString(R.string.offer_not_available)
                    resourceManager.showMessage(UiMessage.Text(message))
                    viewModel.consumeEvent()
                }

                is PurchaseResult.Restored -> {
                    isLoading = false
                    val message = context.getString(R.string.restore_success_message_offer)
                    ToastManager.show(ToastMessage(message))
                    // Set before finishScreen so the caller can receive RESULT_OK when the
                    // activity closes.
                    activity.setResult(Activity.RESULT_OK)
                    activity.finishScreen(activity)
                    viewModel.consumeEvent()
                }

                else -> Unit
            }
        }
        // Shown from a buy tap until an error or restore result clears the flag, or the user
        // dismisses the dialog.
        if (isLoading) {
            ProgressDialogMessage(
                onDismiss = { isLoading = false }
            )
        }


        DiscountPremiumScreen(
            state = offerData,
            resourceManager = resourceManager,
            onCtaClick = {
                tapEventPremiumCta(activity, "Premium Screen", mapOf("Origin" to "Discount Journey", "type" to "Primary CTA"))
                activity.finishScreen(activity)
            },
            onBuyClick = {
                isLoading = true
                viewModel.purchaseCurrentOffer(baseActivity)
            },
            onOtherClick = {
                FirebaseManager.trackEvent(
                    "Premium - Others Touched",
                    "Source Screen" to "Premium Screen - Old"
                )
                LinkManager.openUrl(baseActivity, context.getString(R.string.premium_lifetime_offer))
            },
            onRestoreClick = {
                viewModel.restorePurchase(baseActivity)
            },
            onContinueClick = {
                tapEventPremiumCta(activity, "Premium Screen", mapOf("Origin" to "Discount Journey", "type" to "Primary CTA"))
                activity.finishScreen(activity)
            },
            onTermsClick = {
                FirebaseManager.logEvent(
                    "Settings - Terms Touched"
                )
                LinkManager.openUrl(baseActivity, context.getString(R.string.terms))
            },
        )

        // Overrides the default back behavior: logs a screen event and closes through
        // finishScreen, as the CTA and continue actions do.
        BackHandler {
            FirebaseManager.trackScreenEvent("Premium Screen", mapOf("Origin" to "Discount Journey", "type" to "Primary CTA"))
            activity.finishScreen(activity)
        }
    }
}
