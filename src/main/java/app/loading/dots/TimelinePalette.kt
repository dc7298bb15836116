/*
 * Groups one brush and six colours for a timeline screen into a single value that is visible only
 * inside this file.
 */
package app.loading.dots

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

private data class TimelinePalette(
    val accent: Brush,
    val accentSolid: Color,
    val pageBackground: Color,
    val stepBackground: Color,
    val stepIcon: Color,
    val filledStepIcon: Color,
    val stepSubtitle: Color,
) {
    /**
     * The string is built by hand and labels the value HtwTimelinePalette rather than
     * TimelinePalette.
     */
    override fun toString(): String =
        "HtwTimelinePalette(accent=" + accent + ", accentSolid=" + accentSolid +
            ", pageBackground=" + pageBackground + ", stepBackground=" + stepBackground +
            ", stepIcon=" + stepIcon + ", filledStepIcon=" + filledStepIcon +
            ", stepSubtitle=" + stepSubtitle + ")"
}
