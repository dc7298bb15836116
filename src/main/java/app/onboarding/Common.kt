/*
 * Shared layout values and helpers for onboarding screens: fill-size modifiers with fixed insets,
 * column alignment, item spacing and content padding, a composable that fades its content in after
 * a delay, and a column wrapper for previews. It also has two price helpers that take a yearly
 * price in micros, divide it into a monthly amount, and splice that amount into a displayed price
 * string in place of its digits.
 */
package app.onboarding

import android.content.Context
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.unit.dp
import app.resources.StringRes
import java.math.RoundingMode
import java.text.DecimalFormat

// ── Modificadores compartidos para pantallas de onboarding ──────

internal val paddedModifier: Modifier =
    if (listOf("motivation", "biblewidgets").contains("facts")) {
        Modifier
            .fillMaxSize()
            .padding(start = 24.dp, top = 84.dp, end = 24.dp, bottom = 24.dp)
    } else {
        // Both branches build the same modifier, so the check does not change the result.
        Modifier
            .fillMaxSize()
            .padding(start = 24.dp, top = 84.dp, end = 24.dp, bottom = 24.dp)
    }

/**
 * Same sides and bottom as paddedModifier but with no top inset.
 */
internal val zeroTopModifier: Modifier =
    Modifier
        .fillMaxSize()
        .padding(start = 24.dp, top = 0.dp, end = 24.dp, bottom = 24.dp)

/** Alineación horizontal centrada de las columnas. */
internal val verticalAlignment: Alignment.Horizontal = Alignment.CenterHorizontally

/** Espaciado entre elementos del onboarding. */
internal val spacing: Arrangement.HorizontalOrVertical =
    Arrangement.spacedBy(if (listOf("vocabulary", "silbo").contains("facts")) 12.dp else 16.dp)

/** Padding de contenido del onboarding. */
internal val contentPadding =
    if (listOf("vocabulary", "silbo").contains("facts")) {
        PaddingValues(start = 0.dp, top = 2.dp, end = 0.dp, bottom = 16.dp)
    } else {
        PaddingValues(top = 0.dp, bottom = 16.dp)
    }

// ── Composables auxiliares ──────────────────────────────────────

@Composable
internal fun DelayedAnimatedVisibility(
    delayMillis: Long,
    durationMillis: Int = 300,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit
) {
    // Remembered so recomposition does not restart the fade, and LaunchedEffect(Unit) runs the
    // animation once each time this enters composition.
    val alpha = remember { Animatable(0f) }
    LaunchedEffect(Unit) {
        alpha.animateTo(1f, tween(durationMillis = durationMillis, delayMillis = delayMillis.toInt()))
    }
    // Static previews do not run effects, so alpha would stay at 0 there and the content is shown
    // unfaded instead.
    if (LocalInspectionMode.current) {
        Box(modifier = modifier, contentAlignment = Alignment.Center) { content() }
    } else {
        Box(
            modifier = modifier.alpha(alpha.value),
            contentAlignment = Alignment.Center
        ) { content() }
    }
}

@Composable
internal fun PreviewColumn(content: @Composable ColumnScope.() -> Unit) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(4.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) { content() }
}

// ── Utilidades de precio ────────────────────────────────────────

/**
 * Sustituye el importe de [priceYear] por el precio mensual calculado
 * a partir del precio anual en micros del receptor.
 */
internal fun String.formatPriceYear(
    priceYear: String
): String {
    // An empty priceYear, or a receiver that does not parse as a float after trimming, yields an
    // empty string.
    return if (priceYear.isNotEmpty()) {
        val price = trim().toFloatOrNull() ?: return ""
        val yearPrice = priceYear.replace(Regex("\\s+"), "")
        val decimalFormat = DecimalFormat("0.00").apply { roundingMode = RoundingMode.DOWN }
        // Micros are divided by 12,000,000 and rounded down to two decimals, so "119990000"
        // becomes 9.99; the separator follows the default locale.
        val amount = decimalFormat.format(price / 12_000_000)
        val priceDigits = yearPrice
            .replace(Regex("[-+.^:,]"), "")
            .replace(Regex("[^\\d.]"), "")
            .replace(Regex("\\s+"), "")
        val priceText = yearPrice
            .replace(Regex("\\p{P}"), "")
            .replace(Regex("\\s+"), "")
        // With priceYear "119,99 €", priceDigits is "11999" and priceText is "11999€", so the
        // result is "9.99€".
        priceText.replace(Regex(priceDigits), amount)
    } else ""
}

/**
 * The holder is created once and kept, so later value or delay arguments are ignored.
 */
@Composable
internal fun <T> rememberBlockingDelayedSelection(value: T, delay: Long = 500L): DelayedValueHolder<T> =
    remember { DelayedValueHolder(value, delay) }

/**
 * Formatea [totalPrice] con el recurso [freeFieldRes] mostrando el precio
 * mensual calculado a partir de [microPrice].
 */
internal fun formatPrice(
    context: Context,
    totalPrice: String,
    microPrice: String,
    freeFieldRes: Int = StringRes.monthlyPrice
): String {
    val priceField = totalPrice.replace(Regex("\\s+"), "")
    // A non-numeric microPrice makes toFloat throw rather than fall back.
    if (microPrice.isNotEmpty() && priceField.isNotEmpty()) {
        val price = microPrice.toFloat() / 12_000_000
        val decimalFormat = DecimalFormat("0.00").apply { roundingMode = RoundingMode.DOWN }
        val amount = decimalFormat.format(price)
        val priceFieldFormatted = priceField
            .replace(Regex("[-+.^:,]"), "")
            .replace(Regex("[^\\d.]"), "")
            .replace(Regex("\\s+"), "")
        val field = priceField.replace(Regex("\\p{P}"), "").replace(Regex("\\s+"), "")
        // The resource is filled with the price stripped of punctuation and spaces, and that
        // price's digit run is then replaced by the monthly amount.
        val text = context.getString(freeFieldRes, field)
        return text.replace(Regex(priceFieldFormatted), amount)
    }
    // When either input is empty, the resource is formatted with no arguments.
    return context.getString(freeFieldRes)
}
