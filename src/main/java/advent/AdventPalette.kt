package advent

import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp

/**
 * Colors for the advent surfaces; [isDark] picks between the dark and light
 * forms of the derived colors.
 */
data class AdventPalette(
    val base: Color,
    val cream: Color,
    val subtle: Color,
    val gold: Color,
    val brown: Color,
    val ink: Color,
    val card: Color,
    val cardStroke: Color,
    val isDark: Boolean,
) {
    /**
     * The dark palette uses gold as it is.
     */
    val accent: Color get() = if (isDark) gold else cream
    /**
     * The light form pulls gold toward ink, by 18% here and 42% for goldEmphasis.
     */
    val softGold: Color get() = if (isDark) gold else lerp(gold, ink, 0.18f)
    val blendMode: BlendMode get() = if (isDark) BlendMode.Plus else BlendMode.SrcOver
    val goldEmphasis: Color get() = if (isDark) gold else lerp(gold, ink, 0.42f)

    /** Cream in the dark palette, base in the light one. */
    val background: Color get() = if (isDark) cream else base

    /** Keeps the alpha in the dark palette and reduces it to 30% in the light one. */
    fun scaleAlpha(dark: Float): Float = if (isDark) dark else dark * 0.3f

    /** Blends from [base] toward [cream] by [fraction]. */
    fun blendBaseWithCream(fraction: Float): Color = lerp(base, cream, fraction)

    // Names the advent screens read; each follows one of the colours above.
    val glow: Color get() = softGold
    val glowColor: Color get() = gold
    val coreColor: Color get() = cream
    val trailColor: Color get() = gold
    val highlight: Color get() = goldEmphasis
    val toneHighlight: Color get() = cream
    val toneMidtone: Color get() = brown
    val secondaryInk: Color get() = subtle
    val verseColor: Color get() = ink
    val pressTint: Color get() = ink
    val cardFill: Color get() = card
    val toastBackground: Color get() = card
    val glowBlendMode: BlendMode get() = blendMode

    /** Same as [scaleAlpha]. */
    fun adjustedAlpha(dark: Float): Float = scaleAlpha(dark)

    private companion object
}
