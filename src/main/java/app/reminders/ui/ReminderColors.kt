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
)
