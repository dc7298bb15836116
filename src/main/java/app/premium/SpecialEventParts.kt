package app.premium

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import app.billing.AppProduct
import app.premium2.PaywallState
import app.theme.AppTheme

/**
 * One price block of the special event paywalls: [title] and [subtitle] are price texts,
 * [description] an amount in micros and [price] the product id its stored prices are kept under.
 */
data class SpecialEventPrice(
    val title: String,
    val subtitle: String,
    val description: String,
    val price: String,
)

/** An intro (first period) price in micros. */
data class IntroPrice(val microPrice: String)

/**
 * A plan of the special event paywalls: its store [product], the price text shown for it
 * ([label]), its intro price and the product id whose stored prices stand in for missing ones.
 */
data class SpecialEventOffer(
    val product: AppProduct?,
    val label: String,
    val intro: IntroPrice?,
    val fallbackSku: String,
)

private fun offerOf(productId: String, product: AppProduct?, price: String) = SpecialEventOffer(
    product = product,
    label = price,
    intro = product?.introMicroPrice?.takeIf { it.isNotBlank() }?.let { IntroPrice(it) },
    fallbackSku = productId,
)

/** The lifetime plan offered by the special event. */
val PaywallState.products: SpecialEventOffer
    get() = offerOf(lifetime.productId, lifetime.product, lifetime.price)

/** The discounted yearly plan offered by the special event. */
val PaywallState.offer: SpecialEventOffer
    get() = offerOf(sale.productId, sale.product, sale.price)

/** The regular yearly plan the special event is compared with. */
val PaywallState.pricing: SpecialEventOffer
    get() = offerOf(planPrices.productId, planPrices.product, planPrices.price)

/** The discounted plan: its intro price text, its regular price text, micros and product id. */
val PaywallState.primary: SpecialEventPrice
    get() = SpecialEventPrice(
        title = sale.product?.introPrice.orEmpty(),
        subtitle = sale.price,
        description = sale.product?.introMicroPrice?.takeIf { it.isNotBlank() } ?: sale.product?.microPrice.orEmpty(),
        price = sale.productId,
    )

/** The regular yearly plan: its micros as [SpecialEventPrice.title], its price text as description. */
val PaywallState.secondary: SpecialEventPrice
    get() = SpecialEventPrice(
        title = planPrices.product?.microPrice.orEmpty(),
        subtitle = planPrices.price,
        description = planPrices.price,
        price = planPrices.productId,
    )

/**
 * The percentage saved by [offerMicros] over [fullMicros], or null when either does not parse or
 * it is not a discount. For example 59990000 and 29990000 give 50.008.
 */
fun calculateDiscountPercent(fullMicros: String, offerMicros: String): Double? {
    val full = fullMicros.trim().toDoubleOrNull() ?: return null
    val offer = offerMicros.trim().toDoubleOrNull() ?: return null
    if (full <= 0.0 || offer <= 0.0 || offer >= full) return null
    return (1.0 - offer / full) * 100.0
}

/** The discount label over the giant price. */
@Composable
internal fun buttonText(text: String, modifier: Modifier = Modifier) {
    Text(
        text = text,
        modifier = modifier,
        style = AppTheme.typography.headline,
        color = AppTheme.colorScheme.accent,
        textAlign = TextAlign.Center,
    )
}

/**
 * The giant price of the special event: steps through [prices] unless [animationsDisabled];
 * [onClick] is called once the price has landed, [onDone] when the discount steps start.
 */
@Composable
internal fun blackFridayGiantPrice(
    prices: List<String>,
    animationsDisabled: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    onDone: () -> Unit = {},
) = BlackFridayGiantPrice(
    prices = prices,
    showOffer = !animationsDisabled,
    onLanded = onClick,
    modifier = modifier,
    onDiscountComplete = onDone,
)
