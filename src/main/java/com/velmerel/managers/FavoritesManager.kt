/*
 * Saves, reads and removes the user's favorite quotes, picking one of three stores on every call.
 * A SharedPreferences store is used while the favorite migration version is 0. After migration, a
 * Room table is used for signed-out users, and a Supabase-backed sync repository for signed-in
 * users. The store is chosen again on each call, so a login or a migration between two calls
 * changes which store is read. initialize must run first, because every preferences access reads
 * the context. Separately, a running count of saves is kept in preferences for analytics.
 */
package com.velmerel.managers

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import app.auth.LoginPreferences
import app.auth.SupabaseProvider
import app.database.AppDatabase
import app.favorites.CloudQuoteDao
import app.favorites.UserOwnQuoteRepository
import app.favorites.UserQuoteRepository
import app.favorites2.FavoritesSyncRepository
import app.favorites2.LocalFavoritesSource
import app.favorites2.RoomFavoritesSource
import app.migration.MigrationType
import app.migration.MigrationVersionStore
import app.model.QuoteUtils
import app.quote.UserQuoteFacade
import app.utils.getAppPreferences2
import com.velmerel.RoomProvider
import com.velmerel.model.UserQuote
import kotlinx.coroutines.runBlocking
import kotlin.properties.Delegates

object FavoritesManager {
    /**
     * Delegates.notNull throws IllegalStateException if this is read before initialize sets it.
     */
    private var context: Context by Delegates.notNull()
    private val preferences: SharedPreferences
        get() = context.getAppPreferences2()

    // 0 means favorites are still kept in shared preferences
    private val favoriteSourceType: Int
        get() = MigrationVersionStore.getVersion(MigrationType.Favorite)
    /**
     * This captures the preferences instance at first use. Later reads of the preferences property
     * do not reach it.
     */
    private val localStore by lazy {
        LocalFavoritesSource(preferences)
    }
    private val remoteStore by lazy {
        RoomFavoritesSource(RoomProvider.userDatabase.favoriteDao())
    }
    private val cloudStore by lazy {
        AppDatabase(CloudQuoteDao(SupabaseProvider.database()))
    }
    private val quoteSource by lazy {
        UserQuoteFacade(
            UserQuoteRepository(SupabaseProvider.userQuoteDao()),
            UserOwnQuoteRepository(SupabaseProvider.userOwnQuoteDao())
        )
    }
    /**
     * Creating the repository also creates the lazy quoteSource and cloudStore, which it shares.
     */
    private val repository by lazy {
        FavoritesSyncRepository(
            SupabaseProvider.userQuoteFavoriteDao(),
            SupabaseProvider.userQuoteDao(),
            SupabaseProvider.userOwnQuoteDao(),
            SupabaseProvider.userOwnQuoteFavoriteDao(),
            this@FavoritesManager.quoteSource,
            this@FavoritesManager.cloudStore
        )
    }

    /**
     * Only saveFavorite changes this counter and removals never lower it, so it is a total of
     * saves, not the current number of favorites.
     */
    private var favoritesCount: Int
        get() = preferences.getInt("pref_favorites_count_com.velmerel.facts", 0)
        set(value) = preferences.edit { putInt("pref_favorites_count_com.velmerel.facts", value) }

    internal fun initialize(context: Context) {
        this.context = context
    }

    @JvmStatic
    fun saveFavorite(userQuote: UserQuote) {
        // The quote that gets stored is the result of withNewDate, not the argument itself.
        val quoteWithNewDate = userQuote.withNewDate()
        // The new count is computed first but written last. For example, with a counter of 4, the
        // value 5 is stored only after the add and the analytics call, so if the add throws the
        // counter stays at 4.
        val count = favoritesCount + 1

        // trackCount is the size of the chosen store after the add, and it is reported next to the
        // running total.
        val trackCount = if (favoriteSourceType == 0) {
            localStore.add(quoteWithNewDate)
            localStore.count()
        } else if (!LoginPreferences.isLoggedIn) {
            remoteStore.add(quoteWithNewDate)
            remoteStore.count()
        } else {
            // For signed-in users, the favorite is queued as pending in the sync repository, and
            // the reported count is the number of pending entries.
            repository.addPending(quoteWithNewDate)
            repository.pendingCount()
        }

        AnalyticsManager.trackFavoriteCount(count, trackCount)
        SettingsManager.setLastFavoriteActionDate(System.currentTimeMillis())
        favoritesCount = count
    }

    internal val favorites: List<UserQuote>
        @JvmName("favoritesValue") get() = getFavorites()

    @JvmStatic
    fun getFavorites(): List<UserQuote> {
        return when {
            favoriteSourceType == 0 -> localStore.getQuotes()
            !LoginPreferences.isLoggedIn -> remoteStore.getAll()
            else -> runBlocking { repository.loadPendingQuotes() }
        }.let(QuoteUtils::toList)
    }

    @JvmStatic
    fun getFavoritesSize(): Int = favoritesSize

    internal val favoritesSize: Int
        @JvmName("favoritesSizeValue") get() = when {
            favoriteSourceType == 0 -> localStore.count()
            !LoginPreferences.isLoggedIn -> remoteStore.count()
            else -> runBlocking { repository.pendingCount() }
        }

    @JvmStatic
    fun isFavorite(userQuote: UserQuote): Boolean = when {
        favoriteSourceType == 0 -> localStore.contains(userQuote)
        !LoginPreferences.isLoggedIn -> remoteStore.contains(userQuote)
        else -> runBlocking { repository.isPendingSync(userQuote) }
    }

    @JvmStatic
    fun removeFavorite(userQuote: UserQuote) {
        when {
            favoriteSourceType == 0 -> localStore.remove(userQuote)
            !LoginPreferences.isLoggedIn -> remoteStore.remove(userQuote)
            else -> repository.removePending(userQuote)
        }

        // This runs after every removal, whichever store handled it.
        FeedManager.checkEmptyCollection()
    }

    /**
     * A signed-in user after migration matches neither branch, so nothing is saved for them.
     * Quotes here are stored as given, without withNewDate, and neither the counter nor analytics
     * is touched.
     */
    internal fun saveAllFavorites(userQuotes: List<UserQuote>) {
        for (quote in userQuotes) {
            when {
                favoriteSourceType == 0 -> localStore.add(quote)
                !LoginPreferences.isLoggedIn -> remoteStore.add(quote)
            }
        }
    }

    /** Saves a favorite given as legacy text, "<date> %% <quote>" or the quote alone; it is saved with today's date. */
    @JvmStatic
    fun addFavorite(label: String) = saveFavorite(UserQuote(quote = label.split(" %% ").last()))

    /** The legacy-text forms ("<date> %% <quote>" or the quote alone) of [isFavorite] and [removeFavorite]. */
    @JvmStatic
    fun isFavorite(label: String): Boolean = isFavorite(UserQuote(quote = label.split(" %% ").last()))

    /**
     * This matches by exact quote text against the whole favorites list and removes every match.
     * For example, "12/01 %% Be still" removes each favorite whose quote is "Be still", and each
     * removal runs checkEmptyCollection.
     */
    @JvmStatic
    fun removeFavorite(label: String) = label.split(" %% ").last().let { text ->
        getFavorites().filter { it.quote == text }.forEach { removeFavorite(it) }
    }
}
