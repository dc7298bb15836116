package wd

/** A completed store purchase, by the id of the product bought. */
data class Purchase(val productId: String)
