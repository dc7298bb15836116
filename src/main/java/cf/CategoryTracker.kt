package cf

import android.content.Context
import com.velmerel.managers.CategoryManager
import com.velmerel.model.Category

/** The category the quotes home shows, as the classic list screens read and set it. */
object CategoryTracker {

    /**
     * The selected category, read again on every call; null when its id names no category the
     * app knows (CategoryManager then finds none).
     */
    fun category(context: Context): Category? =
        runCatching { CategoryManager.getCategory(CategoryManager.getCategorySelected(), context) }.getOrNull()

    fun sourceFor(context: Context): Category? = category(context)

    fun getSelectedCategory(context: Context): Category? = category(context)

    /** Makes [category] the one the quotes home shows next. */
    fun setCategory(category: Category) = CategoryManager.setCategorySelected(category.id)
}
