/*
 * Turns a per-item span function into the index-based span callback of a lazy grid: invoke fetches
 * the item at the index and asks spanOf for its span.
 */
package practice.ui

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

class ItemSpanMapperOne(
    private val spanOf: Function2<LazyGridItemSpanScope, Any?, GridItemSpan>,
    private val items: List<Any?>,
) : Function2<LazyGridItemSpanScope, Int, GridItemSpan> {
    /**
     * spanOf receives the element at i, not i itself; an out-of-range i throws.
     */
    fun spanAtIndex(scope: LazyGridItemSpanScope, i: Int): Long {
        return spanOf(scope, items[i]).currentLineSpan.toLong()
    }

    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan {
        // The Long came from an Int line span, so toInt loses nothing.
        return GridItemSpan(spanAtIndex(scope, index).toInt())
    }
}
