/*
 * Extension functions that turn content sort index nodes into app Category and Section models.
 * uniqueCategories flattens all sections and keeps each slug once, in section order. toSection
 * maps every category of a section and takes createdAt from the database entity with the same
 * slug.
 */
package app.categories

import app.content.local.CategoryEntity
import app.model.Section
import com.velmerel.content.sort.CategoryNode
import com.velmerel.content.sort.ContentSortIndex
import com.velmerel.content.sort.SectionNode
import com.velmerel.model.Category

fun ContentSortIndex.uniqueCategories(): List<CategoryNode> {
    val all = sections
        .flatMap { section -> section.categories }

    val seen = HashSet<String>()
    val result = ArrayList<CategoryNode>()

    // For example, slugs a, b, a across two sections yield a, b, keeping the first node for a.
    for (category in all) {
        // `add` returns true if it wasn't present, meaning first occurrence
        if (seen.add(category.slug)) {
            result += category
        }
    }

    return result
}

private fun toDatabaseCategory(
    category: CategoryNode,
    databaseEntities: List<CategoryEntity>
): Category {
    // This is a linear search per category: with no matching slug createdAt stays null, and with
    // duplicate slugs the first entity wins.
    val entity = databaseEntities.find { it.slug == category.slug }

    return Category(
        slug = category.slug,
        name = category.name,
        free = category.isFree,
        createdAt = entity?.createdAt,
        isNew = category.isNew,
        isEditable = category.isEditable
    )
}

/**
 * Neither createdAt nor isNew is passed, so Category's defaults apply to both.
 */
fun CategoryNode.toCategory() =
    Category(
        slug = slug,
        name = name,
        free = isFree,
        isEditable = isEditable
    )

fun SectionNode.toSection(
    databaseCategories: List<CategoryEntity>
): Section {
    // A null name or title becomes an empty string.
    return Section(
        name.orEmpty(),
        categories.map { category ->
            toDatabaseCategory(category, databaseCategories)
        },
        title.orEmpty(),
    )
}

fun CategoryNode.toCategoryCopy(): Category {
    return Category(
        slug = slug,
        name = name,
        free = isFree,
        isEditable = isEditable
    )
}
