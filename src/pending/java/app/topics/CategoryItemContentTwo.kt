package app.topics

import a1.Composer
import com.velmerel.managers.AnalyticsManager
import com.velmerel.model.Category
import i0.LazyGridItemScope

class CategoryItemContentTwo(
    private val categories: List<Category>,
    private val onCategoryClick: (Category) -> Unit,
) : (LazyGridItemScope, Int, Composer, Int) -> Unit {

    fun renderItem(scope: LazyGridItemScope, index: Int, composer: Composer, changed: Int) {
        val category = categories[index]
        // Logged on every invocation before the item is drawn, so recompositions repeat the view
        // event.
        AnalyticsManager.instance.trackCategoryViewed(category.id)
        // A null title becomes empty text; the crown shows exactly when the category is not free.
        categoryItem(title = category.title ?: "", iconRes = categoryIconRes(category), isSelected = category.isSelected, showCrown = !category.isFree, onClick = { onCategoryClick(category) })
    }

    override fun invoke(p1: LazyGridItemScope, p2: Int, p3: Composer, p4: Int) {
        renderItem(p1, p2, p3, p4)
    }
}
