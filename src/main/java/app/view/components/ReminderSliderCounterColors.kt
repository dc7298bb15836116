/*
 * Groups the six colors for a reminder slider's title, counter, bounds, thumb and tracks.
 */
package app.view.components

import androidx.compose.ui.graphics.Color

data class ReminderSliderCounterColors(
    val titleColor: Color,
    val counterColor: Color,
    val boundsColor: Color,
    val thumbColor: Color,
    val activeTrackColor: Color,
    val inactiveTrackColor: Color
)
