package app.subscription

import com.velmerel.managers.AppContextHolder

/**
 * Wires the subscription backend used to validate and restore Play Store purchases: one cached
 * remote backend, the store of pending validations and the restore fingerprint. Sync runs only
 * when the backend host is valid.
 */
object BillingSyncConfig {

    private const val APP = "facts"

    private const val HOST = "api.backend.example"

    /** Labels this backend in logs, in the cache and in the stored preferences. */
    val locale: String = remoteLabel(HOST)

    private val cache = SubscriptionCache()

    private val store: SilentRestoreStore by lazy {
        SilentRestoreStore(AppContextHolder.getContext(), locale)
    }

    val backendApi: BackendApi by lazy {
        CachedSubscriptionBackend(RemoteBillingApi(SubscriptionApi.createDefaultApi(), APP), locale, cache)
    }

    val subscriptionRepository: SubscriptionRepository by lazy { SubscriptionRepository(store) }

    val fingerprintStore: FingerprintStore get() = store

    fun isConfigured(): Boolean = isBaseUrlValid

    fun isEnabled(): Boolean = isConfigured()

    fun backend(): BackendApi = backendApi

    fun activeBackend(): BackendApi = backendApi

    fun repository(): SubscriptionRepository = subscriptionRepository
}
