package app.motion

import kotlin.math.PI

/**
 * Spring stiffness for a spring that settles in about [response] seconds: the square of its
 * angular frequency, (2π / response)². A response of 0.5 s gives about 158.
 */
fun angularFrequencySquared(response: Float): Float {
    val omega = 2f * PI.toFloat() / response
    return omega * omega
}
