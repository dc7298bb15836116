/*
 * Holds the single color used for main menu icons.
 */
package app.view.components

import androidx.compose.ui.graphics.Color

data class IconColors(
    val mainMenuIconColor: Color
)
