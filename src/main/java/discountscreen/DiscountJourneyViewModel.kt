package discountscreen

import android.app.Activity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.billing.PurchaseOutcome
import app.billing.PurchaseResult2
import app.billing.hasActivePremium
import app.premium2.PaywallProducts
import app.ui.state.OneTimeEvent
import com.velmerel.managers.AppContextHolder
import com.velmerel.managers.BillingManager
import com.velmerel.managers.ProductManager
import com.velmerel.managers.PurchaseEventParams
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import purchase.PurchaseResult

/**
 * The discount journey's offer: the discounted yearly product, its price and the regular yearly
 * price it replaces, and the last purchase or restore result until the screen consumes it.
 */
data class DiscountOfferData(
    val productId: String = "",
    val price: String = "",
    val regularPrice: String = "",
    val trialText: String = "",
    val purchaseEvent: OneTimeEvent<PurchaseResult>? = null,
)

/** Loads the special-offer product and buys or restores it for the discount journey. */
class DiscountJourneyViewModel : ViewModel() {

    private val state = MutableStateFlow(DiscountOfferData())
    val offerData: StateFlow<DiscountOfferData> get() = state

    /** Reads the special-offer bucket's discounted and regular yearly products. */
    fun loadOffer() {
        val bucket = PaywallProducts.specialOfferBucket(AppContextHolder.context)
        state.update {
            it.copy(
                productId = bucket.yearlySale,
                price = ProductManager.price(bucket.yearlySale),
                regularPrice = ProductManager.price(bucket.yearly),
                trialText = ProductManager.trialText(bucket.yearlySale),
            )
        }
    }

    /** Buys the discounted product; the outcome reaches the screen as a purchase event. */
    fun purchaseCurrentOffer(activity: Activity) {
        val productId = state.value.productId
        viewModelScope.launch {
            val outcome = BillingManager.purchase(
                activity,
                productId,
                PurchaseEventParams("Premium Purchased", "Discount Journey", periodName = "Sale"),
            )
            postEvent(
                when (outcome) {
                    is PurchaseOutcome.Succeeded -> PurchaseResult.Purchased
                    is PurchaseOutcome.Failed -> PurchaseResult.Error
                }
            )
        }
    }

    /** Restores the user's purchases; only an active premium entitlement counts as restored. */
    @Suppress("UNUSED_PARAMETER")
    fun restorePurchase(activity: Activity) {
        viewModelScope.launch {
            val restored = when (val result = BillingManager.restorePurchases("Discount Journey")) {
                is PurchaseResult2.Success -> result.appPurchase.hasActivePremium()
                is PurchaseResult2.Failure -> false
            }
            postEvent(if (restored) PurchaseResult.Restored else PurchaseResult.Error)
        }
    }

    fun consumeEvent() {
        state.update { it.copy(purchaseEvent = null) }
    }

    private fun postEvent(result: PurchaseResult) {
        state.update { it.copy(purchaseEvent = OneTimeEvent(content = result)) }
    }
}
