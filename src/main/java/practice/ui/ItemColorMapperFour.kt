package practice.ui

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

class ItemColorMapperFour(
    private val colorOf: Function2<LazyGridItemSpanScope, Any?, GridItemSpan>,
    private val items: List<Any?>,
) : Function2<LazyGridItemSpanScope, Int, GridItemSpan> {
    /**
     * colorOf receives the element at i, not i itself; an out-of-range i throws.
     */
    fun colorAtIndex(p: LazyGridItemSpanScope, i: Int): Long {
        return colorOf(p, items[i]).currentLineSpan.toLong()
    }

    override fun invoke(p1: LazyGridItemSpanScope, p2: Int): GridItemSpan {
        return GridItemSpan(colorAtIndex(p1, p2).toInt())
    }
}
