/*
 * Supplies icon colors for table view menus from the current theme's information-table colors.
 */
package app.view.components

import androidx.compose.runtime.Composable
import app.theme.AppTheme
import app.theme.informationTableColors

object TablesDefaults {
    @Composable
    fun iconTableViewMenuColors(): TablesIconColors {
        val iconColor = AppTheme.colorScheme.informationTableColors().iconColor
        // Both slots get the same icon color.
        return TablesIconColors(iconColor, iconColor)
    }
}
