/*
 * Bundles three popup states with the selected category's name and color, kept as Compose state so
 * reads recompose when selectCategory changes them.
 */
package home

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import app.view.components.AlignedPopupState

class TooltipStateHolder(
    val practiceTooltipState: AlignedPopupState,
    val statsTooltipState: AlignedPopupState,
    val categoriesTooltipState: AlignedPopupState
) {
    var categoryName by mutableStateOf("")
        /**
         * Writable only through selectCategory, so name and color change together.
         */
        private set

    var categoryColor by mutableStateOf(Color.Unspecified)
        private set

    fun selectCategory(category: String, color: Color) {
        categoryColor = color
        categoryName = category
    }
}
