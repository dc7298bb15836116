/*
 * Holds the optional fields of a purchase analytics event. Every field defaults to null. sku,
 * price, freeTrialPeriod and periodName are var, so they can be set after construction.
 */
package com.velmerel.managers

data class PurchaseEventParams(
    val action: String? = null,
    val origin: String? = null,
    val category: String? = null,
    val theme: String? = null,
    val subOrigin: String? = null,
    val sourceScreen: String? = null,
    var sku: String? = null,
    var price: String? = null,
    var freeTrialPeriod: String? = null,
    var periodName: String? = null,
    val entryPoint: String? = null,
)
