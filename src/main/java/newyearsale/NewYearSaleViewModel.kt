package newyearsale

import android.app.Activity
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.billing.AppProduct
import app.billing.PurchaseOutcome
import app.billing.PurchaseResult2
import app.billing.hasActivePremium
import app.resources.StringRes
import app.ui.state.OneTimeEvent
import app.utils.logError
import com.velmerel.managers.BillingManager
import com.velmerel.managers.PurchaseEventParams
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import purchase.PurchaseEvent

/** The New Year sale: its product (null until the store returned it) and how the last purchase or restore ended. */
data class NewYearSaleState(
    val isLoading: Boolean = false,
    val product: AppProduct? = null,
    val purchaseEvent: OneTimeEvent<PurchaseEvent>? = null,
)

/** Loads the special-event yearly plan the New Year sale sells, and buys or restores it. */
class NewYearSaleViewModel(application: Application) : AndroidViewModel(application) {

    private val mutableState = MutableStateFlow(NewYearSaleState(isLoading = true))
    val state: StateFlow<NewYearSaleState> get() = mutableState

    init {
        viewModelScope.launch {
            val sku = getApplication<Application>().getString(StringRes.skuAppYearlySpecialEventNoTrial)
            val products = runCatching { BillingManager.queryProducts(ORIGIN) }
                .getOrElse { logError(it); emptyList() }
            mutableState.update { it.copy(isLoading = false, product = products.firstOrNull { product -> product.sku == sku }) }
        }
    }

    fun selectOption(activity: Activity) {
        val product = mutableState.value.product ?: return
        mutableState.update { it.copy(isLoading = true) }
        viewModelScope.launch {
            val outcome = BillingManager.purchase(activity, product.sku, PurchaseEventParams(origin = ORIGIN, sourceScreen = ORIGIN, sku = product.sku))
            val event = if (outcome is PurchaseOutcome.Succeeded) PurchaseEvent.Purchased else PurchaseEvent.Failed
            mutableState.update { it.copy(isLoading = false, purchaseEvent = OneTimeEvent(event)) }
        }
    }

    /** A restore that finds premium reports Restored; one that finds nothing ends quietly. */
    fun restorePurchases() {
        mutableState.update { it.copy(isLoading = true) }
        viewModelScope.launch {
            val result = runCatching { BillingManager.restorePurchases(ORIGIN) }.getOrNull()
            val event = if (result is PurchaseResult2.Success && result.appPurchase.hasActivePremium()) {
                PurchaseEvent.Restored
            } else {
                PurchaseEvent.Dismissed
            }
            mutableState.update { it.copy(isLoading = false, purchaseEvent = OneTimeEvent(event)) }
        }
    }

    private companion object {
        const val ORIGIN = "New Year Screen"
    }
}
