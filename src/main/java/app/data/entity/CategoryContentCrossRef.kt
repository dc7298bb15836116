/*
 * Links a category to a content item by id, with a sort position within that category.
 */
package app.data.entity

data class CategoryContentCrossRef(
    val categoryId: String,
    val contentId: Long,
    val sortOrder: Int
)
