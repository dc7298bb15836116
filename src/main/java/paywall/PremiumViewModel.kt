/*
 * Holds the state of the original paywall and runs its purchase and restore flows in
 * viewModelScope. Each flow logs analytics first, then waits for BillingManager and turns the
 * outcome into a PurchaseResult. That result is posted into uiState as a one-time event. The event
 * stays in the state until the screen calls clearPurchaseEvent. The launch arguments read from the
 * SavedStateHandle supply the tracking fields that go with each purchase.
 */
package paywall

import android.app.Activity
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.billing.PurchaseOutcome
import app.billing.PurchaseResult2
import app.billing.hasActivePremium
import app.ui.state.OneTimeEvent
import com.revenuecat.purchases.PurchasesErrorCode
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.BillingManager
import com.velmerel.managers.ProductManager
import com.velmerel.managers.PurchaseEventParams
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import premium.toPremiumTrackingInfo

/** The original paywall: it sells the yearly plan with its trial and restores earlier purchases. */
class PremiumViewModel(stateHandle: SavedStateHandle) : ViewModel() {

    /**
     * Built once from the saved state's launch extras. Its tracking info supplies the origin,
     * theme, sub-origin and entry point of every purchase event.
     */
    val premiumArgs = PremiumArgs(stateHandle.toPremiumTrackingInfo())

    /**
     * The product, price and trial length are read from ProductManager once, when the view model
     * is created, and the shown code does not refresh them later.
     */
    private val state = MutableStateFlow(
        ProductManager.appYearlyTrialSku.let { sku ->
            PremiumUiState(
                selectedProductId = sku,
                price = ProductManager.price(sku),
                trialDays = ProductManager.trialDays(sku),
            )
        }
    )
    val uiState: StateFlow<PremiumUiState> get() = state

    fun purchase(activity: Activity) {
        val productId = state.value.selectedProductId
        // Logged before the store flow starts, so a touch is counted whether the purchase later
        // succeeds, fails or is cancelled.
        AnalyticsManager.trackEvent(
            "Purchase Touched",
            mapOf("Suborigin" to "Original Paywall", "Product Selected" to productId)
        )
        viewModelScope.launch {
            val info = premiumArgs.info
            val outcome = BillingManager.purchase(
                activity,
                productId,
                PurchaseEventParams(
                    "Premium Purchased", info.origin,
                    theme = info.originTheme, subOrigin = info.subOrigin,
                    periodName = "Yearly", entryPoint = info.entryPoint,
                )
            )
            // A failure counts as Cancelled only when its error code equals the name of
            // PurchaseCancelledError. Any other failure code becomes Failed.
            postEvent(
                when (outcome) {
                    is PurchaseOutcome.Succeeded -> PurchaseResult.Success
                    is PurchaseOutcome.Failed ->
                        if (outcome.errorCode == PurchasesErrorCode.PurchaseCancelledError.name) PurchaseResult.Cancelled
                        else PurchaseResult.Failed
                }
            )
        }
    }

    /** Only an active premium entitlement counts as restored. */
    fun restorePurchases() {
        AnalyticsManager.trackEventWithParam("Restore Touched", "Source Screen" to "Premium Screen - Old")
        viewModelScope.launch {
            // A successful restore call is not enough on its own: the restored purchase must also
            // hold active premium.
            when (val result = BillingManager.restorePurchases("PremiumActivity")) {
                is PurchaseResult2.Success -> {
                    val premium = result.appPurchase.hasActivePremium()
                    if (premium) {
                        AnalyticsManager.trackEventWithParam("Purchase Premium Restored", "Suborigin" to "Original Paywall")
                    }
                    // A restore that succeeds without active premium is reported as Failed, and
                    // the "Purchase Premium Restored" event is not logged for it.
                    postEvent(if (premium) PurchaseResult.Restored else PurchaseResult.Failed)
                }
                is PurchaseResult2.Failure -> postEvent(PurchaseResult.Failed)
            }
        }
    }

    /**
     * The screen calls this after handling an event, so the same result is not handled again on
     * the next collection of uiState.
     */
    fun clearPurchaseEvent() {
        state.update { it.copy(purchaseEvent = null) }
    }

    /**
     * Replaces any event still pending, so only the latest result is kept.
     */
    private fun postEvent(result: PurchaseResult) {
        state.update { it.copy(purchaseEvent = OneTimeEvent(content = result)) }
    }
}
