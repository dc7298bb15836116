/*
 * Holds a shown date together with the number of days left.
 */
package app.billing

import java.util.Date

data class RemainingSubscriptionState(
    val showedDate: Date,
    val daysLeft: Int
)
