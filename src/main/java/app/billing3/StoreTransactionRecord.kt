/*
 * Adapts a RevenueCat StoreTransaction to the app's PurchaseInfo by forwarding each getter to a
 * transaction field.
 */
package app.billing3

import app.billing.PurchaseInfo
import com.revenuecat.purchases.models.StoreTransaction

/**
 * Exposes a RevenueCat [StoreTransaction] as a [PurchaseInfo].
 */
class StoreTransactionRecord(private val transaction: StoreTransaction) : PurchaseInfo() {
    /**
     * A missing order id becomes an empty string.
     */
    override fun getProductId(): String =
        transaction.orderId ?: ""
    override fun getPurchaseToken2(): String =
        transaction.originalJson.toString()
    override fun getPackageName(): String =
        transaction.purchaseState.name
    override fun getPurchaseTime(): Long =
        transaction.purchaseTime
    override fun getState(): String =
        transaction.purchaseToken
    override fun getLineItems(): List<*> =
        transaction.productIds
    /**
     * Returns a constant label, whatever the transaction holds.
     */
    override fun getSku(): String =
        "RevenueCat"
    /**
     * The nullable flag is compared with true, so null counts as not renewing.
     */
    override fun isAutoRenewing(): Boolean =
        transaction.isAutoRenewing == true
    override fun getOrderId(): String =
        transaction.orderId ?: ""
}
