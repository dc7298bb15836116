package app.textstyle

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/** Renders the item at the given index with the content lambda. */
internal class LazyItemRenderer(
    private val items: List<Any?>,
    private val content: @Composable (Any?) -> Unit
) {
    @Composable
    fun renderItem(scope: LazyItemScope, index: Int) {
        // The scope is unused, and an index outside items throws IndexOutOfBoundsException.
        content(items[index])
    }
}
