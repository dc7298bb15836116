package app.view.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import app.theme.AppTheme

/**
 * Text styles of the reminder counter and slider, read from the current theme typography.
 */
object ReminderCounterDefaults {
    val titleStyle: TextStyle
        @Composable get() = AppTheme.typography.title

    val counterTextStyle: TextStyle
        @Composable get() = AppTheme.typography.counter

    /** The style of the range bounds under the slider. */
    val boundsStyle: TextStyle
        @Composable get() = AppTheme.typography.caption
}
