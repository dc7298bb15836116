package dao

import app.entities.CollectionData
import kotlinx.coroutines.flow.Flow

/** Local copy of the user's collections (table user_collection). */
interface UserCollectionDao {
    /** Collections with no pending change, which a full download may replace. */
    fun loadCollections(): List<CollectionData>
    fun deleteCollection(collection: CollectionData)
    /** Inserts the row; an id of 0 gets a new id, which is returned. */
    fun insertCollection(collection: CollectionData): Long
    fun findById(id: Long): CollectionData?
    fun update(collection: CollectionData)
    fun getByName(name: String): CollectionData?
    fun deleteAll()
    /** Every collection, re-emitted on every change. */
    fun observeAll(): Flow<List<CollectionData>>
    fun insert(collection: CollectionData): Long
    fun getById(id: Long): CollectionData?
    fun deleteById(id: Long)
    /** Renames the collection and sets its sync status. */
    fun update(id: Long, name: String, syncStatus: String)
}
