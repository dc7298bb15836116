package advent

/**
 * One sample of the content motion curve ([ContentMotion.sampleCurve]): the entry fade, the
 * springs' overshoot and the exit progress at a phase.
 */
class MotionSample(
    val entry: Float,
    val overshoot: Float,
    val exit: Float,
)
