/*
 * Holds a time picker row's title, time, time-container and ripple colours.
 */
package app.view.components

import androidx.compose.ui.graphics.Color

data class TimePickerRowColors(
    val titleColor: Color,
    val timeColor: Color,
    val timeContainerColor: Color,
    val rippleColor: Color,
)
