package com.velmerel.billing

import com.revenuecat.purchases.PeriodType
import java.util.Date

/** What the user owns: nothing, a subscription, or a lifetime purchase. */
sealed class PurchaseState {
    object Free : PurchaseState()

    data class Subscription(
        val purchaseDate: Date,
        val endDate: Date,
        val expirationDate: Date?,
        val isExpired: Boolean,
        val periodType: PeriodType,
    ) : PurchaseState()

    data class Lifetime(val purchaseDate: Date) : PurchaseState()

    /** The purchase date, or null when nothing was bought. */
    fun dateOf(): Date? = when (this) {
        is Subscription -> purchaseDate
        is Lifetime -> purchaseDate
        Free -> null
    }
}
