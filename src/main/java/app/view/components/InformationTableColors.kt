package app.view.components

import androidx.compose.ui.graphics.Color

/**
 * Colour set for an information table's title, description, divider and indicator.
 */
data class InformationTableColors(
    val informationTableTitleColor: Color,
    val informationTableDescriptionColor: Color,
    val informationTableDividerColor: Color,
    val indicatorColor: Color,
) {
    /** The table's text and border colours under the screens' names. */
    val textColor: Color get() = informationTableTitleColor
    val borderColor: Color get() = informationTableDividerColor
    /** The colour of the icons the table's rows show, that of its titles. */
    val iconColor: Color get() = informationTableTitleColor
}
