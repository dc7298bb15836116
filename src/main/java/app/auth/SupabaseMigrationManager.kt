/*
 * Moves a user's locally stored data into sync-backed storage and then reconciles that storage
 * before clearing it. `runAllMigrations` reads own quotes, collections, favorites and muted items
 * from local sources and hands each one to a sync repository. `syncAll` takes a one-time snapshot
 * of each table reached through `SupabaseProvider` and pushes or fetches every row through a
 * repository or use-case class, marking any row that fails as "pending". Only when all six sync
 * steps report success does it delete those tables in one transaction. All collaborators are lazy
 * properties of one singleton, so the first migration or sync call that touches them builds them.
 */
package app.auth

import app.entities.CollectionData
import app.entities.UserMutedWordEntity
import app.entities.UserOwnQuoteCollectionEntity
import app.entities.UserOwnQuoteEntity
import app.entities.UserQuoteCollectionEntity
import app.entities.UserQuoteEntity
import app.favorites.CollectionSync
import app.favorites.FavoriteQuoteSync
import app.favorites.MutedWordsRemoteSource
import app.favorites.OwnFavoritesRepository
import app.favorites.OwnQuoteCollectionSync
import app.favorites.QuoteCollectionSync
import app.favorites.UserOwnQuoteRepository
import app.favorites.UserQuoteRepository
import app.favorites2.FavoritesSyncRepository
import app.favorites2.RoomFavoritesSource
import app.model.afterLastUnderscore
import app.model.toKey
import app.mute.ui.toDisplayText
import app.raltator.RaltaTorStore
import app.quote.UserQuoteFacade
import app.database.AppDatabase
import app.userdata.MutedWordRepository
import app.utils.logDebug
import collections.CollectionDataSource
import collections.UserCollectionSyncer
import com.velmerel.RoomProvider
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.RaltaTorManager
import com.velmerel.managers.muted.MutedManager
import kotlinx.coroutines.flow.first
import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.util.UUID

/**
 * The single instance holds no mutable fields, only lazily built collaborators. Local readers wrap
 * `RoomProvider.userDatabase` DAOs, and sync targets wrap `SupabaseProvider` DAOs.
 */
object SupabaseMigrationManager {

    /**
     * The local sources read by `migrateFavorites`, `migrateRaltaTor` and `migrateCollections`.
     * Each opens its DAO only the first time that migration runs.
     */
    private val favorites by lazy { RoomFavoritesSource(RoomProvider.userDatabase.favoriteDao()) }
    private val raltaTor by lazy { RaltaTorStore(RoomProvider.userDatabase.getOwnContentDao()) }
    private val collections by lazy { CollectionDataSource(RoomProvider.userDatabase.collectionDao()) }


    /**
     * One pending-operation helper over `SupabaseProvider.pendingOperationDao()`. The same
     * instance is handed to both `favoritesSyncRepository` and `mutedContent`.
     */
    private val favoritesSync by lazy { AppDatabase(SupabaseProvider.pendingOperationDao()) }

    /**
     * Depends on raltaTorSync and favoritesSync. Because all of these are lazy, declaration order
     * does not matter, and each is built on first use.
     */
    private val favoritesSyncRepository by lazy {
        FavoritesSyncRepository(
            userQuoteFavoriteDao = SupabaseProvider.quoteFavoriteDao(),
            userQuoteDao = SupabaseProvider.quoteDao(),
            userOwnQuoteDao = SupabaseProvider.ownQuoteDao(),
            userOwnQuoteFavoriteDao = SupabaseProvider.ownQuoteFavoriteDao(),
            userQuoteSource = raltaTorSync,
            pendingOperationHelper = favoritesSync
        )
    }

    /**
     * Facade over the quote and own-quote repositories. It is used directly by `migrateRaltaTor`
     * and passed as `userQuoteSource` to both `favoritesSyncRepository` and `collectionSync`, so
     * all three share one instance.
     */
    private val raltaTorSync by lazy {
        UserQuoteFacade(
            userQuoteRepository = UserQuoteRepository(SupabaseProvider.quoteDao()),
            userOwnQuoteRepository = UserOwnQuoteRepository(SupabaseProvider.ownQuoteDao())
        )
    }

    /**
     * Target for `migrateMutedContent`. It shares `favoritesSync` as its pending-operation helper.
     */
    private val mutedContent by lazy { MutedWordRepository(SupabaseProvider.mutedWordDao(), favoritesSync) }

    /**
     * Unlike the other sync targets, its pending-operation helper is a fresh `sync.AppDatabase`
     * built over the same `pendingOperationDao`, not the shared `favoritesSync`.
     */
    private val collectionSync by lazy {
        UserCollectionSyncer(
            userCollectionDao = SupabaseProvider.collectionDao(),
            userQuoteCollectionDao = SupabaseProvider.quoteCollectionDao(),
            userQuoteDao = SupabaseProvider.quoteDao(),
            userOwnQuoteDao = SupabaseProvider.ownQuoteDao(),
            userOwnQuoteCollectionDao = SupabaseProvider.ownQuoteCollectionDao(),
            userQuoteSource = raltaTorSync,
            pendingOperationHelper = sync.AppDatabase(SupabaseProvider.pendingOperationDao())
        )
    }

    /**
     * Recreates each local collection remotely and then adds its quotes. Failures are counted per
     * collection, so one bad quote marks its whole collection as failed.
     */
    private fun migrateCollections() {
        logDebug("SupabaseMigrationManager", "🔄 Iniciando migración de colecciones...")
        // An empty list returns before any sync collaborator is touched, so `collectionSync` is
        // not built.
        val allCollections = collections.getAllCollections()
        if (allCollections.isEmpty()) {
            logDebug("SupabaseMigrationManager", "✅ No existen collections a migrar")
            return
        }
        var failed = 0
        var firstError: String? = null

        allCollections.forEach { collection ->
           try{
               // Only the collection with id "want-to-memorize" had its type replaced before it
               // was sent; Collection carries no type now, so it is sent as it is.
               val republishedCollection = if (collection.id == "want-to-memorize") {
                   collection.copy()
               } else {
                   collection
               }
               // The success line is logged before `createCollections` runs, so it appears even
               // when that call then throws.
               logDebug("SupabaseMigrationManager", "✅ Collection migrado ${collection.id} name: ${collection.name}")
               collectionSync.createCollections(republishedCollection)
               // The remote id is found by looking the collection up by name after creation. When
               // no row matches, the id falls back to 0. For example, a collection named "Work"
               // stored remotely with id 7 yields `remotecollection.id` "7", and its quotes are
               // attached to that id.
               val collectionId = SupabaseProvider.collectionDao().getByName(collection.name)?.id ?: 0
               val remotecollection = republishedCollection.copy(id = collectionId.toString())
               // Quotes are sent one per call, each wrapped in a single-element array. An
               // exception on any quote skips the rest of that collection's quotes and jumps to
               // the catch below.
               republishedCollection.quotes().forEach { quote ->
                   logDebug("SupabaseMigrationManager", "🔄 Iniciando migración de quotes de collection: ${remotecollection.id} name: ${republishedCollection.name}")
                   collectionSync.addQuotesToCollection(arrayOf(quote), remotecollection)
               }
           }catch (e: Exception){
               // The count is of collections, not quotes, and only the first failure message is
               // kept. With 3 failures out of 10 collections, the report reads "(3 de 10)" with
               // the first failing collection's name.
               failed++
               if (firstError == null) firstError = "${collection.name} → ${e.message}"
           }
        }
        if (failed > 0) {
            // One analytics event per run of this function, not one per failed collection.
            AnalyticsManager.instance.trackSupabaseSyncError("Error migrando collections o quotes de collections ($failed de ${allCollections.size}):",  firstError.toString())
            logDebug("SupabaseMigrationManager", "❌ Error migrando collections o quotes de collections ($failed de ${allCollections.size}): $firstError")
        }
    }

    /**
     * Queues every local favorite through `favoritesSyncRepository.addPending`. The first call
     * builds that repository and, through it, `raltaTorSync` and `favoritesSync`.
     */
    private fun migrateFavorites() {
        logDebug("SupabaseMigrationManager", "🔄 Iniciando migración de favoritos...")
        val allFavorites = favorites.getAll()
        if (allFavorites.isEmpty()) {
            logDebug("SupabaseMigrationManager", "✅ No existen favoritos a migrar")
            return
        }

        // Same counting scheme as the collection migration: the loop keeps going after a failure,
        // and a single summary is sent at the end.
        var failed = 0
        var firstError: String? = null
        allFavorites.forEach { quote->
            try {
                favoritesSyncRepository.addPending(quote)
                logDebug("SupabaseMigrationManager", "✅ Favorito migrado ${quote.idQuote()}")
            } catch (e: Exception) {
                failed++
                if (firstError == null) firstError = "${quote.id} → ${e.message}"
            }
        }
        if (failed > 0) {
            AnalyticsManager.instance.trackSupabaseSyncError("Error al sincronizar favoritos ($failed de ${allFavorites.size}):", firstError.toString())
            logDebug("SupabaseMigrationManager", "❌ Error migrando favoritos ($failed de ${allFavorites.size}): $firstError")
        }
    }

    /**
     * The source is `MutedManager`'s in-memory list rather than a Room DAO. Each item is converted
     * to display text and sent alone as a single-element array.
     */
    private fun migrateMutedContent() {
        logDebug("SupabaseMigrationManager", "🔄 Iniciando migración de muted content...")
        val docs = MutedManager.getMutedItems()
        if (docs.isEmpty()) {
            logDebug("SupabaseMigrationManager", "✅ No existen muted content a migrar")
            return
        }
        var failed = 0
        // Only the exception message is kept here, without the item that failed. If that message
        // is null, the tracked text becomes "null" through `toString`.
        var firstError: String? = null
        docs.forEach { doc->
            try {
                mutedContent.addMutedWords(arrayOf(doc.toDisplayText()))
                logDebug("SupabaseMigrationManager", "✅ Muted content MigrateDoc $doc")
            } catch (e: Exception) {
                failed++
                if (firstError == null) firstError = e.message
            }
        }
        if (failed > 0) {
            AnalyticsManager.instance.trackSupabaseSyncError("Error al sincronizar user_muted_words ($failed de ${docs.size}):", firstError.toString())
            logDebug("SupabaseMigrationManager", "❌ Error migrando user_muted_words ($failed de ${docs.size}): $firstError")
        }
    }

    /**
     * Each local own quote is handed to `raltaTorSync.mapToOwnQuote`. The returned value is not
     * used, so any effect comes from inside that call.
     */
    private fun migrateRaltaTor() {
        logDebug("SupabaseMigrationManager", "🔄 Iniciando migración de own quotes...")
        val allRaltaTor = raltaTor.loadAll()
        if (allRaltaTor.isEmpty()) {
            logDebug("SupabaseMigrationManager", "✅ No existen own quotes a migrar")
            return
        }
        var failed = 0
        var firstError: String? = null
        // A failing quote is counted and skipped, and the remaining quotes are still processed.
        allRaltaTor.forEach { quote->
            try {
                raltaTorSync.mapToOwnQuote(quote)
                logDebug("SupabaseMigrationManager", "✅ Own quote migrado ${quote.idQuote()}")
            } catch (e: Exception) {
                failed++
                if (firstError == null) firstError = "${quote.id} → ${e.message}"
            }
        }
        if (failed > 0) {
            AnalyticsManager.instance.trackSupabaseSyncError("Error al sincronizar user_own_quotes ($failed de ${allRaltaTor.size}):", firstError.toString())
            logDebug("SupabaseMigrationManager", "❌ Error migrando user_own_quotes ($failed de ${allRaltaTor.size}): $firstError")
        }
    }

    /**
     * Resets a collection and every quote link pointing at its id to "pending" so they are picked
     * up again later. It is called from the per-collection catch in `syncUserCollections`.
     */
    private suspend fun markCollectionPending(collectionName: String) {
        try {
            // An unknown name returns quietly without marking anything.
            val c = SupabaseProvider.collectionDao().getByName(collectionName) ?: return
            // Marca la collection como pending
            SupabaseProvider.collectionDao().update(c.copy(syncStatus = "pending"))
            // Marca todas sus collection_quotes como pending
            SupabaseProvider.quoteCollectionDao().getByCollectionId(c.id).first().forEach { q ->
                SupabaseProvider.quoteCollectionDao().update(q.copy(syncStatus = "pending"))
            }
            // Marca todas sus user_own_quote_collections como pending
            SupabaseProvider.ownQuoteCollectionDao().getByCollectionId(c.id).first().forEach { oq ->
                SupabaseProvider.ownQuoteCollectionDao().update(oq.copy(syncStatus = "pending"))
            }
        } catch (e: Exception) {
            // Errors are only logged, never rethrown or tracked. This keeps the caller's catch
            // block from throwing in turn and ending the collection loop early.
            logDebug("SupabaseMigrationManager", "⚠️ No se pudo marcar como pending la collection '$collectionName': ${e.message}")
        }
    }

    /**
     * Pulls every collection from `collectionSync` and saves it locally with
     * `getOrCreateCollection`, then recreates each quote link against the saved id. Returns true
     * only when no collection failed, and false if even fetching the list throws.
     */
    private suspend fun syncUserCollections(lastSync: Long): Boolean {
        var failed = 0
        var firstError: String? = null
        // New helper instances are made on every call, separate from the lazy properties above.
        val collectionRepo= CollectionSync()
        val ownQuoteCollectionSync= OwnQuoteCollectionSync()
        val quoteCollectionSync= QuoteCollectionSync()
        try {
            logDebug("SupabaseMigrationManager", " ✅ Sincronizar user_collections")
            val result = collectionSync.getCollections()

            result.forEach {  c ->
                try {
                    // The id passed in is 0, so the id used for the links below is always taken
                    // from the returned `savedCollection`. `userAppId` is set to `lastSync`, which
                    // is 0 when no id is stored.
                    val savedCollection=collectionRepo.getOrCreateCollection(
                        CollectionData(
                            id = 0L,
                            name = c.name,
                            createdAt= OffsetDateTime.now(ZoneOffset.UTC),
                            syncStatus = "synced",
                            userAppId = lastSync
                        ),
                        lastSync
                    )
                    c.quotes().forEach { quote ->
                        if(RaltaTorManager.hasQuote(quote)){
                            val data= UserOwnQuoteCollectionEntity(
                                id = 0L,
                                user_own_quote_id = UUID.fromString(quote.id),
                                collection_id =savedCollection.id,
                                created_at = OffsetDateTime.now(ZoneOffset.UTC),
                                syncStatus = "synced"
                            )
                            ownQuoteCollectionSync.fetchCollection(data)
                        }else{
                            val data= UserQuoteCollectionEntity(
                                id = 0L,
                                user_quote_id = quote.id.toKey(),
                                collection_id = savedCollection.id,
                                created_at = OffsetDateTime.now(ZoneOffset.UTC),
                                syncStatus = "synced"
                            )
                            quoteCollectionSync.fetchCollection(data)
                        }
                    }


                } catch (e: Exception) {
                    failed++
                    if (firstError == null) firstError = e.message
                    // A failed collection is marked pending by name, which covers links that were
                    // already written before the failure.
                    markCollectionPending(c.name)
                }
            }
            if (failed > 0) {
                AnalyticsManager.instance.trackSupabaseSyncError(
                    "Error al sincronizar user_collections ($failed de ${result.size}):",
                    firstError.toString()
                )
                logDebug("SupabaseMigrationManager","❌ Error al sincronizar user_collections ($failed de ${result.size}): $firstError")
            }
            // Per-collection failures return false here, while a failure of `getCollections`
            // itself goes to the outer catch and also returns false. Either way, `syncAll` skips
            // its cleanup.
            return failed == 0
        } catch (e: Exception) {
            AnalyticsManager.instance.trackSupabaseSyncError("Error al sincronizar user_collections:", e.message.toString())
            logDebug("SupabaseMigrationManager","❌ Error al sincronizar user_collections: ${e.message}")
            return false
        }
    }

    /**
     * Reads a one-time snapshot of the favorites table through `first()` and fetches each favorite
     * by its quote key. The rows are not changed on success, and a failing row is marked
     * "pending".
     */
    private suspend fun syncQuoteFavoritesV2(): Boolean {
        var failed = 0
        var firstError: String? = null
        val useCase = FavoriteQuoteSync()
        try {
            logDebug("SupabaseMigrationManager", " ✅ Sincronizar user_quote_favorite_v2")
            val movements = SupabaseProvider.quoteFavoriteDao().getAll().first()
            movements.forEach { fav ->
                try {
                    val quoteKey = fav.user_quote_id.toKey()
                    useCase.fetchFavorite(quoteKey)
                } catch (e: Exception) {
                    failed++
                    if (firstError == null) firstError = e.message
                    // Marking the row pending inside the catch lets one failure be recorded
                    // without stopping the loop. If this update itself throws, the outer catch
                    // ends the function with false.
                    SupabaseProvider.quoteFavoriteDao().update(fav.copy(syncStatus = "pending"))
                }
            }
            if (failed > 0) {
                AnalyticsManager.instance.trackSupabaseSyncError(
                    "Error al sincronizar user_quote_favorite_v2 ($failed de ${movements.size}):",
                    firstError.toString()
                )
                logDebug("SupabaseMigrationManager","❌ Error al sincronizar user_quote_favorite_v2 ($failed de ${movements.size}): $firstError")
            }
            // An empty table yields `failed == 0`, so this returns true.
            return failed == 0
        } catch (e: Exception) {
            AnalyticsManager.instance.trackSupabaseSyncError("Error al sincronizar user_quote_favorite_v2:", e.message.toString())
            logDebug("SupabaseMigrationManager","❌ Error al sincronizar user_quote_favorite_v2: ${e.message}")
            return false
        }
    }

    /**
     * Rebuilds each muted word with the same id, content, type and source, but with status
     * "synced" and `user_app_id` set to `lastSync`, and passes it to `getOrCreateMutedQuote`.
     */
    private suspend fun syncUserMutedWords(lastSync: Long): Boolean {
        var failed = 0
        var firstError: String? = null
        val useCase = MutedWordsRemoteSource()
        try {
            logDebug("SupabaseMigrationManager", " ✅ Sincronizar user_muted_words")
            val movements = SupabaseProvider.mutedWordDao().getAll().first()
            movements.forEach { mutedWord ->
                try {
                    val syncedMutedWord = UserMutedWordEntity(
                        id= mutedWord.id,
                        content = mutedWord.content,
                        type = mutedWord.type,
                        source = mutedWord.source,
                        user_app_id = lastSync, syncStatus="synced"
                    )
                    useCase.getOrCreateMutedQuote(syncedMutedWord, lastSync)
                } catch (e: Exception) {
                    failed++
                    if (firstError == null) firstError = e.message
                    // On failure the original row, not the rebuilt one, is copied with status
                    // "pending".
                    SupabaseProvider.mutedWordDao().update(mutedWord.copy(syncStatus = "pending"))
                }
            }
            if (failed > 0) {
                AnalyticsManager.instance.trackSupabaseSyncError("Error al sincronizar user_muted_word ($failed de ${movements.size}):", firstError.toString())
                logDebug("SupabaseMigrationManager","❌ Error al sincronizar user_muted_word ($failed de ${movements.size}): $firstError")
            }
            return failed == 0
        } catch (e: Exception) {
            AnalyticsManager.instance.trackSupabaseSyncError("Error al sincronizar user_muted_word:", e.message.toString())
            logDebug("SupabaseMigrationManager","❌ Error al sincronizar user_muted_word: ${e.message}")
            return false
        }
    }

    /**
     * Fetches each own favorite by `user_own_quote_id`. Unlike the other steps, it sends no
     * `lastSync` value.
     */
    private suspend fun syncOwnQuoteFavorites(): Boolean {
        var failed = 0
        var firstError: String? = null
        val useCase= OwnFavoritesRepository()
        try {
            logDebug("SupabaseMigrationManager", " ✅ Sincronizar user_own_quote_favorite")
            val movements = SupabaseProvider.ownQuoteFavoriteDao().getAll().first()
            movements.forEach { fav ->
                try {
                    useCase.fetchOwnFavoriteById(fav.user_own_quote_id)
                } catch (e: Exception) {
                    failed++
                    if (firstError == null) firstError = e.message
                    SupabaseProvider.ownQuoteFavoriteDao().update(fav.copy(syncStatus = "pending"))
                }
            }
            if (failed > 0) {
                AnalyticsManager.instance.trackSupabaseSyncError("Error al sincronizar user_own_quote_favorite ($failed de ${movements.size}):", firstError.toString())
                logDebug("SupabaseMigrationManager","❌ Error al sincronizar user_own_quote_favorite ($failed de ${movements.size}): $firstError")
            }
            return failed == 0
        } catch (e: Exception) {
            AnalyticsManager.instance.trackSupabaseSyncError("Error al sincronizar user_own_quote_favorite:", e.message.toString())
            logDebug("SupabaseMigrationManager","❌ Error al sincronizar user_own_quote_favorite: ${e.message}")
            return false
        }
    }

    /**
     * Rebuilds each own quote with its id and content, status "synced" and `user_app_id` =
     * `lastSync`. `created_at` is set to the current UTC time rather than copied from the row.
     */
    private suspend fun syncRaltaTor(lastSync: Long): Boolean {
        var failed = 0
        var firstError: String? = null
        val userOwnQuoteRepository= UserOwnQuoteRepository(SupabaseProvider.ownQuoteDao())
        try {
            logDebug("SupabaseMigrationManager", " ✅ Sincronizar user_own_quotes")
            val movements = SupabaseProvider.ownQuoteDao().getAll().first()
            movements.forEach { mov ->
                try {
                    val data = UserOwnQuoteEntity(
                        id = mov.id, content = mov.content,
                        created_at = OffsetDateTime.now(ZoneOffset.UTC),
                        syncStatus = "synced", user_app_id = lastSync
                    )
                    // A failure here or in building the entity leaves the row marked "pending"
                    // below, and the loop moves on.
                    userOwnQuoteRepository.fetchQuoteByUserApp(data, lastSync)
                } catch (e: Exception) {
                    failed++
                    if (firstError == null) firstError = e.message
                    SupabaseProvider.ownQuoteDao().update(mov.copy(syncStatus = "pending"))
                }
            }
            if (failed > 0) {
                AnalyticsManager.instance.trackSupabaseSyncError("Error al sincronizar user_own_quotes ($failed de ${movements.size}):", firstError.toString())
                logDebug("SupabaseMigrationManager","❌ Error al sincronizar user_own_quotes ($failed de ${movements.size}): $firstError")
            }
            return failed == 0
        } catch (e: Exception) {
            AnalyticsManager.instance.trackSupabaseSyncError("Error al sincronizar user_own_quotes:", e.message.toString())
            logDebug("SupabaseMigrationManager","❌ Error al sincronizar user_own_quotes: ${e.message}")
            return false
        }
    }

    /**
     * Rebuilds each quote row keyed by `toKey`. `quote_id` is parsed from the text after the last
     * underscore of the row id. For example, an id "x_" followed by a UUID string yields that
     * UUID, and any text that is not a UUID throws and marks the row "pending".
     */
    private suspend fun syncQuotesV2(lastSync: Long): Boolean {
        var failed = 0
        var firstError: String? = null
        val userQuoteRepository= UserQuoteRepository(SupabaseProvider.quoteDao())
        try {
            logDebug("SupabaseMigrationManager", " ✅ Sincronizar user_quotes_v2")
            val movements = SupabaseProvider.quoteDao().getAll().first()
            movements.forEach { mov ->
                try {
                    val quoteKey= mov.id.toKey()
                    val data = UserQuoteEntity(
                        id= quoteKey,
                        quote_id = UUID.fromString(mov.id.afterLastUnderscore()),
                        content=mov.content, created_at= OffsetDateTime.now(ZoneOffset.UTC),
                        syncStatus = "synced",
                        user_app_id = lastSync
                    )
                    userQuoteRepository.findOrFetchQuote(data, lastSync)
                } catch (e: Exception) {
                    failed++
                    if (firstError == null) firstError = e.message
                    SupabaseProvider.quoteDao().update(mov.copy(syncStatus = "pending"))
                }
            }
            if (failed > 0) {
                AnalyticsManager.instance.trackSupabaseSyncError("Error al sincronizar user_quotes_v2 ($failed de ${movements.size}):", firstError.toString())
                logDebug("SupabaseMigrationManager","❌ Error al sincronizar user_quotes_v2 ($failed de ${movements.size}): $firstError")
            }
            return failed == 0
        } catch (e: Exception) {
            AnalyticsManager.instance.trackSupabaseSyncError("Error al sincronizar user_quotes_v2:", e.message.toString())
            logDebug("SupabaseMigrationManager","❌ Error al sincronizar user_quotes_v2: ${e.message}")
            return false
        }
    }

    /**
     * Catches anything a migration throws outside its own per-item try, such as a source read or a
     * lazy property failing to build. The next migration in `runAllMigrations` still runs.
     */
    private fun runSafely(name: String, block: () -> Unit) {
        try {
            block()
        } catch (e: Exception) {
            AnalyticsManager.instance.trackSupabaseSyncError("Error inesperado migrando $name:", e.message.toString())
            logDebug("SupabaseMigrationManager","❌ Error inesperado migrando $name: ${e.message}")
        }
    }

    /**
     * Runs the four migrations in a fixed order: own quotes, collections, favorites, then muted
     * content. Each is isolated by `runSafely`, and the function is not suspending, so it blocks
     * its caller for the whole run.
     */
    fun runAllMigrations() {
        runSafely("own quotes") { migrateRaltaTor() }
        runSafely("collections") { migrateCollections() }
        runSafely("favorites") { migrateFavorites() }
        runSafely("muted content") { migrateMutedContent() }
    }

    /**
     * Falls back to 0 when no user app id is stored. That 0 is then written as `user_app_id` or
     * `userAppId` in the quote, own-quote, collection and muted-word steps.
     */
    suspend fun syncAll() {
        val lastSync = LoginPreferences.supabaseUserAppId ?: 0L
        // Each step's result is stored before the check below, so all six steps run even when an
        // earlier one fails.
        val quotesV2Done = syncQuotesV2(lastSync)
        val raltaTorDone = syncRaltaTor(lastSync)
        val collectionsDone = syncUserCollections(lastSync)
        val favoriteQuotesDone = syncQuoteFavoritesV2()
        val ownFavoritesDone = syncOwnQuoteFavorites()
        val mutedDone = syncUserMutedWords(lastSync)

        // `all` is true only if every step returned true. For example, five successes and one
        // failed muted word give false.
        val allSynced = listOf(
            quotesV2Done,
            raltaTorDone,
            collectionsDone,
            favoriteQuotesDone,
            ownFavoritesDone,
            mutedDone,
        ).all { it }
        // On any failure the tables are left intact, so rows marked "pending" survive for a later
        // run.
        if (!allSynced) {
            AnalyticsManager.instance.trackSupabaseSyncError("Populate incompleto: se omite la limpieza local para no perder datos", "")
            logDebug("SupabaseMigrationManager","⚠️ Populate incompleto — se mantienen los datos locales")
            return
        }

        // The eight deletes are committed together or not at all. Link and favorite tables are
        // emptied before the collection and quote tables whose ids they hold, and the sync-state
        // table is cleared last.
        SupabaseProvider.database().runInTransaction {
            SupabaseProvider.quoteCollectionDao().deleteAll()
            SupabaseProvider.ownQuoteCollectionDao().deleteAll()
            SupabaseProvider.quoteFavoriteDao().deleteAll()
            SupabaseProvider.ownQuoteFavoriteDao().deleteAll()
            SupabaseProvider.collectionDao().deleteAll()
            SupabaseProvider.quoteDao().deleteAll()
            SupabaseProvider.ownQuoteDao().deleteAll()
            SupabaseProvider.syncStateDao().deleteAll()
        }
    }
}
