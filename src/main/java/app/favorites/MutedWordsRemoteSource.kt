package app.favorites

import app.entities.UserMutedWordEntity
import app.auth.LoginPreferences
import download.DownloadResult
import app.utils.logDebug
import io.github.jan.supabase.postgrest.postgrest
import io.github.jan.supabase.postgrest.query.Columns
import java.util.UUID

class MutedWordsRemoteSource {

    /**
     * Table name shared by every query in this class.
     */
    private val mutedWordTable = "user_muted_word"

    suspend fun fetchMutedWords(): DownloadResult<List<UserMutedWordEntity>> {
        // With no stored user app id, the filter below matches rows whose user_app_id is 0.
        val supabaseUserAppId: Long = LoginPreferences.supabaseUserAppId ?: 0L

        return try {
            // fetchAllPages supplies each page's starting offset, and the results of all pages are
            // combined into one list.
            val all = fetchAllPages { offset ->
                LoginPreferences.safeCall {
                    return@safeCall postgrest[mutedWordTable].select(
                        columns = Columns.ALL
                    ) {
                        filter { eq("user_app_id", supabaseUserAppId) }
                        // The range is inclusive at both ends, so each page asks for up to 1000
                        // rows; for example, offset 1000 requests rows 1000 through 1999.
                        range(offset, offset + 999)
                    }.decodeList<UserMutedWordEntity>()
                }
            }

            logDebug("SyncPendingOperationsWorker", "📥 Descargadas ${all.size} muted words/quotes")
            DownloadResult.success(all)
        } catch (e: Exception) {
            logDebug("SyncPendingOperationsWorker", "❌ Error descargando muted words/quotes: ${e.message}")
            DownloadResult.failure(e.message ?: "Error desconocido")
        }
    }

    /**
     * Matches on the id's string form and returns null when no row has that id.
     */
    suspend fun fetchMutedWordsById(mutedWordId: UUID): UserMutedWordEntity? {
        return LoginPreferences.safeCall {
            postgrest[mutedWordTable]
                .select(
                    columns = Columns.ALL
                ) {
                    filter { eq("id", mutedWordId.toString()) }
                }
                .decodeList<UserMutedWordEntity>()
                .firstOrNull()
        }
    }

    /**
     * select() makes the insert return the stored row; first() throws if nothing comes back.
     */
    suspend fun createMutedWord(mutedWord: UserMutedWordEntity): UserMutedWordEntity {
        return LoginPreferences.safeCall {
            postgrest[mutedWordTable]
                .insert(listOf(mutedWord)) {
                    select()
                }
                .decodeList<UserMutedWordEntity>()
                .first()
        }
    }

    /**
     * Both filters apply together, so a row with the same id but another user_app_id counts as
     * missing. An existing row is returned without inserting anything.
     */
    suspend fun getOrCreateMutedQuote(mutedWord: UserMutedWordEntity, userAppId: Long): UserMutedWordEntity {
        return LoginPreferences.safeCall {
            // Verificar si ya existe
            val existing = postgrest[mutedWordTable]
                .select(columns = Columns.ALL) {
                    filter { eq("id", mutedWord.id) }
                    filter { eq("user_app_id", userAppId) }
                }
                .decodeList<UserMutedWordEntity>()
                .firstOrNull()

            if (existing != null) return@safeCall existing

            // Si no existe, crearla
            postgrest[mutedWordTable]
                .insert(listOf( mutedWord)) {
                    select()
                }
                .decodeList<UserMutedWordEntity>()
                .first()
        }
    }

    /**
     * Only the content column is sent, so other stored fields stay unchanged.
     */
    suspend fun updateMutedWord(mutedWord: UserMutedWordEntity) {
        return LoginPreferences.safeCall {
            postgrest[mutedWordTable]
                .update({
                    set("content", mutedWord.content)
                }) {
                    filter { eq("id", mutedWord.id.toString()) }
                }
        }
    }

    /**
     * Deletes every row with this id and returns nothing.
     */
    suspend fun deleteMutedWord(mutedWordId: String) {
        LoginPreferences.safeCall {
            postgrest[mutedWordTable]
                .delete {
                    filter { eq("id", mutedWordId) }
                }
        }
    }

}
