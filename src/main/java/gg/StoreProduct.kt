package gg

import android.content.Context
import com.velmerel.facts.R
import ie.PriceFormatter

/** The store product a sale is measured against. */
object StoreProduct {

    /** The regular annual plan's price, shown struck through next to the sale; empty until known. */
    fun getOriginalPrice(context: Context): String =
        PriceFormatter.getFormattedPrice(context.getString(R.string.premium_annual))
}
