package gg

import android.content.Context
import com.velmerel.facts.R
import ie.PriceFormatter
import java.math.RoundingMode
import java.text.DecimalFormat

/**
 * The annual plan's price spread over 12 months, written with the annual price's currency symbol
 * (for example "$29.99" a year gives "$2.49"). Empty until the store reported the price.
 */
fun annualPricePerMonth(context: Context): String {
    val annual = context.getString(R.string.premium_annual)
    val micros = PriceFormatter.getPriceMicros(annual).toLongOrNull() ?: return ""
    val price = PriceFormatter.getFormattedPrice(annual)
    // DOWN keeps the monthly share from rounding above the true share.
    val monthly = DecimalFormat("0.00").apply { roundingMode = RoundingMode.DOWN }.format(micros / 12_000_000.0)
    val number = Regex("[\\d.,\\s]*\\d").find(price) ?: return monthly
    return price.replaceRange(number.range, monthly)
}
