/*
 * Keeps the cached remote feed content with explicit SQL on the given RoomDatabase. Reads go
 * through queryRows, and writes go through the private execute helper. Each suspending method
 * switches to Dispatchers.IO, while the two metadata methods run on the caller's thread. Each
 * write runs inside runInTransaction, so insertIndexWithRelations stores the index row, every
 * quote and every link together, or none of them if any statement throws.
 */
package app.content.db

import androidx.room.RoomDatabase
import app.content.local.long
import app.content.local.queryRows
import app.content.local.string
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Implementation of [ContentDao] in the form Room generates: each method runs the SQL of its
 * annotation; the suspending ones run on the IO dispatcher.
 */
class ContentDao_Impl(private val __db: RoomDatabase) : ContentDao {

    /**
     * Runs one write statement on the writable database, binding args to its ? placeholders in
     * order; no result or row count comes back.
     */
    private fun execute(sql: String, vararg args: Any?) {
        __db.openHelper.writableDatabase.execSQL(sql, args)
    }

    /**
     * NULL columns become empty strings or 0L. The method returns null only when no index row has
     * this componentId.
     */
    override suspend fun findIndex(componentId: String): RemoteContentIndexEntity? = withContext(Dispatchers.IO) {
        __db.queryRows(
            "SELECT * FROM remote_content_index WHERE componentId = :componentId LIMIT 1",
            mapOf("componentId" to componentId),
        ) {
            RemoteContentIndexEntity(
                hash = it.string("hash") ?: "",
                componentId = it.string("componentId") ?: "",
                categories = it.string("categories") ?: "",
                createdAt = it.long("createdAt") ?: 0L,
                updatedAt = it.long("updatedAt") ?: 0L,
            )
        }.firstOrNull()
    }

    /**
     * Matches the stored row by hash alone; the other fields of index play no part in the delete.
     */
    override suspend fun deleteIndex(index: RemoteContentIndexEntity) = withContext(Dispatchers.IO) {
        __db.runInTransaction(Runnable {
            execute("DELETE FROM `remote_content_index` WHERE `hash` = ?", index.hash)
        })
    }

    /**
     * Rows come back in remote_content rowid order. The inner join drops any link whose quoteId
     * has no row in quotes, so the list can be shorter than the stored links.
     */
    override suspend fun getRelations(contentIndex: String): List<RemoteContentRelation> = withContext(Dispatchers.IO) {
        __db.queryRows(
            "SELECT remote_content.quoteId AS quoteId, quotes.quote AS quote, remote_content.createdAt AS createdAt, remote_content.origin AS origin, remote_content.source AS source, remote_content.contentIndex AS contentIndex FROM remote_content INNER JOIN quotes ON quotes.id = remote_content.quoteId WHERE remote_content.contentIndex = :contentIndex ORDER BY remote_content.rowid",
            mapOf("contentIndex" to contentIndex),
        ) {
            RemoteContentRelation(
                quoteId = it.string("quoteId") ?: "",
                quote = it.string("quote") ?: "",
                createdAt = it.long("createdAt") ?: 0L,
                origin = it.string("origin") ?: "",
                source = it.string("source") ?: "",
                contentIndex = it.string("contentIndex") ?: "",
            )
        }
    }

    /**
     * Removes only the link rows of this contentIndex; the index row and the quotes stay.
     */
    override suspend fun deleteRelations(contentIndex: String) = withContext(Dispatchers.IO) {
        __db.runInTransaction(Runnable {
            execute("DELETE FROM remote_content WHERE contentIndex = ?", contentIndex)
        })
    }

    override suspend fun insertIndexWithRelations(
        index: RemoteContentIndexEntity,
        relations: List<RemoteContentRelation>,
    ) = withContext(Dispatchers.IO) {
        // The index row is written first, and an existing index row with the same key is replaced
        // rather than rejected.
        __db.runInTransaction(Runnable {
            execute(
                "INSERT OR REPLACE INTO `remote_content_index` (`hash`,`componentId`,`categories`,`createdAt`,`updatedAt`) VALUES (?,?,?,?,?)",
                index.hash, index.componentId, index.categories, index.createdAt, index.updatedAt,
            )
            // Each relation writes its quote before its remote_content link and stores lost as 1
            // or 0; for example, two relations run six statements after the index insert.
            relations.forEach { relation ->
                val quote = relation.toQuoteEntity()
                // A stored quote is updated in place: replacing its row would delete its collection rows.
                execute(
                    "INSERT OR IGNORE INTO `quotes` (`id`,`quote`,`lost`) VALUES (?,?,?)",
                    quote.id, quote.quote, if (quote.lost) 1L else 0L,
                )
                execute("UPDATE `quotes` SET `quote` = ?,`lost` = ? WHERE `id` = ?", quote.quote, if (quote.lost) 1L else 0L, quote.id)
                val content = relation.toRemoteContentEntity()
                execute(
                    "INSERT OR REPLACE INTO `remote_content` (`quoteId`,`origin`,`source`,`contentIndex`,`createdAt`) VALUES (?,?,?,?,?)",
                    content.quoteId, content.origin, content.source, content.contentIndex, content.createdAt,
                )
            }
        })
    }

    /**
     * Neither suspending nor moved to IO, so it blocks its caller. All rows go in one transaction,
     * and a row with an existing key is replaced.
     */
    override fun insertMetadata(vararg metadata: MetadataEntity) {
        __db.runInTransaction(Runnable {
            metadata.forEach {
                execute("INSERT OR REPLACE INTO `content_metadata` (`quoteId`,`value`) VALUES (?,?)", it.quoteId, it.value)
            }
        })
    }

    /**
     * Returns null both when no row exists and when the stored value is NULL, since string() reads
     * a NULL column as null.
     */
    override fun getMetadata(quoteId: String): String? =
        __db.queryRows(
            "SELECT value FROM content_metadata WHERE quoteId = :quoteId LIMIT 1",
            mapOf("quoteId" to quoteId),
        ) { it.string("value") }.firstOrNull()
}
