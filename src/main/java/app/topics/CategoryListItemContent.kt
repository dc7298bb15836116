package app.topics

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.velmerel.managers.AnalyticsManager
import com.velmerel.model.Category

/**
 * List item that shows one row of categories side by side, each taking an equal share of the width.
 */
class CategoryListItemContent(
    private val categories: List<List<Category>>,
    private val onClick: (Category, String?) -> Unit
) {
    val content: @Composable LazyItemScope.(Int) -> Unit = { index -> renderItem(index) }

    @Composable
    private fun renderItem(index: Int) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Each inner list is one row; with weight 1f, two categories each get half of the
            // width left after the 8.dp gap.
            categories[index].forEach { category ->
                Box(modifier = Modifier.weight(1f)) {
                    // This runs on every composition of the box, so a recomposition records the
                    // view again.
                    AnalyticsManager.trackCategoryViewed(categoryId = category.id)
                    CategoryItem(
                        label = category.title ?: "",
                        icon = category.iamCardIcon(),
                        selected = category.isSelected,
                        onClick = { onClick(category, null) }
                    )
                }
            }
        }
    }
}
