package advent

/** The phases of a door's opening, in order. */
enum class AdventOpeningStage { Pressing, LidOpening, Glowing, Settling }

/**
 * Where a door's opening animation stands [elapsed] seconds after it started. The calendar runs it
 * for 2.8 s: the tile is pressed in for 0.15 s (when the lid counts as opened), the lid swings
 * open over the next 0.6 s while the glow rises, the glow holds, then fades over the last 0.6 s.
 */
class AdventOpeningProgress(val elapsed: Double) {

    val stage: AdventOpeningStage
        get() = when {
            elapsed < LID_START -> AdventOpeningStage.Pressing
            elapsed < LID_END -> AdventOpeningStage.LidOpening
            elapsed < FADE_START -> AdventOpeningStage.Glowing
            else -> AdventOpeningStage.Settling
        }

    /** 0 while closed, 1 once the lid is fully open. */
    val lidProgress: Float
        get() = fraction(elapsed, LID_START, LID_END)

    /** The glow around the tile: rises with the lid, holds, and fades out before the end. */
    val glow: Float
        get() = when {
            elapsed < FADE_START -> fraction(elapsed, LID_START, LID_END)
            else -> 1f - fraction(elapsed, FADE_START, END)
        }

    /** The tile scale: pressed to 0.94, lifted to 1.08 as the lid opens, then back to 1. */
    val scale: Float
        get() = when {
            elapsed < LID_START -> 1f - 0.06f * fraction(elapsed, 0.0, LID_START)
            elapsed < LID_END -> 0.94f + 0.14f * fraction(elapsed, LID_START, LID_END)
            else -> 1.08f - 0.08f * fraction(elapsed, LID_END, END)
        }

    private fun fraction(value: Double, from: Double, to: Double): Float =
        ((value - from) / (to - from)).coerceIn(0.0, 1.0).toFloat()

    private companion object {
        const val LID_START = 0.15
        const val LID_END = 0.75
        const val FADE_START = 2.2
        const val END = 2.8
    }
}

/** The starburst that lights up today's door once the arriving star reaches it. */
object AdventBurst {
    /** How long the burst takes to light up; the arriving star is removed after it. */
    const val durationSeconds: Double = 1.65
}
