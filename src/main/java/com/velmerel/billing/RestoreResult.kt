package com.velmerel.billing

/** What a restore found in the store. */
sealed class RestoreStatus {
    /** An active subscription or a lifetime purchase was restored. */
    object Restored : RestoreStatus()

    /** A lapsed subscription came back active. */
    object Reactivated : RestoreStatus()

    /** The store holds no purchase for this user. */
    object NothingToRestore : RestoreStatus()
}

/** The outcome of a restore asked from a paywall: what the store found, or why it failed. */
sealed class RestoreResult {
    data class Success(val status: RestoreStatus) : RestoreResult()
    data class Failure(val message: String?) : RestoreResult()
}

/** Receives the outcome of a restore started from the sale paywall. */
interface RestoreCallback {
    fun onRestoreResult(result: RestoreResult)
}

/** Receives the sale paywall's products once the store returned them. */
interface SaleProductsCallback {
    fun onProductsLoaded(products: ArrayList<*>)
}

/** A purchase listener of the sale paywall; it takes the results every purchase listener gets. */
interface PurchaseResultListener : wd.ProductsCallback {
    fun onPurchaseResult(result: wd.ProductsResult)

    override fun onResult(result: wd.ProductsResult) = onPurchaseResult(result)
}
