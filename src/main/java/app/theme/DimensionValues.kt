package app.theme

import androidx.compose.ui.unit.Dp

/**
 * Names don't follow size order: small (14) exceeds medium (10), and xxLarge is 1.
 */
class DimensionValues (

    val large:       Dp = Dp(value = 64f),
    val medium:      Dp = Dp(value = 10f),
    val small:       Dp = Dp(value = 14f),
    val extraSmall:  Dp = Dp(value = 8f),
    val tiny:        Dp = Dp(value = 24f),
    val xLarge:      Dp = Dp(value = 28f),
    val xxLarge:     Dp = Dp(value = 1f)

) {
    /** Width of plain borders: the thinnest value, xxLarge. */
    val borderWidth: Dp get() = xxLarge

    /** Standard icon size. */
    val iconSize: Dp get() = tiny

    /** Stroke of outlined icons: one and a half border widths. */
    val iconStroke: Dp get() = xxLarge * 1.5f
}
