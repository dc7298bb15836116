package app.billing3

import app.billing.PurchaseInfo
import com.revenuecat.purchases.models.StoreTransaction

/**
 * Exposes a RevenueCat [StoreTransaction] as a [PurchaseInfo].
 */
class StoreTransactionRecord(private val transaction: StoreTransaction) : PurchaseInfo() {
    /**
     * A null orderId becomes "".
     */
    override val productId: String
        get() = transaction.orderId ?: ""
    override val purchaseToken2: String
        get() = transaction.originalJson.toString()
    override val packageName: String
        get() = transaction.purchaseState.name
    override val purchaseTime: Long
        get() = transaction.purchaseTime
    override val state: String
        get() = transaction.purchaseToken
    override val lineItems: List<String>
        get() = transaction.productIds
    override val sku: String
        get() = "RevenueCat"
    /**
     * A null auto-renew flag counts as false.
     */
    override val isAutoRenewing: Boolean
        get() = transaction.isAutoRenewing == true
}
