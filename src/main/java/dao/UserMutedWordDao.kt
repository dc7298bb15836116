package dao

import app.entities.UserMutedWordEntity
import java.util.UUID

/** Local copy of the user's muted words and quotes (table user_muted_word). */
interface UserMutedWordDao {
    /** Muted words with no pending change, which a full download may replace. */
    fun fetchMutedWords(): List<UserMutedWordEntity>
    /** Removes the muted word from the local copy. */
    fun syncMutedWord(mutedWord: UserMutedWordEntity)
    fun insert(mutedWord: UserMutedWordEntity)
    fun getByMutedWordId(mutedWordId: UUID): UserMutedWordEntity?
    fun update(mutedWord: UserMutedWordEntity)
}
