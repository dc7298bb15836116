package app.view.components

import app.theme2.Persona
import app.theme2.ThemeMode

/**
 * Data class, so equality compares persona, appearance and dark together.
 */
data class SkinPickerFrame(
    val persona: Persona,
    val appearance: ThemeMode,
    val dark: Boolean
)
