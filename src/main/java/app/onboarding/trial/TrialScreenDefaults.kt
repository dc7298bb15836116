package app.onboarding.trial

import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.Easing
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Dimensions and animation values for the trial screen. */
object TrialScreenDefaults {
    val tinyGap: Dp = 8.dp
    val smallGap: Dp = 9.dp
    val mediumGap: Dp = 22.dp
    private val chipGap: Dp = 12.dp
    val bodyGap: Dp = 14.dp
    val bodyPadding: Dp = 14.dp
    private val sectionGap: Dp = 24.dp
    private val sectionPadding: Dp = 24.dp
    private val largeGap: Dp = 64.dp

    /** Offset the subtitle rises from while it enters; the chip spacing of the screen. */
    val subtitleGap: Dp get() = chipGap

    /**
     * Float values alternate sign with shrinking size, 8, -7, 5, -3, and end at 0; each is paired
     * with an int, 90 for all but the last, which has 120.
     */
    val wobbleOffsets: List<Pair<Float, Int>> = listOf(
        8f to 90,
        -7f to 90,
        5f to 90,
        -3f to 90,
        0f to 120,
    )

    /**
     * Control points are x1, y1, x2, y2 of a cubic bezier; this curve rises steeply at first and
     * flattens near the end.
     */
    val easeOutExpo: Easing = CubicBezierEasing(0.16f, 1f, 0.3f, 1f)

    /**
     * 0.42, 0, 0.58, 1 is the common symmetric ease-in-out curve.
     */
    val easeInOut: Easing = CubicBezierEasing(0.42f, 0f, 0.58f, 1f)
}
