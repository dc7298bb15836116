package com.velmerel.managers

import android.content.Context

/**
 * Haptic feedback for the game screens, played through [VibrationHelper].
 */
object HapticsManager {

    /** The kinds of haptic a screen asks for: a light landing tap, or the pulse of a success. */
    enum class Style { Landing, Success }

    fun vibrateShortPulse(context: Context) = with(VibrationHelper) { context.vibrateShortPulse() }

    fun vibrateDoublePulse(context: Context) = with(VibrationHelper) { context.vibrateDoublePulse() }
}
