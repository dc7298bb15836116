/*
 * Adapts a two-argument submit callback into a no-argument action bound to one category.
 */
package app.topics

import com.velmerel.model.Category

class CategorySubmitAction(
    private val submit: (Category, String) -> Unit,
    private val category: Category,
) : () -> Unit {

    fun onSubmit() = submit(category, "")

    override fun invoke() {
        onSubmit()
    }
}
