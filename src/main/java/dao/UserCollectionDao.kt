package dao

import app.entities.CollectionData

/** Local copy of the user's collections (table user_collection). */
interface UserCollectionDao {
    /** Collections with no pending change, which a full download may replace. */
    fun loadCollections(): List<CollectionData>
    fun deleteCollection(collection: CollectionData)
    /** Inserts the row; an id of 0 gets a new id, which is returned. */
    fun insertCollection(collection: CollectionData): Long
    fun findById(id: Long): CollectionData?
    fun update(collection: CollectionData)
}
