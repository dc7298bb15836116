package com.velmerel.managers

import android.content.Context

/**
 * Haptic feedback for the game screens, played through [VibrationHelper].
 */
object HapticsManager {

    fun vibrateShortPulse(context: Context) = with(VibrationHelper) { context.vibrateShortPulse() }

    fun vibrateDoublePulse(context: Context) = with(VibrationHelper) { context.vibrateDoublePulse() }
}
