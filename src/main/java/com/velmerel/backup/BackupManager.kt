/*
 * Builds a snapshot of the user's local data (own quotes, favorites, read quotes, collections,
 * preferences and profile) and uploads it as JSON to the backup endpoint, or downloads such a
 * snapshot and writes it back into the local stores. runBackup gathers the data through
 * collectBackupData, posts it, and after a successful response stores the current time under
 * "last_backup_date", which getLastBackupDate reads. restoreBackup fetches the same endpoint,
 * parses the reply with the same Gson setup and hands it to sendBackupBody, which writes
 * everything inside one Room transaction. Both operations turn any thrown error into BackupError,
 * setting requiresLogin only when the error is a TokenRefreshException.
 */
package com.velmerel.backup

import mappers.CollectionBackupMapper
import mappers.FavoriteBackupMapper
import mappers.OwnQuote
import mappers.OwnQuoteBackupMapper
import mappers.ReadBackupMapper
import android.content.SharedPreferences
import androidx.core.content.edit
import app.json.SerializationConfig
import app.network2.toJsonRequestBody
import app.utils.DateUtils
import app.utils.getAppPreferences2
import app.utils.logDebug
import app.utils.logFailure
import androidx.room.withTransaction
import auth2.TokenRefreshException
import com.velmerel.managers.CollectionsManager
import com.google.gson.Gson
import com.velmerel.RoomProvider
import com.velmerel.managers.AppContextHolder
import com.velmerel.managers.AppIconManager
import com.velmerel.managers.AppSettings
import com.velmerel.managers.FavoritesManager
import com.velmerel.managers.LanguageManager
import com.velmerel.managers.RaltaTorManager
import com.velmerel.managers.QuoteActionsManager
import com.velmerel.managers.UsernameStore
import com.velmerel.model.Placeholder
import com.velmerel.model.UserQuote
import endpoints.ApiEndpoint
import endpoints.buildUrl
import app.profile2.GenderRepository
import app.quotes2.hasPlaceholder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import java.util.Date
import java.util.UUID

object BackupManager {

    /**
     * One HTTP client, taken when the object is first accessed, serves both the upload and the
     * download.
     */
    private val client = AppContextHolder.getOkHttpClient()

    // ── Private helpers ──────────────────────────────────────────────────────

    private fun getPreferences(): SharedPreferences = getAppPreferences2(AppContextHolder.getContext())

    /**
     * A new Gson is built on each call from titleGson, with dates in this pattern (the Z is a
     * literal character) and OwnQuote values written by RaltaTorSerializer.
     */
    private fun createGson(): Gson = SerializationConfig.titleGson.newBuilder()
        .setDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")
        .registerTypeAdapter(OwnQuote::class.java, RaltaTorSerializer())
        .create()

    // ── Data collection ──────────────────────────────────────────────────────

    private suspend fun collectBackupData(): BackupRequestBody = withContext(Dispatchers.IO) {
        // An own quote with an empty id gets a random UUID so every backed-up item has an id; the
        // new id exists only in the backup and is not saved locally.
        val raltaTor = RaltaTorManager.getAllQuotes().map {
            it.copy(id = it.id.ifEmpty { UUID.randomUUID().toString() })
        }.map {
            OwnQuoteBackupMapper.toBackupItem(it)
        }
        val favorites = FavoritesManager.getFavorites().map {
            FavoriteBackupMapper.toBackupItem(it)
        }
        // placeholderRegex matches just the "*[" and "]*" markers, while userPlaceholderRegex
        // lazily matches a whole "*[...]*" span.
        val placeholderRegex = "(\\*\\[|]\\*)".toRegex()
        val userPlaceholderRegex = "\\*\\[(.*?)]\\*".toRegex()
        // Read quotes are stored as UserQuote now; their legacy "<date> %% <text>" form is parsed below.
        val readQuotes = QuoteActionsManager.getUserQuotes().map { it.toLegacyFormat() }.map {
            // Example: "<date> %% Hello *[X]*" splits into a date parsed with "EEE, d MMMM yyyy"
            // under the app locales and the message "Hello *[X]*"; without the separator the date
            // is null.
            val date = if (it.split(" %% ").size > 1) {
                DateUtils.parseDate(it.split(" %% ").first(), LanguageManager.getLocales(), "EEE, d MMMM yyyy")
            } else null
            // With no separator, last() returns the whole string as the message.
            val message = it.split(" %% ").last()
            // A missing or unparseable date becomes timestamp 0.
            val timestamp = date?.time ?: 0L
            when {
                // For "Hello *[X]*" the span "*[X]*" is replaced by "*name*" and the markers are
                // stripped, giving UserQuote("Hello *name*", [Placeholder("*name*", "X")]).
                userPlaceholderRegex.containsMatchIn(message) -> {
                    val placeholder = userPlaceholderRegex.find(message)?.value ?: ""
                    val newMessage = message.replace(placeholder, "*name*")
                    val value = placeholderRegex.replace(placeholder, "")
                    UserQuote(newMessage, listOf(Placeholder("*name*", value)), date = timestamp)
                }
                message.hasPlaceholder() -> {
                    val value = ""
                    val placeholders = if (value.isNotEmpty()) listOf(
                        Placeholder("*name*", value)
                    ) else emptyList()
                    UserQuote(message, placeholders, date = timestamp)
                }
                else -> {
                    // Messages without any placeholder keep their text and get no placeholder
                    // list.
                    UserQuote(message, date = timestamp)
                }
            }
        }.map {
            ReadBackupMapper.toBackupItem(it)
        }
        val collections = CollectionsManager.getAllCollections().map {
            CollectionBackupMapper.toBackupItem(it)
        }
        val preferences = UserPreferencesBackup(
            themeSoundVolume = AppSettings.getThemeSoundVolume().toInt(),
            selectedIcon = AppIconManager.getSelectedIconName()
        )
        val userData = UserPropertiesBackup(
            name = UsernameStore.getStoredUsername(),
            gender = GenderRepository.getSavedGender(),
            language = AppSettings.getLanguage()
        )
        BackupRequestBody("1", raltaTor, favorites, readQuotes, collections, preferences, userData)
    }

    // ── Backup ───────────────────────────────────────────────────────────────

    suspend fun runBackup(): BackupResult {
        val backupData = collectBackupData()
        // This string is only logged; the request body below is serialized again with its own
        // Gson.
        val jsonString = createGson().toJson(backupData)
        logDebug("BackupManager", jsonString)

        val request = Request.Builder()
            .url(ApiEndpoint.BackupEndpoint.buildUrl())
            .post(backupData.toJsonRequestBody(createGson()))
            .build()

        return withContext(Dispatchers.IO) {
            runCatching {
                val response = client.newCall(request).execute()
                // A non-success status throws with the code, message and body text; runCatching
                // turns this into BackupError, so the backup date is only recorded after success.
                if (!response.isSuccessful)
                    throw Exception("Cannot create backup: (${response.code}) ${response.message} ${response.body?.string()}")
                response.close()
                getPreferences().edit {
                    putLong("last_backup_date", System.currentTimeMillis())
                }
            }.logFailure().fold(
                onSuccess = { BackupResult.Success },
                onFailure = { BackupResult.BackupError(requiresLogin = it is TokenRefreshException) }
            )
        }
    }

    // Writes the backup contents into the local stores inside a single database transaction.
    private suspend fun sendBackupBody(body: BackupRequestBody) {
        logDebug("BackupManager", body)
        // A body reporting isEmpty leaves every local store untouched.
        if (body.isEmpty) return
        val db = RoomProvider.getUserDatabase()
        // If any step throws, Room rolls back the transaction and the exception reaches
        // restoreBackup's runCatching.
        db.withTransaction {
            body.favorites.map {
                FavoriteBackupMapper.fromBackupItem(it)
            }.also {
                FavoritesManager.saveAllFavorites(it)
            }
            body.readQuotes.map {
                ReadBackupMapper.fromBackupItem(it)
            }.also {
                QuoteActionsManager.replaceReadQuotes(it)
            }
            body.collections.map {
                CollectionBackupMapper.fromBackupItem(it)
            }.also {
                CollectionsManager.saveCollections(it)
            }
            body.raltaTor.map {
                OwnQuoteBackupMapper.fromBackupItem(it)
            }.also {
                RaltaTorManager.addAll(it)
            }
            val userData = body.userData
            // Gender and name are written only when present, but the language is set whenever
            // userData exists.
            userData?.gender?.let {
                GenderRepository.persistGender(it)
            }
            userData?.name?.let {
                UsernameStore.saveUsername(it)
            }
            userData?.let { AppSettings.setLanguage(it.language) }
        }
    }

    suspend fun restoreBackup(): BackupResult = withContext(Dispatchers.Default) {
        val request = Request.Builder()
            .url(ApiEndpoint.BackupEndpoint.buildUrl())
            .build()
        runCatching {
            val response = client.newCall(request).execute()
            // Only a successful response with a body is parsed; the !! makes a null parse result
            // throw and so end as BackupError.
            val body = if (response.isSuccessful && response.body != null) {
                val responseBody = response.body?.string()
                createGson().fromJson<BackupRequestBody>(responseBody, BackupRequestBody::class.java)!!
            } else {
                // An error status closes the response and throws; a successful response without a
                // body falls through to null and restores BackupRequestBody.EMPTY.
                if (!response.isSuccessful) {
                    response.close()
                    throw Exception("Cannot restore backup: (${response.code}) ${response.message}")
                }
                null
            }
            sendBackupBody(body ?: BackupRequestBody.EMPTY)
        }.logFailure().fold(
            onSuccess = { BackupResult.Success },
            onFailure = { BackupResult.BackupError(requiresLogin = it is TokenRefreshException) }
        )
    }

    // ── Settings ─────────────────────────────────────────────────────────────

    fun isAutoBackupEnabled(): Boolean = getPreferences().getBoolean("auto_backup_enabled", false)

    fun getLastBackupDate(): Date? {
        // 0, the default when no backup has ever succeeded, is reported as null rather than as the
        // epoch.
        val ts = getPreferences().getLong("last_backup_date", 0L)
        return if (ts == 0L) null else Date(ts)
    }

    fun setAutoBackupEnabled(enabled: Boolean) = getPreferences().edit {
        putBoolean("auto_backup_enabled", enabled)
    }

    /**
     * Outcome of runBackup and restoreBackup: Success, or BackupError whose requiresLogin tells
     * the caller a fresh login is needed.
     */
    sealed class BackupResult {
        object Success : BackupResult()
        data class BackupError(val requiresLogin: Boolean) : BackupResult()
    }
}
