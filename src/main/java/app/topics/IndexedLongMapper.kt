package app.topics

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

/** Maps an item index to the grid span the mapper gives for the item at that index. */
class IndexedLongMapper(
    private val mapper: (LazyGridItemSpanScope, Any?) -> GridItemSpan,
    private val items: List<Any?>,
) : Function2<LazyGridItemSpanScope, Int, GridItemSpan> {
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan = mapItemSize(scope, index)

    /**
     * The scope is passed through unchanged; i must lie within items, or List.get throws
     * IndexOutOfBoundsException.
     */
    fun mapItemSize(scope: LazyGridItemSpanScope, i: Int): GridItemSpan = mapper(scope, items[i])
}
