package app.content.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction

/**
 * Cached remote content: an index row per feed (remote_content_index), the quotes it lists
 * (remote_content joined with quotes), and per-quote metadata (content_metadata).
 */
@Dao
interface ContentDao {
    @Query("SELECT * FROM remote_content_index WHERE componentId = :componentId LIMIT 1")
    suspend fun findIndex(componentId: String): RemoteContentIndexEntity?

    /** Deleting the index cascades to its remote_content rows. */
    @Delete
    suspend fun deleteIndex(index: RemoteContentIndexEntity)

    @Query("SELECT remote_content.quoteId AS quoteId, quotes.quote AS quote, remote_content.createdAt AS createdAt, remote_content.origin AS origin, remote_content.source AS source, remote_content.contentIndex AS contentIndex FROM remote_content INNER JOIN quotes ON quotes.id = remote_content.quoteId WHERE remote_content.contentIndex = :contentIndex ORDER BY remote_content.rowid")
    suspend fun getRelations(contentIndex: String): List<RemoteContentRelation>

    @Query("DELETE FROM remote_content WHERE contentIndex = :contentIndex")
    suspend fun deleteRelations(contentIndex: String)

    /** Writes the index, the quotes and their remote_content rows in one transaction. */
    @Transaction
    suspend fun insertIndexWithRelations(index: RemoteContentIndexEntity, relations: List<RemoteContentRelation>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertMetadata(vararg metadata: MetadataEntity)

    @Query("SELECT value FROM content_metadata WHERE quoteId = :quoteId LIMIT 1")
    fun getMetadata(quoteId: String): String?
}
