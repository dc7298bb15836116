package app.reminders.ui

import androidx.compose.ui.graphics.Color

/**
 * borderColor and borderOffColor default to textColor and textOffColor when omitted.
 */
class ReminderColors(
        val textColor: Color,
        val textOffColor: Color,
        val backgroundColor: Color,
        val backgroundOffColor: Color,
        val borderColor: Color = textColor,
        val borderOffColor: Color = textOffColor,
) {
    // A week day's colours, checked and not (Off): its text, its fill and its ring (the text
    // colours unless given).
    fun text(): Color = textColor
    fun textOff(): Color = textOffColor
    fun background(): Color = backgroundColor
    fun backgroundOff(): Color = backgroundOffColor
    fun border(): Color = borderColor
    fun borderOff(): Color = borderOffColor
}
