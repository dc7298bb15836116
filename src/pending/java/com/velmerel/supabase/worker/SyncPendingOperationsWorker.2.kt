package com.velmerel.supabase.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import datasource.DeviceDao
import datasource.GoalDao
import datasource.HabitDao
import datasource.ItemStore
import datasource.JournalDao
import datasource.LocalCollectionStore
import datasource.TagDao
import datasource.UserDao
import logging.logDebug
import app.auth.SupabaseProvider
import app.favorites.FavoriteQuoteSync
import app.favorites.OwnFavoritesRepository
import app.favorites.UserQuoteRepository

class SyncPendingOperationsWorker(
    context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params) {

    private val favoriteRepository = FavoriteQuoteSync()
    private val syncStateStore = OwnFavoritesRepository()
    private val collectionRepository = UserQuoteRepository(SupabaseProvider.client())
    /**
     * Each lateinit store must be assigned before syncPendingOperations runs, or the first read
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var pendingOperationDao: TagDao
    private lateinit var collectionRepository2: DeviceDao
    private lateinit var ownQuoteStore: JournalDao
    private lateinit var favoriteDao: UserDao
    private lateinit var itemStore: ItemStore
    private lateinit var collectionSyncer: LocalCollectionStore
    private lateinit var collectionLinkSyncer: HabitDao
    private lateinit var mutedContentRepository: GoalDao

    // Clears local records without pending work, then hands each loaded record back to its store.
    private suspend fun syncPendingOperations() {
        logDebug("SyncPendingOperationsWorker", "🔄 Cleaning non-pending data from local database...")

        val collections = pendingOperationDao.loadCollections()
        collections.forEach { collection ->
            pendingOperationDao.deleteCollection(collection)
        }

        val pendingFavorites = favoriteDao.getPendingFavorites()
        // Ids are lowercased into a set, so duplicates collapse and the check below matches ids
        // that differ only in case. With no pending favorites the set is empty and every quote is
        // synced.
        val pendingQuoteIds = pendingFavorites.mapTo(mutableSetOf()) { it.userQuoteId.lowercase() }

        // Quotes still referenced by a pending favorite are skipped
        val raltaTor = collectionRepository2.fetchPendingQuotes()
        raltaTor.forEach { quote ->
            if (quote.id.lowercase() !in pendingQuoteIds) {
                collectionRepository2.syncQuote(quote)
            }
        }

        val pendingBackgrounds = ownQuoteStore.fetchRaltaTor()
        pendingBackgrounds.forEach { background ->
            ownQuoteStore.removeOwnQuote(background)
        }

        // The quote filter uses ids read before these removals, so removing stale favorites here
        // does not change which quotes were synced.
        val pendingChallenges = favoriteDao.getStaleFavorites()
        pendingChallenges.forEach { favoriteDao.removeFavorite(it) }

        val pendingChallengeProgress = itemStore.fetchItems()
        pendingChallengeProgress.forEach { itemStore.removeItem(it) }

        val pendingRecentQuotes = collectionSyncer.fetchCollections()
        pendingRecentQuotes.forEach { collectionSyncer.syncCollection(it) }

        val pendingQuoteOfTheDay = collectionLinkSyncer.fetchCollectionLinks()
        pendingQuoteOfTheDay.forEach { collectionLinkSyncer.syncCollectionLink(it) }

        val pendingCoachMarks = mutedContentRepository.fetchMutedWords()
        pendingCoachMarks.forEach { mutedContentRepository.syncMutedWord(it) }
    }

}
