/*
 * Holds the body, detail, main-menu divider and introduction text colours as one stable value.
 */
package app.view.components

import androidx.compose.runtime.Stable
import androidx.compose.ui.graphics.Color

@Stable
data class TextColors(
    val textBodyColor: Color,
    val textDetailColor: Color,
    val textMainMenuDividerColor: Color,
    val textIntroductionColor: Color,

    )
