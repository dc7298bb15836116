package app.reminders.ui

import androidx.compose.ui.graphics.Color

/**
 * color5 and color6 default to color1 and color2 when omitted.
 */
class ReminderColors(
        val color1: Color,
        val color2: Color,
        val color3: Color,
        val color4: Color,
        val color5: Color = color1,
        val color6: Color = color2,
) {
    // A week day's colours, checked and not: color1/color2 its text, color3/color4 its fill,
    // color5/color6 its ring (the text colours unless given).
    fun text(): Color = color1
    fun textOff(): Color = color2
    fun background(): Color = color3
    fun backgroundOff(): Color = color4
    fun border(): Color = color5
    fun borderOff(): Color = color6
}
