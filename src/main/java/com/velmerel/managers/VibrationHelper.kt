/*
 * Plays short haptic effects through the device's default vibrator. On Android 12 and later it
 * gets the vibrator through VibratorManager, and on older versions through the older vibrator
 * service. Each effect is an extension on Context that first resolves the vibrator and returns
 * quietly when there is none. The Boolean-returning effects also give up when the vibrator cannot
 * vary its strength, so a false result means nothing was played. The plain functions at the end
 * pass their context on to the matching extension.
 */
package com.velmerel.managers

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager

object VibrationHelper {

    /**
     * Returns null when the system service is missing or is not of the expected type, and every
     * caller treats that as a reason to do nothing.
     */
    private fun getVibrator(context: Context): Vibrator? {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val vm =
                context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as? VibratorManager
            vm?.defaultVibrator
        } else {
            @Suppress("DEPRECATION")
            context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
        }
    }

    fun Context.vibrateLongPattern() {
        val vibrator = getVibrator(this) ?: return

        // Each timing in milliseconds pairs with the amplitude at the same index below, so both
        // arrays must keep the same length (26 each); amplitude 0 makes a step silent, and -1 as
        // the repeat index plays the waveform once.
        val pattern = longArrayOf(
            12, 150, 19, 26, 173, 173, 56, 205, 85, 257,
            109, 600, 9, 9, 67, 9, 57, 9, 36, 9, 11, 9, 1,
            9, 109, 600
        )

        val amplitudes = intArrayOf(
            0, 109, 0, 121, 0, 68, 0, 130, 0, 137,
            0, 151, 0, 211, 0, 105, 0, 195, 0, 93,
            0, 162, 0, 191, 0, 45
        )

        val effect = VibrationEffect.createWaveform(pattern, amplitudes, -1)
        vibrator.vibrate(effect)
    }

    fun Context.vibrateLight(): Boolean {
        val vibrator = getVibrator(this) ?: return false

        if (!vibrator.hasAmplitudeControl()) return false

        vibrator.vibrate(
            VibrationEffect.createOneShot(
                10,
                60
            )
        )
        return true
    }

    fun Context.vibrateMedium(): Boolean {
        val vibrator = getVibrator(this) ?: return false

        if (!vibrator.hasAmplitudeControl()) return false

        vibrator.vibrate(
            VibrationEffect.createOneShot(
                18,
                90
            )
        )
        return true
    }

    fun Context.vibrateShortPulse() {
        val vibrator = getVibrator(this) ?: return

        // Reads as: no wait, 30 ms at amplitude 180, 40 ms off, then 20 ms at amplitude 100.
        val pattern = longArrayOf(0, 30, 40, 20)
        val amp = intArrayOf(0, 180, 0, 100)

        vibrator.vibrate(
            VibrationEffect.createWaveform(pattern, amp, -1)
        )
    }

    fun Context.vibrateDoublePulse() {
        val vibrator = getVibrator(this) ?: return

        val pattern = longArrayOf(0, 40, 30, 60)
        val amp = intArrayOf(0, 255, 0, 180)

        vibrator.vibrate(
            VibrationEffect.createWaveform(pattern, amp, -1)
        )
    }

    fun Context.vibrateAmplitude(amplitudeFraction: Float): Boolean {
        val vibrator = getVibrator(this) ?: return false

        if (!vibrator.hasAmplitudeControl()) return false
        // The fraction is clamped to 0..1 and scaled to the 0..255 amplitude range, so 0.5 gives
        // 127; the floor of 1 below keeps 0 from reaching createOneShot, which rejects a zero
        // amplitude.
        val amp = (amplitudeFraction.coerceIn(0f, 1f) * 255).toInt()
        vibrator.vibrate(VibrationEffect.createOneShot(12, amp.coerceAtLeast(1)))

        return true
    }

    // Function forms for callers that pass the context; JVM names of their own, as the
    // extensions above already take the context as their first parameter.

    @JvmName("vibrateLongPatternOn")
    fun vibrateLongPattern(context: Context) = context.vibrateLongPattern()

    @JvmName("vibrateLightOn")
    fun vibrateLight(context: Context): Boolean = context.vibrateLight()

    @JvmName("vibrateMediumOn")
    fun vibrateMedium(context: Context): Boolean = context.vibrateMedium()

    @JvmName("vibrateShortPulseOn")
    fun vibrateShortPulse(context: Context) = context.vibrateShortPulse()

    @JvmName("vibrateDoublePulseOn")
    fun vibrateDoublePulse(context: Context) = context.vibrateDoublePulse()

    /**
     * Same as vibrateDoublePulse(context), under a second name.
     */
    fun performDoublePulse(context: Context) = context.vibrateDoublePulse()

    @JvmName("vibrateAmplitudeOn")
    fun vibrateAmplitude(context: Context, amplitudeFraction: Float): Boolean =
        context.vibrateAmplitude(amplitudeFraction)
}
