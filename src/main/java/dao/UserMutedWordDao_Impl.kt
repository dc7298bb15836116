/*
 * Runs the user_muted_word SQL. Every WHERE clause and insert keys rows by the UUID's string form.
 * All reads go through toUserMutedWordEntity, so a row with a null id throws when it is mapped.
 */
package dao

import androidx.room.RoomDatabase
import kotlinx.coroutines.flow.Flow
import app.content.local.executeWrite
import app.content.local.queryRows
import app.entities.UserMutedWordEntity
import java.util.UUID

/** Implementation of [UserMutedWordDao] in the form Room generates: each method runs its SQL. */
class UserMutedWordDao_Impl(private val __db: RoomDatabase) : UserMutedWordDao {

    /**
     * Rows whose syncStatus is pending are left out. A NULL syncStatus also drops out, since a !=
     * comparison with NULL is never true in SQL.
     */
    override fun fetchMutedWords(): List<UserMutedWordEntity> =
        __db.queryRows("SELECT * FROM user_muted_word WHERE syncStatus != 'pending'", emptyMap()) { it.toUserMutedWordEntity() }

    /**
     * Deletes the row with the entity's id. No other field of the entity is compared.
     */
    override fun syncMutedWord(mutedWord: UserMutedWordEntity) {
        __db.executeWrite("DELETE FROM user_muted_word WHERE id = ?", mutedWord.id.toString())
    }

    /**
     * created_at is written as ISO text, and a null source or created_at is bound as NULL.
     */
    override fun insert(mutedWord: UserMutedWordEntity) {
        __db.executeWrite(
            "INSERT INTO `user_muted_word` (`id`,`content`,`type`,`source`,`created_at`,`user_app_id`,`syncStatus`) VALUES (?,?,?,?,?,?,?)",
            mutedWord.id.toString(), mutedWord.content, mutedWord.type, mutedWord.source, mutedWord.created_at.toColumn(),
            mutedWord.user_app_id, mutedWord.syncStatus,
        )
    }

    override fun getByMutedWordId(mutedWordId: UUID): UserMutedWordEntity? =
        __db.queryRows("SELECT * FROM user_muted_word WHERE id = :id LIMIT 1", mapOf("id" to mutedWordId.toString())) { it.toUserMutedWordEntity() }
            .firstOrNull()

    /**
     * Every column except id is overwritten, so a field that is null in the entity becomes NULL in
     * the row.
     */
    override fun update(mutedWord: UserMutedWordEntity) {
        __db.executeWrite(
            "UPDATE `user_muted_word` SET `content` = ?, `type` = ?, `source` = ?, `created_at` = ?, `user_app_id` = ?, `syncStatus` = ? WHERE `id` = ?",
            mutedWord.content, mutedWord.type, mutedWord.source, mutedWord.created_at.toColumn(), mutedWord.user_app_id,
            mutedWord.syncStatus, mutedWord.id.toString(),
        )
    }

    override fun getAll(): Flow<List<UserMutedWordEntity>> =
        __db.observeRows("user_muted_word", "SELECT * FROM user_muted_word", emptyMap()) { it.toUserMutedWordEntity() }
}
