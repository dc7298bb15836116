/*
 * Renders a large price that, when an offer is shown, steps through a list of price texts at timed
 * intervals and then settles on the last one with a short scale pop. buildPriceParts produces that
 * list: the full price first, then the steps from SaleCarouselManager. The composable advances an
 * index through the list, and pickPrice turns that index into the displayed text.
 * onDiscountComplete is called before stepping begins, and onLanded is called after the last step
 * but before the pop.
 */
package app.premium

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.togetherWith
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.text.style.TextAlign
import app.premium3.BlackFridayOffer
import app.premium3.SaleCarouselManager
import app.theme.AppTheme
import app.theme.displayTextStyle
import app.theme.headlineTextStyle
import kotlinx.coroutines.delay

/**
 * Giant price text. When [showOffer] is set and there is more than one price,
 * it steps through [prices] to the last entry and then pops.
 */
@Composable
internal fun BlackFridayGiantPrice(
    prices: List<String>,
    showOffer: Boolean,
    onLanded: () -> Unit,
    modifier: Modifier = Modifier,
    onDiscountComplete: () -> Unit = {},
) {
    // Heights under 700 dp use the headline style instead of the display style.
    val isCompactHeight = LocalConfiguration.current.screenHeightDp < 700
    val priceDescription = prices.firstOrNull().orEmpty()
    val shouldAnimate = showOffer && prices.size > 1
    // Keyed on shouldAnimate, so toggling the offer resets the index. An empty list has lastIndex
    // -1, which is coerced to 0.
    var priceIndex by remember(shouldAnimate) {
        mutableIntStateOf(if (shouldAnimate) 0 else prices.lastIndex.coerceAtLeast(0))
    }
    // With a blank first price, the effect returns at once, so neither onLanded nor
    // onDiscountComplete is ever called.
    val canAnimate = priceDescription.isNotBlank()
    // Updated-state wrappers let the effect call the latest callbacks without restarting when the
    // lambdas change.
    val readyToReveal by rememberUpdatedState(onLanded)
    val discountComplete by rememberUpdatedState(onDiscountComplete)
    val popScale = remember { Animatable(1f) }

    // Steps through the prices, reports landing, then pops the final price.
    LaunchedEffect(shouldAnimate, canAnimate) {
        if (!canAnimate) return@LaunchedEffect
        if (shouldAnimate) {
            discountComplete()
            delay(400L)
            // If splitDiscount returns fewer delays than there are steps, the missing ones become
            // 0 ms, so those prices are applied immediately.
            val delays = BlackFridayOffer.splitDiscount(prices.lastIndex)
            for (index in 1..prices.lastIndex) {
                delay(delays.getOrElse(index - 1) { 0L })
                priceIndex = index
            }
        }
        // Runs in both branches, so non-animated prices still report landing as soon as the effect
        // starts.
        readyToReveal()
        if (!shouldAnimate) return@LaunchedEffect
        // The pop grows to 108% over 110 ms, then springs back to 100% with a bouncy damping of
        // 0.5.
        popScale.animateTo(1.08f, animationSpec = tween(durationMillis = 110))
        popScale.animateTo(
            targetValue = 1f,
            animationSpec = spring(dampingRatio = 0.5f, stiffness = 1_500f),
        )
    }

    val displayedPrice = pickPrice(
        prices = prices,
        showOffer = shouldAnimate,
        priceIndex = priceIndex,
    )
    // Keyed on the price string, so two consecutive steps with identical text produce no
    // transition.
    AnimatedContent(
        targetState = displayedPrice,
        modifier = modifier.clearAndSetSemantics {
            // Screen readers hear only the first entry, not the intermediate steps.
            contentDescription = priceDescription
        },
        transitionSpec = {
            (fadeIn(tween(120)) + scaleIn(initialScale = 0.92f)) togetherWith fadeOut(tween(90))
        },
        label = "black_friday_giant_price",
    ) { priceText ->
        Text(
            text = priceText,
            modifier = Modifier.graphicsLayer {
                // Reading the animated value inside graphicsLayer applies the scale at the layer
                // stage, without recomposing the Text.
                scaleX = popScale.value
                scaleY = popScale.value
            },
            style = if (isCompactHeight) AppTheme.typography.headlineTextStyle()
            else AppTheme.typography.displayTextStyle(),
            color = AppTheme.colorScheme.textColor,
            textAlign = TextAlign.Center,
        )
    }
}

fun buildPriceParts(
    fullPrice: String,
    fullMicros: String,
    offerPrice: String,
    offerMicros: String,
): List<String> {
    // All whitespace is stripped, so "9 . 99 $" becomes "9.99$".
    val fullPart = Regex("\\s+").replace(fullPrice, "")
    val offerPart = Regex("\\s+").replace(offerPrice, "")
    // Unparseable micros become 0, which disables the carousel.
    val fullMicrosValue = fullMicros.toLongOrNull() ?: 0L
    val offerMicrosValue = offerMicros.toLongOrNull() ?: 0L
    val canBuildCarousel =
        fullPart.isNotBlank() && offerPart.isNotBlank() && fullMicrosValue > 0L && offerMicrosValue > 0L
    val steps = if (canBuildCarousel) {
        SaleCarouselManager.buildPriceSteps(
            fullPrice = fullMicrosValue,
            salePrice = offerMicrosValue,
            salePriceText = offerPart,
            steps = 7,
        )
    } else {
        // This single entry may be blank if the offer text was empty.
        listOf(offerPart)
    }
    if (steps.size > 1) {
        // The full price is prepended only when there are several steps. For example, five steps
        // give six entries, starting with the full price.
        return listOf(fullPart) + steps
    }
    return steps
}

/**
 * An empty list yields an empty string in both branches.
 */
fun pickPrice(prices: List<String>, showOffer: Boolean, priceIndex: Int): String {
    // Without the offer the first price is shown; otherwise the price at the
    // current step, falling back to the first one.
    return if (!showOffer) prices.firstOrNull().orEmpty()
    else prices.getOrElse(priceIndex) { prices.firstOrNull().orEmpty() }
}
