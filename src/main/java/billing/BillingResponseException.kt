package billing

import com.revenuecat.purchases.PurchasesErrorCode

/**
 * A Play Billing call that answered with a response code other than OK; [errorCode] is the code
 * in the vendor-neutral error set.
 */
class BillingResponseException(
    val responseCode: Int,
    message: String?,
) : Exception(message) {
    val errorCode: PurchasesErrorCode get() = responseCode.toPurchasesErrorCode()
}
