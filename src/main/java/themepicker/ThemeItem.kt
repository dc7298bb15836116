package themepicker

import com.velmerel.model.Theme

/** A row of the random theme picker: the theme and whether it is in the selection. */
data class ThemeItem(
    val theme: Theme,
    val isSelected: Boolean = false,
)
