package premiumsale

import android.content.Context
import app.premium2.PaywallProducts
import app.premium2.PaywallViewModel
import app.premium2.ProductsBucket

/** The sale paywall's view model is the shared paywall view model. */
typealias PremiumSaleViewModel = PaywallViewModel

/** The products the sale paywall offers: the discounted yearly sale and the regular plans. */
fun saleConfigFrom(context: Context): ProductsBucket = PaywallProducts.saleBucket(context)
