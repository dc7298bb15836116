/*
 * Groups the title, description and icon colors used by a collection table.
 */
package app.view.components

import androidx.compose.ui.graphics.Color

data class CollectionTableColors(
    val collectionTableTitleColor: Color,
    val collectionTableDescriptionColor: Color,
    val collectionTableIconColor: Color
)
