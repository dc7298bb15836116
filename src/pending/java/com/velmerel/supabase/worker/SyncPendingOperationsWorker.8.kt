package com.velmerel.supabase.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.auth.LoginPreferences
import app.auth.SupabaseProvider
import app.auth.UuidUtils
import app.entities.CollectionData
import app.favorites.FavoriteQuoteSync
import app.favorites.OwnFavoritesRepository
import app.favorites.OwnQuoteCollectionSync
import app.favorites.UserAppRepository
import app.favorites.UserOwnQuoteRepository
import app.favorites.UserQuoteRepository
import app.utils.logDebug
import com.velmerel.RoomProvider
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.AppSettings
import com.velmerel.managers.BillingManager
import app.dao.DeviceDao
import app.dao.JournalDao
import app.dao.NoteDao
import app.dao.UserDao
import java.time.LocalDate
import streaks.StreakSyncManager

/**
 * WorkManager worker. Each sync step catches its own errors, so one failing step does not stop the
 * others from being attempted.
 */
class SyncPendingOperationsWorker(
    context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params) {

    private val favoriteRepository = FavoriteQuoteSync()
    private val syncStateStore = OwnFavoritesRepository()
    private val collectionRepository = UserQuoteRepository(SupabaseProvider.userQuotesClient())
    private val ownQuoteRepository = UserOwnQuoteRepository(SupabaseProvider.raltaTorClient())
    private val collectionLinkStore = OwnQuoteCollectionSync()

    /**
     * These lateinit DAOs must be assigned before any method that uses them runs. Reading one
     * unassigned throws UninitializedPropertyAccessException.
     */
    private lateinit var collectionRepository2: DeviceDao

    private lateinit var ownQuoteStore: JournalDao

    private lateinit var favoriteDao: UserDao

    private lateinit var itemStore: NoteDao

    /**
     * Sincroniza las fechas de purchase, updated_at y premium_expires_at desde RevenueCat a Supabase
     * y actualiza el status premium en local basado en las fechas
     */
    private suspend fun syncPremiumDates() {
        try {
            logDebug("SyncPendingOperationsWorker", "🔄 Sincronizando fechas premium con RevenueCat...")

            // Without a signed-in user this returns early and leaves premiumSupabase at its
            // previous value.
            val userId = LoginPreferences.supabaseUserId ?: return
            val projectId = UuidUtils.projectId()

            // Obtener fechas de RevenueCat
            val activePurchases = BillingManager.fetchActivePurchases()
            val purchaseDate = activePurchases.first
            val updatedAt = activePurchases.second
            val premiumExpiresAt = activePurchases.third

            val userAppRepository = UserAppRepository()

            // Leer userApp completo de Supabase
            val remoteUserApp = userAppRepository.findUserApp(userId, projectId)

            // A missing remote row clears the local premium flag. An exception, by contrast,
            // leaves the flag untouched.
            if (remoteUserApp == null) {
                logDebug("SyncPendingOperationsWorker", "❌ No se encontró userApp para sincronizar premium")
                AppSettings.premiumSupabase = false
                return
            }

            // Actualizar userApp completo en local con los datos remotos de Supabase
            val localDatabase = RoomProvider.supabaseDatabase.userAppDao()
            // The local row is overwritten with the remote copy before any merge, so local mirrors
            // remote even if a later step throws.
            localDatabase.upsert(remoteUserApp)
            logDebug("SyncPendingOperationsWorker", "✅ user_app completo actualizado en local desde Supabase")

            // Obtener valores actuales desde el userApp recién leído
            val currentPurchaseDate = remoteUserApp.purchaseDate
            val currentUpdatedAt = remoteUserApp.updatedAt
            val currentPremiumExpiresAt = remoteUserApp.premiumExpiresAt

            // Comparar y usar la fecha más reciente (laterDate)
            val newPurchaseDate = laterDate(purchaseDate, currentPurchaseDate)
            val newUpdatedAt = laterDate(updatedAt, currentUpdatedAt)
            val newPremiumExpiresAt = laterDate(premiumExpiresAt, currentPremiumExpiresAt)

            // Verificar si hay cambios necesarios
            val datesNeedUpdate = newPurchaseDate != currentPurchaseDate ||
                    newUpdatedAt != currentUpdatedAt ||
                    newPremiumExpiresAt != currentPremiumExpiresAt

            // Both stores are written only when a merged value differs from what remote already
            // holds.
            if (!datesNeedUpdate) {
                logDebug("SyncPendingOperationsWorker", "ℹ️ No hay cambios en las fechas premium")
            } else {
                // Actualizar user_app en Supabase y en local con todas las fechas
                logDebug("SyncPendingOperationsWorker", "🔄 Actualizando fechas premium en Supabase...")
                // copy keeps every other field of the remote row and changes only the three date
                // fields.
                val updatedUserApp = remoteUserApp.copy(
                    purchaseDate = newPurchaseDate,
                    updatedAt = newUpdatedAt,
                    premiumExpiresAt = newPremiumExpiresAt
                )

                // Guardar en local
                RoomProvider.supabaseDatabase.userAppDao().update(updatedUserApp)

                // Guardar en Supabase
                userAppRepository.updatePremium(
                    userId = userId,
                    projectId = projectId,
                    purchaseDate = newPurchaseDate,
                    updatedAt = newUpdatedAt,
                    premiumExpiresAt = newPremiumExpiresAt
                )
                logDebug("SyncPendingOperationsWorker", "✅ Fechas premium actualizadas en Supabase")
            }

            // Calcular y actualizar premium status basado en las fechas
            val today = LocalDate.now()

            // Verificar que purchaseDate existe (es obligatoria)
            if (newPurchaseDate == null) {
                logDebug("SyncPendingOperationsWorker", "ℹ️ No hay fecha de inicio premium")
                AppSettings.premiumSupabase = false
                return
            }

            // Sin fechas de fin se considera lifetime
            val isLifetime = newUpdatedAt == null && newPremiumExpiresAt == null

            // Si purchaseDate aún no llegó, no es premium válido
            val hasStarted = !today.isBefore(newPurchaseDate)

            // Verificar si tiene premium válido
            // Debe haber empezado Y (ser lifetime O no haber expirado)
            val hasValidPremium = hasStarted && (
                    isLifetime ||
                            (newUpdatedAt != null && !today.isAfter(newUpdatedAt))
                    )

            // Verificar si está en trial
            // Debe haber empezado (purchaseDate llegó) Y no haber expirado la trial
            val hasValidTrial = hasStarted &&
                    newPremiumExpiresAt != null &&
                    !today.isAfter(newPremiumExpiresAt)

            // Expiry checks use isAfter, so the end day itself still counts. Example: purchase
            // yesterday, updatedAt null, premiumExpiresAt today gives not lifetime, no premium,
            // valid trial, so isPremium is true. If premiumExpiresAt is yesterday instead, the
            // result is false.
            val isPremium = hasValidPremium || hasValidTrial

            // Actualizar premium status en local
            AppSettings.premiumSupabase = isPremium

            logDebug("SyncPendingOperationsWorker", "✅ Premium status final: $isPremium (premium: $hasValidPremium, trial: $hasValidTrial, lifetime: $isLifetime)")
        } catch (e: Exception) {
            // message can be null; toString then sends the text "null".
            AnalyticsManager.trackSupabaseSyncError("Error sincronizando premium:", e.message.toString())
            logDebug("SyncPendingOperationsWorker", "❌ Error sincronizando premium: ${e.message}")
        }
    }

    /**
     * Sincroniza los streaks con Supabase
     */
    private suspend fun syncStreaks() {
        try {
            logDebug("SyncPendingOperationsWorker", "🔄 Sincronizando streaks con Supabase...")
            StreakSyncManager.syncStreaks()
            logDebug("SyncPendingOperationsWorker", "✅ Streaks sincronizados correctamente")
        } catch (e: Exception) {
            // The error is only logged and tracked, not rethrown, so a streak failure does not
            // fail the worker.
            AnalyticsManager.trackSupabaseSyncError("Error sincronizando streaks:", e.message.toString())
            logDebug("SyncPendingOperationsWorker", "❌ Error sincronizando streaks: ${e.message}")
        }
    }


    /**
     * Marca una colección local como sincronizada con Supabase
     */
    private suspend fun updateLocalCollection(
        localCollectionId: Long,
        supabaseCollection: CollectionData
    ) {
        try {
            logDebug("SyncPendingOperationsWorker", "🔄 Iniciando actualización: collectionId=$localCollectionId, supabaseId=${supabaseCollection.id}")
            
            // Obtener la colección local actual
            val localCollection = collectionRepository2.findById(localCollectionId)
            // A missing local collection is not treated as an error: nothing is written and no
            // exception is raised.
            if (localCollection == null) {
                logDebug("SyncPendingOperationsWorker", "⚠️ No se encontró colección local para actualizar: localCollectionId=$localCollectionId")
                return
            }

            // Actualizar estado a synced (sin actualizar updated_at)
            val updatedCollection = localCollection.copy(
                deviceStatus = "synced"
            )

            // Guardar en local
            collectionRepository2.update(updatedCollection)

            logDebug("SyncPendingOperationsWorker", "✅ Collection actualizada y sincronizada: id=${supabaseCollection.id}, collectionId=$localCollectionId, syncStatus=synced")
        } catch (e: Exception) {
            AnalyticsManager.trackSupabaseSyncError("Error actualizando colección local:", e.message.toString())
            logDebug("SyncPendingOperationsWorker", "❌ Error actualizando colección local: ${e.message}")
            // Unlike the other steps, this rethrows after tracking, so the caller decides how a
            // failed local update is handled.
            throw e
        }
    }
}
