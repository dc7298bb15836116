package com.velmerel.supabase.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.auth.SupabaseProvider
import com.velmerel.managers.AppContextHolder
import data.AppDatabase
import favorites.AuthSessionSource
import favorites.CollectionApi
import app.favorites.FavoriteQuoteSync
import app.favorites.MutedWordsRemoteSource
import app.favorites.OwnFavoritesRepository
import app.favorites.OwnQuoteCollectionSync
import app.favorites.QuoteCollectionSync
import app.favorites.UserOwnQuoteRepository
import app.favorites.UserQuoteRepository

/**
 * Syncs locally queued operations to Supabase.
 */
class SyncPendingOperationsWorker(
    context: Context,
    workerParameters: WorkerParameters
) : CoroutineWorker(context, workerParameters) {

    companion object

    /**
     * These repositories are created anew for each worker instance, because the constructor calls
     * run whenever WorkManager builds the worker.
     */
    private val favoriteRepository = FavoriteQuoteSync()
    private val syncStateStore = OwnFavoritesRepository()
    /**
     * SupabaseProvider is queried once, during construction, so each repository keeps the API
     * object it received then.
     */
    private val collectionRepository = UserQuoteRepository(SupabaseProvider.userQuoteApi())
    private val ownQuoteRepository = UserOwnQuoteRepository(SupabaseProvider.userOwnQuoteApi())
    private val collectionApi = CollectionApi()
    private val quoteCollectionSync = QuoteCollectionSync()
    private val collectionLinkStore = OwnQuoteCollectionSync()
    private val mutedWordsRemoteSource = MutedWordsRemoteSource()
    /**
     * These getters run inside the worker's constructor, so AppContextHolder must be ready before
     * WorkManager instantiates this worker.
     */
    private val collectionRepository2 = AppContextHolder.getUserCollectionDao()
    private val pendingOperationDao = AppContextHolder.getUserQuoteDao()
    private val ownQuoteStore = AppContextHolder.getUserOwnQuoteDao()
    private val favoriteDao = AppContextHolder.getUserQuoteFavoriteDao()
    private val itemStore = AppContextHolder.getUserOwnQuoteFavoriteDao()
    private val collectionSyncer = AppContextHolder.getUserQuoteCollectionDao()
    private val collectionLinkSyncer = AppContextHolder.getUserOwnQuoteCollectionDao()
    private val mutedContentRepository = AppContextHolder.getUserMutedWordDao()
    private val authSession = AppDatabase(AuthSessionSource(SupabaseProvider.authApi()))

}
