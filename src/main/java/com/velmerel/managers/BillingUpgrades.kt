package com.velmerel.managers

import android.app.Activity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.billing.PurchaseOutcome
import com.revenuecat.purchases.PurchasesErrorCode
import kotlinx.coroutines.launch

// The cancel flow's upgrade offer (View-based): loading the offered products and upgrading the
// subscription, each reported to a listener.

/** Loads the store's products for [listener]; the store is asked again on each call ([refresh]). */
fun BillingManager.loadAvailableProducts(owner: LifecycleOwner, listener: wd.ProductsListener, refresh: Boolean) =
    loadProducts(owner, listener)

/**
 * Buys [productId] in place of the current subscription and reports to [callback]: success, an
 * AlreadySubscribedException when the store says it is owned, else a PurchaseException with the
 * store's error code.
 */
fun BillingManager.upgradeSubscription(
    activity: Activity,
    owner: LifecycleOwner,
    productId: String,
    event: ie.PurchaseEvent,
    callback: (Result<Unit>) -> Unit,
) {
    owner.lifecycleScope.launch {
        val params = PurchaseEventParams(action = event.name, origin = event.origin, sku = productId)
        val result = when (val outcome = purchase(activity, productId, params)) {
            is PurchaseOutcome.Succeeded -> Result.success(Unit)
            is PurchaseOutcome.Failed -> {
                val code = PurchasesErrorCode.values().firstOrNull { it.name == outcome.errorCode }
                if (code == PurchasesErrorCode.ProductAlreadyPurchasedError) Result.failure(ie.AlreadySubscribedException(outcome.errorCode))
                else Result.failure(ie.PurchaseException((code ?: PurchasesErrorCode.UnknownError).code, outcome.errorCode))
            }
        }
        callback(result)
    }
}
