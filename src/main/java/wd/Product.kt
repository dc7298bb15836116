package wd

/** A store product as the View-based paywalls list it, by its store id. */
data class Product(val productId: String)
