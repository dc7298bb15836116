package app.topics

import a1.Composer
import com.velmerel.managers.AnalyticsManager
import com.velmerel.model.Category
import i0.LazyGridItemScope

class CategoryItemContent(
    private val categories: List<Category>,
    private val onCategoryClick: (Category) -> Unit,
) : (LazyGridItemScope, Int, Composer, Int) -> Unit {

    fun renderItem(scope: LazyGridItemScope, index: Int, composer: Composer, changed: Int) {
        val category = categories[index]
        // Runs every time this item content is invoked, so each recomposition reports the same
        // category again.
        AnalyticsManager.instance.trackCategoryViewed(category.id)
        // A null title renders as empty text; the fourth argument is true for non-free categories.
        categoryItem(category.title ?: "", categoryIconRes(category), category.isSelected, !category.isFree, onClick = { onCategoryClick(category) })
    }

    override fun invoke(p1: LazyGridItemScope, p2: Int, p3: Composer, p4: Int) {
        renderItem(p1, p2, p3, p4)
    }
}
