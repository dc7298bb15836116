/*
 * Renders each lazy-list item by passing widgets at its index to AdventWidgetGalleryItem.
 */
package advent

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

val galleryItemContent: @Composable LazyItemScope.(index: Int) -> Unit = { index ->
    AdventWidgetGalleryItem(widgets[index])
}
