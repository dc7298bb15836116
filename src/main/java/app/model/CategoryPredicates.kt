package app.model

import app.utils.isCollectionName
import com.velmerel.model.Category

/**
 * Kinds of category, told apart by id.
 */
object CategoryPredicates {
    fun isFavorites(category: Category): Boolean = category.id == CollectionType.Favorites.id

    fun isOwn(category: Category): Boolean = category.id == CollectionType.Own.id

    /** The entry that opens the user's collections. */
    fun isCollections(category: Category): Boolean = category.id == CollectionType.Collections.id

    /** A single user collection, "collection_<name>" or "collection-<name>". */
    fun isCollectionCategory(category: Category): Boolean = category.id.isCollectionName()

    /**
     * A user collection, whose content depends on the quotes saved in it.
     */
    fun isLocked(category: Category): Boolean = isCollectionCategory(category)

    /**
     * One of the app's built-in pseudo categories (favorites, own quotes, collections, ...), not a
     * content category.
     */
    fun isDefaultCategory(category: Category): Boolean =
        CollectionType.values().any { it.id == category.id }
}

/** Whether this is the entry that opens the user's collections. */
val Category.isCollections: Boolean
    get() = CategoryPredicates.isCollections(this)

/** Whether this is the mood-based category. */
val Category.isMood: Boolean
    get() = id == CollectionType.Mood.id
