package app.collection.match

import app.content.CollectionEntity
import app.entities.CollectionData
import com.velmerel.model.Collection

object CollectionMatcher {

    /**
     * A slug matches when either the id or the name pattern occurs anywhere in it.
     */
    fun matchesCollection(collection: Collection, slug: String): Boolean {
        val patterns = listOf(
            collection.id.toSlugPattern(),
            collection.name.toSlugPattern()
        )
        return patterns.any { it.containsMatchIn(slug) }
    }

    fun matchesCollectionData(collection: CollectionData, slug: String): Boolean {
        val patterns = listOf(
            collection.id.toString().toSlugPattern(),
            collection.name.toSlugPattern()
        )
        return patterns.any { it.containsMatchIn(slug) }
    }

    fun matchesCollectionSummary(
        collection: CollectionEntity,
        slug: String
    ): Boolean {
        val patterns = listOf(
            collection.id.toSlugPattern(),
            collection.name.toSlugPattern()
        )
        return patterns.any { it.containsMatchIn(slug) }
    }

    /**
     * Unanchored: for id "7" the pattern collection[_-]7 also finds "my_collection-71". Escaping
     * keeps dots or plus signs in a name literal.
     */
    fun String.toSlugPattern(): Regex {
        return Regex("collection[_-]${Regex.escape(this)}")
    }
}
