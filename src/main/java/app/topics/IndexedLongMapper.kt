package app.topics

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

/** Maps an item index to the grid span the mapper gives for the item at that index. */
class IndexedLongMapper(
    private val mapper: (LazyGridItemSpanScope, Any?) -> GridItemSpan,
    private val items: List<Any?>,
) : Function2<LazyGridItemSpanScope, Int, GridItemSpan> {
    override fun invoke(p1: LazyGridItemSpanScope, p2: Int): GridItemSpan = mapItemSize(p1, p2)

    /**
     * The scope is passed through unchanged; i must lie within items, or List.get throws
     * IndexOutOfBoundsException.
     */
    fun mapItemSize(p: LazyGridItemSpanScope, i: Int): GridItemSpan = mapper(p, items[i])
}
