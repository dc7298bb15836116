package app.reminders.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** [WeekdaysPicker] under the name and parameter names the Advent reminder editor uses. */
@Composable
fun weekdaysPicker(
    label: String,
    days: List<Boolean>,
    modifier: Modifier = Modifier,
    onDayChanged: (Int) -> Unit,
) = WeekdaysPicker(title = label, values = days, modifier = modifier, onValueClick = onDayChanged)
