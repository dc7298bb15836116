package app.collection.match

import app.content.CollectionEntity
import app.entities.CollectionData
import com.velmerel.model.Collection

object CollectionMatcher {

    /**
     * A slug matches when it is the id's or the name's slug as a whole.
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
     * Anchored: for id "7" the pattern matches "collection_7" or "collection-7", not "collection_71".
     * Escaping keeps dots or plus signs in a name literal.
     */
    fun String.toSlugPattern(): Regex {
        return Regex("^collection[_-]${Regex.escape(this)}$")
    }
}
