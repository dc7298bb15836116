package wd

/** Receives the outcome of a purchase started from a paywall. */
fun interface ProductsCallback {
    fun onResult(result: ProductsResult)
}
