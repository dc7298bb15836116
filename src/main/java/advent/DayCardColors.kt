/*
 * Chooses a day card's background, foreground, alpha and outline from its Advent status and the
 * palette. The init block sets all three status values in each branch, then derives the outline
 * from whichever background was chosen.
 */
package advent

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import com.velmerel.advent.AdventStatus

private class DayCardColors(
    state: AdventStatus,
    palette: AdventPalette,
) {
    val background: Color
    val foreground: Color
    val alpha: Float
    val outline: Color

    init {
        when (state) {
            AdventStatus.Today -> {
                // Light palette: 0.02, almost pure base. Dark palette: 0.11, noticeably toward
                // cream.
                background = palette.blendBaseWithCream(if (palette.isDark) 0.11f else 0.02f)
                foreground = palette.accent
                alpha = 1f
            }
            AdventStatus.Missed -> {
                background = palette.blendBaseWithCream(0.09f)
                foreground = palette.cream
                alpha = 0.7f
            }
            else -> {
                // Covers every status except Today and Missed; alpha 0 hides whatever uses it.
                background = palette.blendBaseWithCream(0.045f)
                foreground = palette.subtle
                alpha = 0f
            }
        }
        // The outline is always 35% of the way from the background toward brown, so it follows
        // each status.
        outline = lerp(background, palette.brown, 0.35f)
    }
}
