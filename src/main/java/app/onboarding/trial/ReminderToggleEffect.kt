package app.onboarding.trial

import androidx.compose.runtime.Composable

/** Feedback played when the trial reminder switch is turned on or off. */
class ReminderToggleEffect(private val haptics: HtwHaptics) {
    fun onEnabled() = haptics.performSuccessHaptic()

    fun onDisabled() = haptics.performPulseHaptic()
}

@Composable
fun rememberReminderToggleEffect(): ReminderToggleEffect {
    val haptics = rememberHtwHaptics()
    return androidx.compose.runtime.remember(haptics) { ReminderToggleEffect(haptics) }
}
