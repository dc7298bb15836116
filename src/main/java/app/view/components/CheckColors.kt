/*
 * Holds the text colors for selected and unselected table checks; @Immutable lets Compose skip
 * recomposition when the values are equal.
 */
package app.view.components

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color

@Immutable
data class TableCheckColors(
    val selectedTextColor: Color,
    val unselectedTextColor: Color
)
