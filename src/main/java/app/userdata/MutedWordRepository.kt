package app.userdata

import app.auth.LoginPreferences
import app.database.AppDatabase
import app.entities.UserMutedWordEntity
import com.velmerel.managers.muted.MutedType
import dao.UserMutedWordDao
import java.time.OffsetDateTime
import kotlinx.coroutines.flow.first

/**
 * The muted words and quotes of the signed-in Supabase user: the local copy in the cache database,
 * with each change queued for SyncPendingOperationsWorker to send to Supabase.
 */
class MutedWordRepository(
    private val mutedWordDao: UserMutedWordDao,
    private val pendingOperations: AppDatabase,
) {

    /** Every locally stored muted item, sent or still waiting to be sent. */
    suspend fun getPendingMutedWords(): List<UserMutedWordEntity> = mutedWordDao.getAll().first()

    /** Stores each text as a pending muted item and queues its creation. */
    fun addMutedWords(words: Array<String>, type: MutedType = MutedType.muted): List<UserMutedWordEntity> =
        words.map { word ->
            val entity = UserMutedWordEntity(
                content = word,
                type = type.name,
                created_at = OffsetDateTime.now(),
                user_app_id = LoginPreferences.getSupabaseUser() ?: 0L,
                syncStatus = "pending",
            )
            mutedWordDao.insert(entity)
            pendingOperations.addMutedWord(entity)
            entity
        }

    /** Removes the items from the local copy and queues their deletion. */
    fun deleteMutedWords(vararg mutedWords: UserMutedWordEntity) {
        mutedWords.forEach {
            mutedWordDao.syncMutedWord(it)
            pendingOperations.removeMutedWord(it)
        }
    }
}
