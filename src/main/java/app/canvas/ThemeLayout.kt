package app.canvas

import app.quote.model.QuotePosition
import app.quote.model.ThemeDetail
import app.model.TextAlignment
import app.quote.model.toBackgroundType
import app.quote.model.toTextAlign

/** Aspect ratio of the theme's background media, or null when its type has none. */
fun ThemeDetail.aspectRatioOf(): Float? =
    BoxLayoutCalculator.aspectRatioFor(toBackgroundType)

/**
 * The pose used to place the quote, taken from [getShadowParams]; null for the `facts` flavor.
 */
fun ThemeDetail.poseOf(flavor: String = "facts"): QuotePosition? =
    BoxLayoutCalculator.poseFromTheme(this, flavor)

/**
 * Where — and at what **rotation** — the bitmap is drawn, as fractions of the canvas,
 * or null when the theme has no pose for [flavor].
 */
fun ThemeDetail.placementOf(canvasWidth: Float, canvasHeight: Float, flavor: String = "facts"): QuotePlacement? {
    // With the default flavor "facts", poseOf returns null, so calls that omit the flavor yield no
    // placement.
    val pose = poseOf(flavor) ?: return null
    return BoxLayoutCalculator.quotePlacementFor(pose, aspectRatioOf(), canvasWidth, canvasHeight)
}

/** Where the quote sits on the theme's preview: the theme's pose, or null when it has none. */
fun quotePosition(theme: ThemeDetail): QuotePosition? = theme.poseOf()

/** The alignment of the quote text in the theme. */
fun quoteAlignment(theme: ThemeDetail): TextAlignment = theme.toTextAlign()
