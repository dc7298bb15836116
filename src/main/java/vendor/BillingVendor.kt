package vendor

import android.app.Activity
import app.billing.PurchaseOutcome
import app.billing.PurchaseResult2
import com.velmerel.managers.PurchaseEventParams
import com.velmerel.managers.UserAttribute
import java.time.LocalDate

/**
 * A billing integration (RevenueCat or the Play Store); app.billing2.BillingProvider picks the
 * one this instance uses.
 */
interface BillingVendor {

    /** The start, end and trial end of the restored subscription, or null when there is none. */
    suspend fun restore(): Triple<LocalDate?, LocalDate?, LocalDate?>?

    suspend fun fetchOffers(): String?

    /** Takes a purchase token and returns nothing. */
    fun consume(skuProduct: String)

    suspend fun fetchPurchase(productId: String): PurchaseResult2

    fun setListener2(value: Pair<UserAttribute, String?>)

    suspend fun queryProducts(productId: String): PurchaseResult2

    suspend fun purchase(activity: Activity, productId: String, params: PurchaseEventParams): Result<Unit>

    /** Takes a purchase token, not a product id. */
    suspend fun acknowledge(productId: String): List<*>

    suspend fun purchaseSubscription(
        activity: Activity,
        productId: String,
        params: PurchaseEventParams
    ): PurchaseOutcome
}
