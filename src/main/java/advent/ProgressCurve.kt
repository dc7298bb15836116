/*
 * Maps one progress value to a motion sample, scale, alpha and offset.
 */
package advent

private class ProgressCurve(progress: Double) {
    val easing: MotionSample = ContentMotion.instance.sampleCurve(progress)

    /**
     * Below 0.10 the scale comes from the low curve and runs from 0.96 toward 1. After that, the
     * high curve adds up to 0.06 on top of 1.
     */
    val scale = if (progress < 0.10) {
        0.96f + (lowCurve.response(1.0, progress).toFloat() * (1f - 0.96f))
    } else {
        1f + (highCurve.response(1.0, progress - 0.10).toFloat() * (1.06f - 1f))
    }

    val alpha = if (progress < 0.25) {
        easeOutCubic((progress - 0.12) / 0.20).toFloat() * 0.4f
    } else {
        0.4f + (easeInOutCubic((progress - 0.25) / 0.60).toFloat() * 0.6f)
    }

    /**
     * Offset eases across 0.25 to 0.85.
     */
    val offset = easeOutCubic((progress - 0.25) / 0.60).toFloat()

    private companion object {
        val lowCurve = DampedOscillator(0.18, 0.0)
        val highCurve = DampedOscillator(0.46, 0.0)
    }
}
