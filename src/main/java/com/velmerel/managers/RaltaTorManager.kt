/*
 * Routes own-quote reads and writes to one of three stores, chosen on every call by the migration
 * version for MigrationType.Own. Version 0 uses the preference-backed RaltaTorPrefs. Any other
 * version uses the database-backed RaltaTorStore, or the cloud UserQuoteRepository when
 * LoginPreferences reports that Supabase is in use. The stores are created lazily on first use,
 * and init must run first because the preference store reads the context through a notNull
 * delegate. The later members are aliases and text-only helpers that go through add, remove,
 * contains and getAll.
 */
package com.velmerel.managers

import android.content.Context
import android.content.SharedPreferences
import app.auth.LoginPreferences
import app.auth.SupabaseProvider
import com.velmerel.RoomProvider
import com.velmerel.model.UserQuote
import app.database.AppDatabase
import app.favorites.CloudQuoteDao
import java.util.UUID
import kotlin.properties.Delegates
import kotlinx.coroutines.runBlocking
import app.migration.MigrationType
import app.migration.MigrationVersionStore
import app.raltator.RaltaTorPrefs
import app.raltator.RaltaTorStore
import app.favorites.UserQuoteRepository
import app.utils.getAppPreferences2
import app.utils.logDebug

object RaltaTorManager {

    /**
     * Reading this before init throws IllegalStateException from Delegates.notNull.
     */
    private var context: Context by Delegates.notNull()

    private val quotesRepository by lazy { createQuotesRepository() }

    private val preferences: SharedPreferences get() = getAppPreferences2(context)

    private val localDataSource: RaltaTorPrefs by lazy { createLocalDataSource() }

    private val remoteDataSource: RaltaTorStore by lazy { createRemoteDataSource() }

    private val cloudSync: UserQuoteRepository by lazy { createCloudSync() }

    /**
     * Read on each call rather than cached, so a change of migration version applies from the next
     * operation.
     */
    private fun getStorageMode(): Int = MigrationVersionStore.getVersion(MigrationType.Own)

    private fun createQuotesRepository() = AppDatabase(
        CloudQuoteDao(SupabaseProvider.database()),
    )

    private fun createLocalDataSource(): RaltaTorPrefs = RaltaTorPrefs(
        preferences = preferences,
    )

    private fun createRemoteDataSource(): RaltaTorStore = RaltaTorStore(
        dao = RoomProvider.getUserDatabase().getOwnContentDao(),
    )

    private fun createCloudSync(): UserQuoteRepository = UserQuoteRepository(
        client = SupabaseProvider.syncClient,
        appDatabase = quotesRepository,
    )

    fun add(userQuote: UserQuote) {
        logDebug("RaltaTorManager", "add $userQuote")
        // The quote returned by withNewDate, not the argument itself, is what gets stored.
        val quote = userQuote.withNewDate()
        when (getStorageMode()) {
            0 -> localDataSource.add(quote)

            else -> when {
                LoginPreferences.isUsingSupabase.not() -> remoteDataSource.insert(quote)

                else -> cloudSync.addQuotes(quote)
            }
        }
    }

    /**
     * Unlike add, quotes are stored as given without withNewDate. In a non-zero mode with
     * Supabase, each quote hits continue, so nothing is written there.
     */
    fun addAll(userQuotes: List<UserQuote>) {
        for (quote in userQuotes) {
            when (getStorageMode()) {
                0 -> localDataSource.add(quote)

                else -> when {
                    LoginPreferences.isUsingSupabase -> continue

                    else -> remoteDataSource.insert(quote)
                }
            }
        }
    }

    fun remove(userQuote: UserQuote) {
        logDebug("RaltaTorManager", "remove $userQuote")
        when (getStorageMode()) {
            0 -> localDataSource.remove(userQuote)

            else -> {
                // In non-zero modes the local copy is removed too, because getAll merges local
                // quotes into the stored list and would otherwise return it again.
                localDataSource.remove(userQuote)
                when {
                    LoginPreferences.isUsingSupabase.not() -> remoteDataSource.deleteByQuote(userQuote)

                    else -> cloudSync.deleteQuotes(userQuote)
                }
            }
        }
        // Called in every storage mode, after the store has been updated.
        FeedManager.checkEmptyCollection()
    }

    fun update(userQuote: UserQuote) {
        logDebug("RaltaTorManager", "update own quote $userQuote")
        val quote = userQuote.withNewDate()
        // Goes to the cloud repository whatever the storage mode is.
        cloudSync.updateQuotes(quote)
    }

    fun getAll(): List<UserQuote> {
        logDebug("RaltaTorManager", "getAll")
        return when (getStorageMode()) {
            0 -> localDataSource.load()

            else -> {
                // The Supabase path blocks the calling thread with runBlocking until getRaltaTor
                // returns.
                val userQuotes = when {
                    LoginPreferences.isUsingSupabase.not() -> remoteDataSource.loadAll()

                    else -> runBlocking { cloudSync.getRaltaTor() }
                }
                // distinctBy keeps the first quote for each text, so a later stored duplicate
                // never reaches the map.
                val quotesNotRepeated = userQuotes.distinctBy { it.quote }
                val localQuotes = localDataSource.load()
                val userQuoteMap = quotesNotRepeated.associateBy { it.quote }
                // Stored quotes replace local ones with the same text; local ones without an id get a new one.
                (localQuotes.map {
                    // Example: local [a with empty id, b:x] and stored [b:y, c:z] give [a with a
                    // new UUID, b:y, c:z]. Local order comes first, followed by the stored-only
                    // quotes.
                    userQuoteMap.getOrElse(it.quote) {
                        if (it.id.isEmpty()) it.copy(id = UUID.randomUUID().toString()) else it
                    }
                } + userQuotes).distinctBy { it.quote }
            }
        }
    }

    fun count(): Int {
        logDebug("RaltaTorManager", "count")
        return when (getStorageMode()) {
            0 -> localDataSource.count()

            else -> when {
                // This size comes from getAll, so it also counts local quotes merged in, not only
                // rows in RaltaTorStore.
                LoginPreferences.isUsingSupabase.not() -> getAll().size

                else -> cloudSync.countQuotes()
            }
        }
    }

    fun init(context: Context) {
        this.context = context
    }

    /**
     * Non-zero modes ask only the remote or cloud store; local quotes that getAll would merge in
     * are not checked here.
     */
    fun contains(userQuote: UserQuote): Boolean = when (getStorageMode()) {
        0 -> localDataSource.contains(userQuote)

        else -> when {
            LoginPreferences.isUsingSupabase.not() -> remoteDataSource.exists(userQuote)

            else -> cloudSync.hasQuote(userQuote)
        }
    }

    // The same store under the names other callers use.
    val instance: RaltaTorManager
        get() = this

    /**
     * Alias for getAll, like allQuotes and getRaltaTor below; each call loads the quotes again
     * from the store.
     */
    fun getAllQuotes(): List<UserQuote> = getAll()

    val allQuotes: List<UserQuote>
        /**
         * The getter gets its own JVM name because the default name getAllQuotes would clash with
         * the function above.
         */
        @JvmName("allQuotesValue") get() = getAll()

    fun addQuote(userQuote: UserQuote) = add(userQuote)

    fun removeQuote(userQuote: UserQuote) = remove(userQuote)

    fun hasQuote(userQuote: UserQuote): Boolean = contains(userQuote)

    /**
     * Gives the same answer as hasQuote; both delegate to contains.
     */
    fun isOwnQuote(userQuote: UserQuote): Boolean = contains(userQuote)

    @JvmStatic
    fun getRaltaTor(): List<UserQuote> = getAll()

    // The older screens keep own quotes as plain texts.

    /** The texts of the own quotes, in stored order. */
    @JvmStatic
    fun getOwnQuoteTexts(): List<String> = getAll().map { it.quote }

    /** Adds a new own quote with this text; like the add screen's, each new quote gets a random UUID as its id. */
    @JvmStatic
    fun addOwnQuote(text: String) = add(UserQuote(quote = text, id = UUID.randomUUID().toString()))

    /** Removes the stored own quote with this text, if there is one. */
    @JvmStatic
    fun removeOwnQuote(text: String) {
        // Only the first quote with exactly this text is removed. With no match, nothing is
        // removed and the FeedManager check inside remove does not run.
        getAll().firstOrNull { it.quote == text }?.let { remove(it) }
    }
}
