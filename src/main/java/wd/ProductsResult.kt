package wd

import ie.BillingStore

/** The outcome of a purchase: the purchases made, or the store that failed and why. */
sealed class ProductsResult {
    data class Success(val purchases: List<Purchase>) : ProductsResult()
    data class Error(val store: BillingStore, val message: String?) : ProductsResult()
}
