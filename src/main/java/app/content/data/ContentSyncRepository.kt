/*
 * Keeps a feed's quotes locally as one index row plus relation rows that share the index hash,
 * rewriting them wholesale on each save.
 */
package app.content.data

import app.content.model.FeedSource
import app.content.model.cacheKey
import app.content.model.joinCategories
import app.content.db.ContentDao
import app.content.db.RemoteContentIndexEntity
import app.content.db.RemoteContentRelation
import com.velmerel.RoomProvider
import com.velmerel.model.UserQuote

/**
 * Focused bridge between content fetchers and local content status storage.
 */
class ContentSyncRepository(
    private val contentDao: ContentDao = RoomProvider.getUserDatabase().getContentDao(),
) {

    /**
     * Looks the index up by feed.key and deletes it; with no index the call returns without
     * touching storage.
     */
    suspend fun syncContentStatus(feed: FeedSource) {
        val index = contentDao.findIndex(feed.key) ?: return
        contentDao.deleteIndex(index)
    }

    suspend fun getUserQuotes(feed: FeedSource): List<UserQuote> {
        // Relations are read by the feed's cache key, which equals the hash saveQuotes gives an
        // index it creates.
        return contentDao.getRelations(feed.cacheKey()).map {
            UserQuote(id = it.quoteId, quote = it.quote, date = it.createdAt, origin = it.origin, source = it.source)
        }
    }

    suspend fun saveQuotes(feed: FeedSource, items: List<UserQuote>) {
        // A new index is keyed by the feed's cache key. An existing index keeps its hash, so the
        // new relations share it.
        var index = contentDao.findIndex(feed.key)
            ?: RemoteContentIndexEntity(
                hash = feed.cacheKey(),
                componentId = feed.key,
                categories = feed.joinCategories(),
                createdAt = System.currentTimeMillis(),
                updatedAt = System.currentTimeMillis(),
            )
        // Old relations are cleared first, so a save replaces the feed's quotes; an empty list
        // leaves the index with none.
        contentDao.deleteRelations(index.hash)
        index = index.copy(updatedAt = System.currentTimeMillis())
        val relations = items.map {
            // A null source is stored as an empty string.
            RemoteContentRelation(
                quoteId = it.id,
                quote = it.quote,
                createdAt = it.date,
                origin = it.origin,
                source = it.source ?: "",
                contentIndex = index.hash,
            )
        }
        // The index and its relations go to the DAO together in one call.
        contentDao.insertIndexWithRelations(index, relations)
    }
}
