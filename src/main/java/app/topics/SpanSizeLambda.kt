package app.topics

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

// Maps a grid index to the span computed for the item at that index.
class SpanSizeLambda(
    private val spanOf: (LazyGridItemSpanScope, Any?) -> GridItemSpan,
    private val items: List<Any?>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {

    /**
     * Throws IndexOutOfBoundsException when i is outside items, so the grid must pass only indices
     * below items.size.
     */
    fun spanAt(scope: LazyGridItemSpanScope, i: Int): GridItemSpan = spanOf(scope, items[i])

    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan {
        return spanAt(scope, index)
    }
}
