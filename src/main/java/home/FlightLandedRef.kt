package home

internal class FlightLandedRef(
    private val receiver: GoalHapticController
) : (Int) -> Unit {
    /**
     * Lets this object serve as an (Int) -> Unit callback that forwards the index.
     */
    override fun invoke(p1: Int) = invokeLanded(p1)

    fun invokeLanded(index: Int) {
        receiver.onFlightLanded(index)
    }
}
