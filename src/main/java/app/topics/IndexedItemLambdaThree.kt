/*
 * Adapts a category list and a transform into an index-to-value function; an index outside the
 * list throws.
 */
package app.topics

import com.velmerel.model.Category

class IndexedItemLambdaThree(
    private val transform: (Category) -> Any?,
    private val items: List<Category>,
) : (Int) -> Any? {

    fun itemAt(i: Int): Any? = transform(items.get(i))

    override fun invoke(index: Int): Any? {
        return itemAt(index)
    }
}
