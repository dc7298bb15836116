package wd

import com.velmerel.billing.BillingResult

/** Receives the purchase state read back from the store (a restore or a refresh). */
fun interface PurchaseCallback2 {
    fun onResult(result: BillingResult)
}
