package app.loading.dots

/**
 * Runs the pulse animation of a [DotsPulseAnimator].
 */
class ProductCollector(
    private val animator: DotsPulseAnimator,
) {
    /**
     * The invoke operator lets callers run the collector as collector().
     */
    suspend operator fun invoke() {
        animator.playPulse()
    }
}
