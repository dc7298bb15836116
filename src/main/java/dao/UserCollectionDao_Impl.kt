/*
 * Runs the user_collection SQL. Reads map rows with toCollectionData, and writes bind the entity's
 * fields, storing created_at as text through toColumn. Some interface methods are aliases: insert
 * calls insertCollection, and getById calls findById. update(collection) rewrites every column
 * except the id, while update(id, name, syncStatus) changes only the name and the sync status.
 */
package dao

import androidx.room.RoomDatabase
import kotlinx.coroutines.flow.Flow
import app.content.local.executeWrite
import app.content.local.queryRows
import app.entities.CollectionData

/** Implementation of [UserCollectionDao] in the form Room generates: each method runs its SQL. */
class UserCollectionDao_Impl(private val __db: RoomDatabase) : UserCollectionDao {

    /**
     * Rows whose syncStatus is pending are left out. A NULL syncStatus also drops out, since a !=
     * comparison with NULL is never true in SQL.
     */
    override fun loadCollections(): List<CollectionData> =
        __db.queryRows("SELECT * FROM user_collection WHERE syncStatus != 'pending'", emptyMap()) { it.toCollectionData() }

    override fun deleteCollection(collection: CollectionData) {
        __db.executeWrite("DELETE FROM user_collection WHERE id = ?", collection.id)
    }

    /**
     * The statement is built by hand, unlike the other writes, so that executeInsert can return
     * the new row id.
     */
    override fun insertCollection(collection: CollectionData): Long {
        val statement = __db.compileStatement(
            "INSERT INTO `user_collection` (`id`,`name`,`created_at`,`syncStatus`,`user_app_id`) VALUES (?,?,?,?,?)"
        )
        // An id of 0 is bound as NULL so the database can assign the id. Any other id is inserted
        // as given.
        if (collection.id == 0L) statement.bindNull(1) else statement.bindLong(1, collection.id)
        statement.bindString(2, collection.name)
        // The elvis runs bindNull only when toColumn gives null. bindString returns Unit, not
        // null, so a bound value does not fall through to bindNull.
        collection.createdAt.toColumn()?.let { statement.bindString(3, it) } ?: statement.bindNull(3)
        statement.bindString(4, collection.syncStatus)
        collection.userAppId?.let { statement.bindLong(5, it) } ?: statement.bindNull(5)
        // The transaction begins only after binding. If executeInsert throws,
        // setTransactionSuccessful is skipped and endTransaction in finally rolls back. The
        // statement is closed in either case.
        __db.beginTransaction()
        try {
            val rowId = statement.executeInsert()
            __db.setTransactionSuccessful()
            return rowId
        } finally {
            __db.endTransaction()
            statement.close()
        }
    }

    override fun findById(id: Long): CollectionData? =
        __db.queryRows("SELECT * FROM user_collection WHERE id = :id LIMIT 1", mapOf("id" to id)) { it.toCollectionData() }
            .firstOrNull()

    override fun update(collection: CollectionData) {
        __db.executeWrite(
            "UPDATE `user_collection` SET `name` = ?, `created_at` = ?, `syncStatus` = ?, `user_app_id` = ? WHERE `id` = ?",
            collection.name, collection.createdAt.toColumn(), collection.syncStatus, collection.userAppId, collection.id,
        )
    }

    override fun getByName(name: String): CollectionData? =
        __db.queryRows("SELECT * FROM user_collection WHERE name = :name LIMIT 1", mapOf("name" to name)) { it.toCollectionData() }
            .firstOrNull()

    override fun deleteAll() {
        __db.executeWrite("DELETE FROM user_collection")
    }

    /**
     * Rows are ordered by the stored created_at text and re-emitted after any write to
     * user_collection.
     */
    override fun observeAll(): Flow<List<CollectionData>> =
        __db.observeRows("user_collection", "SELECT * FROM user_collection ORDER BY created_at", emptyMap()) { it.toCollectionData() }

    override fun insert(collection: CollectionData): Long = insertCollection(collection)

    override fun getById(id: Long): CollectionData? = findById(id)

    override fun deleteById(id: Long) {
        __db.executeWrite("DELETE FROM user_collection WHERE id = ?", id)
    }

    /**
     * Only the name and the sync status change; created_at and user_app_id keep their stored
     * values.
     */
    override fun update(id: Long, name: String, syncStatus: String) {
        __db.executeWrite("UPDATE user_collection SET name = ?, syncStatus = ? WHERE id = ?", name, syncStatus, id)
    }
}
