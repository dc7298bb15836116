package practice.ui

import i0.c_2
import i0.p_2

class ItemColorMapperTwo(
    private val colorOf: Function2<p_2, Any?, c_2>,
    private val items: List<Any?>,
) : Function2<p_2, Int, c_2> {
    /**
     * colorOf receives the element at i, not i itself; an out-of-range i throws.
     */
    fun colorAtIndex(p: p_2, i: Int): Long {
        return colorOf(p, items[i]).g()
    }

    override fun invoke(p1: p_2, p2: Int): c_2 {
        return c_2.a(colorAtIndex(p1, p2))
    }
}
