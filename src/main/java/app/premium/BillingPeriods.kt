package app.premium

import android.icu.util.MeasureUnit
import app.premium2.PlanPrices
import app.premium2.SalePremiumInfo

/** How long one payment of a plan lasts: [value] times [unit]. */
data class BillingPeriod(val value: Int, val unit: MeasureUnit)

/** The yearly plan is billed once a year; null while the paywall has no yearly plan. */
val PlanPrices.period: BillingPeriod?
    get() = if (productId.isEmpty()) null else BillingPeriod(1, MeasureUnit.YEAR)

/** The sale plan is the yearly plan at a discount, billed once a year; null while there is none. */
val SalePremiumInfo.period: BillingPeriod?
    get() = if (productId.isEmpty()) null else BillingPeriod(1, MeasureUnit.YEAR)
