package app.topics

import com.velmerel.model.Category

/** A titled group of categories on the Topics screen. */
data class CategorySection(
    val title: String,
    val categories: List<Category>,
)
