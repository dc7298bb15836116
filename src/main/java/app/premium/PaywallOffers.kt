package app.premium

import app.premium2.PaywallState

/**
 * A plan's price as the sale screens show it: the store's price text and the amount in micros
 * (compared between plans and turned into a monthly price).
 */
data class PaywallOffer(
    val formattedPrice: String,
    val priceAmount: String,
)

/** The discounted sale plan. */
val PaywallState.saleOffer: PaywallOffer
    get() = PaywallOffer(sale.price, sale.product?.microPrice.orEmpty())

/** The regular yearly plan the sale is compared with. */
val PaywallState.regularOffer: PaywallOffer
    get() = PaywallOffer(planPrices.price, planPrices.product?.microPrice.orEmpty())
