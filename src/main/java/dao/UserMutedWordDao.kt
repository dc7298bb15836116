package dao

import app.entities.UserMutedWordEntity
import java.util.UUID
import kotlinx.coroutines.flow.Flow

/** Local copy of the user's muted words and quotes (table user_muted_word). */
interface UserMutedWordDao {
    /** Muted words with no pending change, which a full download may replace. */
    fun fetchMutedWords(): List<UserMutedWordEntity>
    /** Removes the muted word from the local copy. */
    fun syncMutedWord(mutedWord: UserMutedWordEntity)
    fun insert(mutedWord: UserMutedWordEntity)
    fun getByMutedWordId(mutedWordId: UUID): UserMutedWordEntity?
    fun update(mutedWord: UserMutedWordEntity)
    /** Every row, re-emitted on every change. */
    fun getAll(): Flow<List<UserMutedWordEntity>>
}
