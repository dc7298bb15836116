package themepicker

/** The picker's rows in list order; allSelected is false while the list is empty. */
data class ThemePickerState(
    val themes: List<ThemeItem> = emptyList(),
) {
    val allSelected: Boolean
        get() = themes.isNotEmpty() && themes.all { it.isSelected }
}
