/*
 * Records and reads the user's quote actions in one of two stores, picked on every call by the
 * read-migration version: 0 selects a preferences-backed store, any other value a database-backed
 * repository. Both stores are created lazily. In mode 0 each write first runs a migration step,
 * then re-reads the version to pick its store.
 */
package com.velmerel.managers

import android.content.SharedPreferences
import com.velmerel.RoomProvider
import com.velmerel.model.UserQuote
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.migration.MigrationType
import app.migration.MigrationVersionStore
import app.migration.ReadContentMigration
import app.content.ReadActionRelation
import app.quotes4.UserQuotePrefs
import app.quotes4.UserQuoteRepository
import app.utils.getAppPreferences2
import app.utils.logDebug

@Suppress("unused", "MemberVisibilityCanBePrivate")
object QuoteActionsManager {

    // 0 while read quotes are still kept in the preferences store
    private val storageMode: Int
        get() = MigrationVersionStore.getVersion(MigrationType.Read)

    /**
     * Fetched anew on each read, but localStore keeps the instance from its first creation.
     */
    private val prefs: SharedPreferences
        get() = AppContextHolder.getContext().getAppPreferences2()

    /**
     * Only the remote store receives the type; in mode 0 every action is saved as a plain local
     * quote.
     */
    enum class ActionType {
        Read,
        Dislike,
        Share,
        Widget
    }

    private fun createLocalStore(): UserQuotePrefs =
        UserQuotePrefs(prefs)

    private fun createRemoteStore(): UserQuoteRepository =
        UserQuoteRepository(RoomProvider.getUserDatabase().getQuoteActionDao())

    private val localStore by lazy(::createLocalStore)
    /**
     * Built only on first use, so in mode 0 the database is not opened until a write's migration
     * step, getActionsByType or another remote path needs it.
     */
    private val remoteStore by lazy(::createRemoteStore)

    fun clearReadQuotes() {
        logDebug("QuoteActionsManager", "clearReadQuotes")
        when (storageMode) {
            0 -> localStore.clear()
            else -> remoteStore.clear()
        }
    }

    /**
     * Mode 0 keeps the last max local entries, while the remote path asks for the top max; the
     * default max returns everything.
     */
    suspend fun loadReadQuotes(max: Int = Int.MAX_VALUE): List<UserQuote> =
        withContext(Dispatchers.IO) {
            when (storageMode) {
                0 -> localStore.loadQuotes().takeLast(max)
                else -> remoteStore.getTopQuotes(max)
            }
        }

    fun getReadRecord(quoteId: String): ReadActionRelation? =
        when (storageMode) {
            0 -> null
            else -> remoteStore.findActionSummary(quoteId)
        }

    fun getReadRecords(max: Int = Int.MAX_VALUE): List<ReadActionRelation> =
        when (storageMode) {
            // Takes the first max local entries, unlike getUserQuotes, which takes the last; each
            // becomes a record with 0L and 1 in its last two fields.
            0 -> localStore.loadQuotes().take(max).map {
                ReadActionRelation(it.id, it.quote, it.date, 0L, 1)
            }

            else -> remoteStore.findByLimit(max)
        }

    fun getReadQuotes(max: Int = Int.MAX_VALUE): List<String> {
        logDebug("QuoteActionsManager", "getReadQuotes")
        return when (storageMode) {
            0 -> localStore.loadQuotes().take(max).map { it.quote }
            else -> remoteStore.getTopQuotes(max).map { it.quote }
        }
    }

    fun getUserQuotes(max: Int = Int.MAX_VALUE): List<UserQuote> =
        when (storageMode) {
            0 -> localStore.loadQuotes().takeLast(max)
            else -> remoteStore.getTopQuotes(max)
        }

    fun countActionsBetween(startTime: Long, endTime: Long): Int =
        when (storageMode) {
            0 -> 0
            else -> remoteStore.countBetween(startTime, endTime)
        }

    /**
     * Ignores the storage mode and always queries the remote store.
     */
    fun getActionsByType(actionType: ActionType, limit: Int): List<String> =
        remoteStore.queryActionQuotes(actionType, limit)

    fun recordAction(it: UserQuote, actionType: ActionType) {
        val rawQuote = it.quote
        logDebug("QuoteActionsManager", "register $actionType: $rawQuote")
        // The quote is stamped with a new date before storing; this call blocks, and
        // registerAction runs it on the IO dispatcher.
        store(it.withNewDate(), actionType)
    }

    private fun store(quote: UserQuote, actionType: ActionType) {
        // The mode is read again after the migration step, so a migration that changes the version
        // sends this same write to the remote store.
        if (storageMode == 0) {
            ReadContentMigration(localStore, remoteStore).onSetup()
        }

        when (storageMode) {
            0 -> localStore.saveQuote(quote)
            else -> remoteStore.recordAction(quote, actionType)
        }
    }

    suspend fun registerAction(userQuote: UserQuote, actionType: ActionType) {
        withContext(Dispatchers.IO) {
            recordAction(userQuote, actionType)
        }
    }

    fun replaceReadQuotes(userQuotes: List<UserQuote>) {
        when (storageMode) {
            0 -> localStore.clear()
            else -> remoteStore.deleteAll()
        }
        // Each entry is stored with its own date. In mode 0 the migration check runs before every
        // write and can switch later entries to the remote store. An empty list only clears.
        userQuotes.forEach { store(it, ActionType.Read) }
    }

    /** Every read of the user, as records with their read times. */
    fun getReadActions(): List<ReadActionRelation> = getReadRecords()

    /** The ids of the read quotes. */
    fun readQuotes(): List<String> = getReadQuotes()

    fun getRecentReads(): List<ReadActionRelation> = getReadRecords()
}
