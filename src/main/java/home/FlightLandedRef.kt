/*
 * Adapts GoalHapticController.onFlightLanded into an (Int) -> Unit, so it can be passed where such
 * a function is expected.
 */
package home

internal class FlightLandedRef(
    private val receiver: GoalHapticController
) : (Int) -> Unit {
    override fun invoke(index: Int) = invokeLanded(index)

    fun invokeLanded(index: Int) {
        receiver.onFlightLanded(index)
    }
}
