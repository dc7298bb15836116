package app.model

import app.content.local.CategoryEntity
import com.velmerel.model.Category

/**
 * Maps content database rows to app categories. Categories are keyed by their slug; their numeric
 * database id is their realm (the quiz takes wrong answers from the realms of a quote's categories);
 * isFree is stored as text in the database.
 */
object CategoryMappers {

    fun toCategory(entity: CategoryEntity): Category =
        Category(
            slug = entity.slug,
            name = entity.name,
            free = entity.isFree.equals("true", ignoreCase = true) || entity.isFree == "1",
            createdAt = entity.createdAt,
            realmId = entity.id,
        )
}
