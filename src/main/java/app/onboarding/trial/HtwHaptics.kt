/*
 * Plays the trial screen's haptic cues. Each cue returns at once when reduceMotion is true. The
 * progress, impact and pulse cues try VibrationHelper first and fall back to Compose's long-press
 * feedback when the helper returns false.
 */
package app.onboarding.trial

import android.content.Context
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import com.velmerel.managers.VibrationHelper

class HtwHaptics(
    private val context: Context,
    private val hapticFeedback: HapticFeedback,
    private val reduceMotion: Boolean
) {
    fun performProgressHaptic(fraction: Float) {
        if (reduceMotion) return
        if (!with(VibrationHelper) { context.vibrateAmplitude(fraction) }) {
            hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
        }
    }

    fun performImpactHaptic() {
        if (reduceMotion) return
        if (!with(VibrationHelper) { context.vibrateMedium() }) {
            hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
        }
    }

    fun performPulseHaptic() {
        if (reduceMotion) return
        if (!with(VibrationHelper) { context.vibrateLight() }) {
            hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
        }
    }

    fun performSuccessHaptic() {
        if (reduceMotion) return
        // The success cue discards the helper's result, so this path has no long-press fallback.
        with(VibrationHelper) { context.vibrateShortPulse() }
    }
}

/** Name under which the loading animators use the trial-screen haptics. */
typealias TrialHaptics = HtwHaptics
