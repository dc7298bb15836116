/*
 * Plays haptic patterns through the device's default vibrator. That vibrator is resolved once on
 * first use, through VibratorManager on Android 12 and later or through the older vibrator service
 * otherwise. The tap and tick presets call one private helper that turns a 0-1 strength into a
 * single one-shot pulse, while the buzz methods pass a fixed amplitude themselves. The ramp and
 * double-pulse patterns run as coroutines on a main-thread scope and mix these pulses with
 * HapticsManager calls. stopHaptics cancels those coroutines and the current vibration.
 */
package app.journey

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import com.velmerel.managers.HapticsManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.pow

/**
 * Centralizes haptic feedback for the journey.
 *
 * Intensity values are in the range `0f`-`1f` and are scaled to the platform amplitude when the
 * device supports amplitude control.
 */
class VibrationHelper(private val context: Context) {

    /**
     * SupervisorJob keeps one failed pattern from cancelling the others. Because stopHaptics only
     * cancels children, the scope stays usable for later patterns.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    private val vibratorLazy = lazy { resolveVibrator() }

    // Utility to play a single vibrate pulse through Android APIs
    private fun vibrate(amplitude01: Float, durationMs: Long) {
        val vib = vibrator() ?: return
        // createOneShot accepts only 1-255 or DEFAULT_AMPLITUDE, so the input is clamped and
        // scaled (0.35 gives 89) and 0 is raised to 1. Without amplitude control, the device
        // default is used.
        val strength = if (vib.hasAmplitudeControl())
            (amplitude01.coerceIn(0f, 1f) * 255).toInt().coerceAtLeast(1) else android.os.VibrationEffect.DEFAULT_AMPLITUDE
        // runCatching drops any failure from the platform call, so a haptic does not interrupt the
        // caller.
        runCatching { vib.vibrate(android.os.VibrationEffect.createOneShot(durationMs, strength)) }
    }

    fun tapSoft() = vibrate(amplitude01 = 0.35f, durationMs = 12L)
    fun tapMedium() = vibrate(amplitude01 = 0.60f, durationMs = 18L)
    fun tapHeavy() = vibrate(amplitude01 = 0.90f, durationMs = 10L)
    fun tapLight() = vibrate(amplitude01 = 0.25f, durationMs = 10L)
    fun tick() = vibrate(amplitude01 = 0.20f, durationMs = 6L)

    fun tapClick()     = vibrate(amplitude01 = 0.45f, durationMs = 10L)
    fun tapFirm()      = vibrate(amplitude01 = 0.80f, durationMs = 18L)
    fun tapBalanced()  = vibrate(amplitude01 = 0.50f, durationMs = 12L)
    fun tapFeather()   = vibrate(amplitude01 = 0.30f, durationMs = 12L)
    fun tapNeutral()   = vibrate(amplitude01 = 0.50f, durationMs = 12L)

    fun tapStandard()  = vibrate(amplitude01 = 0.60f, durationMs = 18L)
    fun tapStrong()    = vibrate(amplitude01 = 0.55f, durationMs = 16L)

    fun buzzTiny()  {
        val vib = vibrator() ?: return
        val amp = if (vib.hasAmplitudeControl()) 60 else android.os.VibrationEffect.DEFAULT_AMPLITUDE
        vib.vibrate(android.os.VibrationEffect.createOneShot(10, amp))
    }

    fun buzzShort() {
        val vib = vibrator() ?: return
        val amp = if (vib.hasAmplitudeControl()) 60 else android.os.VibrationEffect.DEFAULT_AMPLITUDE
        vib.vibrate(android.os.VibrationEffect.createOneShot(10, amp))
    }

    fun playRamp() {
        scope.launch {
            val steps = 11
            val totalMs = 800L
            // Eleven pulses over 800 ms give 800 / 10 = 80 ms between pulses.
            val step = totalMs / (steps - 1)
            repeat(steps) { i ->
                val k = i / (steps - 1f)
                // Strength rises from 0.25 at i=0 to 0.85 at i=10, and the 0.6 exponent
                // front-loads the rise: i=5 gives about 0.65.
                val amp = 0.25f + 0.6f * k.toDouble().pow(0.6).toFloat()
                vibrate(amp, 18)
                delay(step)
            }
            delay(100)
            vibrate(1f, 24)
            HapticsManager.vibrateShortPulse(context)
            delay(140)
            vibrate(0.7f, 10)
        }
    }

    fun playDoublePulse() {
        HapticsManager.vibrateShortPulse(context)
        scope.launch {
            delay(120)
            vibrate(0.6f, 12)
        }
    }

    fun stopHaptics() {
        scope.coroutineContext.cancelChildren()
        vibrator()?.cancel()
    }

    fun setEnabled(enabled: Boolean) {
        if (enabled) HapticsManager.vibrateShortPulse(context) else HapticsManager.vibrateDoublePulse(context)
    }

    private fun vibrator(): Vibrator? = vibratorLazy.value

    /**
     * A null result is cached by the lazy, so every later pulse becomes a no-op.
     */
    private fun resolveVibrator(): Vibrator? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        val manager = context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as? VibratorManager
        manager?.defaultVibrator
    } else {
        @Suppress("DEPRECATION")
        context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
    }

    private companion object
}
