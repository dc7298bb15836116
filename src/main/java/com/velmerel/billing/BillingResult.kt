package com.velmerel.billing

/** The purchase state read back from the store, or the reason it could not be read. */
sealed class BillingResult {
    data class Success(val state: PurchaseState) : BillingResult()
    data class Error(val message: String?) : BillingResult()
}
