package app.view.components

import app.theme2.Persona
import app.theme2.ThemeMode

/**
 * Data class, so equality compares persona, themeMode and isDark together.
 */
data class SkinPickerFrame(
    val persona: Persona,
    val themeMode: ThemeMode,
    val isDark: Boolean
)
