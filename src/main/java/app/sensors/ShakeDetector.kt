/*
 * Turns accelerometer-style readings into a shake signal: onSensorChanged converts the three axis
 * values from m/s² to g, takes the magnitude and calls the listener given to setListener whenever
 * it exceeds 2.3 g. Each entry point returns early while CrashGuard.isDisabled(this) holds and
 * passes any Throwable to CrashGuard.handleThrowable instead of letting it escape.
 */
package app.sensors

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import app.crash.CrashGuard
import kotlin.math.sqrt

class ShakeDetector : SensorEventListener {

    private var listener: OnShakeListener? = null

    fun setListener(l: OnShakeListener?) {
        if (CrashGuard.isDisabled(this)) return
        try {
            listener = l
        } catch (e: Throwable) {
            CrashGuard.handleThrowable(e, this)
        }
    }

    fun interface OnShakeListener {
        fun onShake()
    }

    override fun onSensorChanged(event: SensorEvent) {
        if (CrashGuard.isDisabled(this)) return
        try {
            // With no listener there is nothing to notify, so the reading is dropped before any
            // math.
            val current = listener ?: return

            // Aceleración en g (1g = 9.80665 m/s²)
            val gX = (event.values[0] / SensorManager.GRAVITY_EARTH).toDouble()
            val gY = (event.values[1] / SensorManager.GRAVITY_EARTH).toDouble()
            val gZ = (event.values[2] / SensorManager.GRAVITY_EARTH).toDouble()

            // A device lying still reads about 1 g, e.g. (0, 0, 9.80665) gives 1.0, well under the
            // threshold.
            val gForce = sqrt(gX * gX + gY * gY + gZ * gZ)

            // Umbral de sacudida
            if (gForce > 2.3) {
                current.onShake()
            }
        } catch (e: Throwable) {
            CrashGuard.handleThrowable(e, this)
        }
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
        if (CrashGuard.isDisabled(this)) return
        try {
        } catch (e: Throwable) {
            CrashGuard.handleThrowable(e, this)
        }
    }

    companion object
}
