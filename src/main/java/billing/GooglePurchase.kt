/*
 * Wraps a Play Billing Purchase as a PurchaseInfo, with each override reading one field of the
 * wrapped purchase, except getSku, which returns a fixed string.
 */
package billing

import app.billing.PurchaseInfo
import com.android.billingclient.api.Purchase

class GooglePurchase(private val purchase: Purchase) : PurchaseInfo() {
    override fun getTrialEligible(): Boolean {
        return this.purchase.isAcknowledged
    }

    override fun getOfferToken(): String {
        return this.purchase.developerPayload
    }

    override fun getProductId(): String {
        // A null orderId becomes an empty string, so the non-null return type holds.
        return this.purchase.orderId ?: ""
    }

    override fun getPurchaseToken2(): String {
        return this.purchase.originalJson
    }

    override fun getOrderId(): String {
        return this.purchase.packageName
    }

    override fun getPackageName(): String {
        return this.purchase.purchaseState.purchaseStateName()
    }

    override fun getPurchaseTime(): Long {
        return this.purchase.purchaseTime
    }

    override fun getState(): String {
        return this.purchase.purchaseToken
    }

    override fun getLineItems(): List<*> {
        // The billing library's products list holds the product ID strings bought in this
        // purchase.
        return this.purchase.products
    }

    override fun getSku(): String = "PlayStore"

    override fun isAutoRenewing(): Boolean {
        return this.purchase.isAutoRenewing
    }
}
