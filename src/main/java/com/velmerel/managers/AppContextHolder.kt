/*
 * Acts as a process-wide service locator. init stores the application context and registers one
 * lazy factory per service class in the services map, and nothing is built until a caller resolves
 * that class. Callers read services through get<T>(), the typed getters or the raw map, and all of
 * them need init to have run first: context is unset until then, and a missing key casts null to a
 * non-null type and throws. Some factories resolve other registered entries, so those keys must
 * stay registered. HTTP clients are built apart from the map, and only okHttpClient is kept for
 * reuse.
 */
package com.velmerel.managers

import app.abtest.AbTestsRepository
import android.content.Context
import app.update2.AppUpdateRepository
import app.update2.AssetAppUpdatesDatasource
import app.update2.DiskAppUpdatesDatasource
import app.update2.RemoteAppUpdatesDatasource
import auth2.AuthenticationStorage
import auth2.AuthorizationHeaderInterceptor
import auth2.TokenRefreshInterceptor
import app.categories.CategoriesRepository
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.velmerel.RoomProvider
import com.velmerel.content.sources.QuoteRepository
import app.content.data.ContentApi
import app.content.data.ContentQuoteStore
import app.content.data.QuoteDataSource
import dao.PendingOperationDao
import dao.UserCollectionDao
import dao.UserMutedWordDao
import dao.UserOwnQuoteCollectionDao
import dao.UserOwnQuoteDao
import dao.UserOwnQuoteFavoriteDao
import dao.UserQuoteCollectionDao
import dao.UserQuoteDao
import dao.UserQuoteFavoriteDao
import di.DependencyGraph
import app.lanbetec.FeedCoordinator
import app.interruptions.AssetsInterruptionsDataSource
import app.interruptions.DiskInterruptionsDataSource
import app.interruptions.InterruptionsRepository
import app.interruptions.RemoteInterruptionsDataSource
import kotlin.properties.Delegates
import kotlin.reflect.KClass
import app.network2.ApiMetricsInterceptor
import app.network2.DeviceHeadersInterceptor
import okhttp3.OkHttpClient
import androidx.work.WorkManager
import okhttp3.logging.HttpLoggingInterceptor
import app.onboarding2.AssetOnboardingDatasource
import app.onboarding2.DiskOnboardingDatasource
import app.onboarding2.OnboardingConfigRemote
import app.onboarding2.OnboardingRepository
import popups.PopupsStore
import app.premium.whitelist.PremiumWhitelistDatasource
import quiz2.QuizStore
import content.repository.ContentRepository
import content.repository.LocalContentRepository
import app.auth.SupabaseProvider
import app.themes2.AssetsThemesDatasource
import app.themes2.ThemeCache as DiskThemesDatasource
import app.themes2.ThemeRepository as RemoteThemesDatasource
import app.themes2.ThemesRepository
import voices.DiskVoicesDatasource
import voices.RemoteVoicesDatasource
import voices.VoicesApi

/**
 * Holds the application context and the app-wide services, each created lazily on first use.
 */
object AppContextHolder {

    /**
     * Keyed by the class callers ask for, which is not always the built type: ContentRepository
     * maps to a LocalContentRepository and QuoteDataSource to a ContentQuoteStore, so a lookup by
     * the concrete class finds nothing. Each + in init builds a new map holding the old entries
     * plus one, in insertion order. Adding an existing key replaces its Lazy, so calling init
     * again swaps in fresh, unbuilt instances.
     */
    var services: Map<KClass<*>, Lazy<Any>> = LinkedHashMap()
        @JvmName("servicesValue") get
        private set

    /**
     * Built once, on first read, from context. If it is read before init, context throws, and
     * because lazy keeps no value after an exception, the next read tries again.
     */
    val appGraph: DependencyGraph by lazy {
        createAppGraph()
    }

    /**
     * Builds the dependency graph from the registered application context.
     */
    private fun createAppGraph(): DependencyGraph {
        val ctx = context

        return DependencyGraph.create(ctx)
    }

    /**
     * Delegates.notNull makes any read before init throw IllegalStateException instead of
     * returning null, and only init sets it.
     */
    var context: Context by Delegates.notNull()
        @JvmName("contextValue") get
        private set

    /**
     * getContext, getAppContext, requireContext and appContext all return this same context, so
     * each throws the same way before init.
     */
    @JvmStatic
    fun getContext(): Context = context

    /** The object itself, for callers that write AppContextHolder.instance. */
    val instance: AppContextHolder
        get() = this

    fun getAppContext(): Context = context

    fun requireContext(): Context = context

    val appContext: Context
        @JvmName("appContextValue") get() = context

    /** The registered services, under the other names callers use for them. */
    fun getServices(): Map<KClass<*>, Lazy<Any>> = services

    fun getDependencies(): Map<KClass<*>, Lazy<Any>> = services

    fun dependencies(): Map<KClass<*>, Lazy<Any>> = services

    fun getAppDependencies(): Map<KClass<*>, Lazy<Any>> = services

    /** The app's WorkManager, for the registered application context. */
    fun workManager(): WorkManager = WorkManager.getInstance(context)

    fun getWorkManager(): WorkManager = workManager()

    val pendingOperationDao: PendingOperationDao
        /**
         * Unlike getPendingOperationDao, getValue throws NoSuchElementException when the key is
         * absent, before any cast. The stored Lazy builds the DAO through SupabaseProvider on
         * first read.
         */
        @JvmName("pendingOperationDaoValue") get() = services.getValue(PendingOperationDao::class).value as PendingOperationDao

    val dependencies: Map<KClass<*>, Lazy<Any>>
        @JvmName("dependenciesValue") get() = services

    val managers: Map<KClass<*>, Lazy<Any>>
        get() = services

    /** The application context for [Context], else the registered service of that class. */
    inline fun <reified T : Any> get(): T =
        (if (T::class == Context::class) context else services[T::class]?.value) as T

    /** One shared client for plain downloads, built on first use. */
    @get:JvmName("okHttpClientValue")
    val okHttpClient: OkHttpClient by lazy { createCachedHttpClient() }

    /**
     * Both names return the one lazily built cached client, so every caller shares its cache and
     * connection pool.
     */
    fun getOkHttpClient(): OkHttpClient = okHttpClient

    fun getHttpClient(): OkHttpClient = okHttpClient

    /**
     * Makes a new ReviewManager for the given context on every call, and nothing is kept here.
     */
    fun getReviewManager(context: Context): ReviewManager = ReviewManagerFactory.create(context)

    /**
     * OkHttp runs application interceptors in the order they are added, so the authorization
     * header goes on first and the logging interceptor, added last, sees the headers the others
     * added. At its default level HttpLoggingInterceptor logs nothing. Each call builds a new
     * client.
     */
    fun createHttpClient(): OkHttpClient = OkHttpClient.Builder()
        .addInterceptor(AuthorizationHeaderInterceptor())
        .addInterceptor(DeviceHeadersInterceptor())
        .addInterceptor(ApiMetricsInterceptor())
        .addInterceptor(HttpLoggingInterceptor())
        .build()

    /**
     * Same chain as createHttpClient, except that TokenRefreshInterceptor takes the first slot in
     * place of AuthorizationHeaderInterceptor.
     */
    fun createSignedHttpClient(): OkHttpClient = OkHttpClient.Builder()
        .addInterceptor(TokenRefreshInterceptor())
        .addInterceptor(DeviceHeadersInterceptor())
        .addInterceptor(ApiMetricsInterceptor())
        .addInterceptor(HttpLoggingInterceptor())
        .build()

    /**
     * Reads context, so it throws before init. Each call asks HttpCacheProvider for a cache and
     * builds a new client; only okHttpClient holds one for reuse.
     */
    fun createCachedHttpClient(): OkHttpClient = OkHttpClient.Builder()
        .cache(HttpCacheProvider.createCache(context))
        .build()

    /**
     * On its first call this builds the registered ThemesRepository through its Lazy, and later
     * calls return that instance. Before init the key is missing, and casting the null to the
     * non-null type throws.
     */
    fun getThemesRepository(): ThemesRepository =
        services[ThemesRepository::class]?.value as ThemesRepository

    val themesRepository: ThemesRepository
        @JvmName("themesRepositoryValue") get() = getThemesRepository()

    /**
     * A third name for getThemesRepository, so every theme accessor here resolves the same single
     * instance.
     */
    fun themeRepository(): ThemesRepository = getThemesRepository()

    /** The onboarding wallpapers and themes shipped in the assets. */
    fun appState(): OnboardingAppState = OnboardingAppState(getThemesRepository())

    /** The themes store that fetches the remote themes index (ThemesResourceWorker). */
    fun themeDownloader(): ThemesRepository = getThemesRepository()

    /**
     * Like the other DAO getters below, it builds the DAO on its first call through the stored
     * Lazy, and it throws if init has not registered the key.
     */
    fun getPendingOperationDao(): PendingOperationDao {
        return services[PendingOperationDao::class]?.value as PendingOperationDao
    }

    fun getUserQuoteFavoriteDao(): UserQuoteFavoriteDao {
        return services[UserQuoteFavoriteDao::class]?.value as UserQuoteFavoriteDao
    }

    fun getUserMutedWordDao(): UserMutedWordDao {
        return services[UserMutedWordDao::class]?.value as UserMutedWordDao
    }

    fun getUserOwnQuoteFavoriteDao(): UserOwnQuoteFavoriteDao {
        return services[UserOwnQuoteFavoriteDao::class]?.value as UserOwnQuoteFavoriteDao
    }

    fun getUserCollectionDao(): UserCollectionDao {
        return services[UserCollectionDao::class]?.value as UserCollectionDao
    }

    fun getUserQuoteCollectionDao(): UserQuoteCollectionDao {
        return services[UserQuoteCollectionDao::class]?.value as UserQuoteCollectionDao
    }

    fun getUserOwnQuoteCollectionDao(): UserOwnQuoteCollectionDao {
        return services[UserOwnQuoteCollectionDao::class]?.value as UserOwnQuoteCollectionDao
    }

    fun getUserQuoteDao(): UserQuoteDao {
        return services[UserQuoteDao::class]?.value as UserQuoteDao
    }

    fun getUserOwnQuoteDao(): UserOwnQuoteDao {
        return services[UserOwnQuoteDao::class]?.value as UserOwnQuoteDao
    }

    /**
     * True once init has added its first entry. Only init writes services, and it only adds, so
     * this stays true afterward. It says nothing about whether any service has been built yet.
     */
    fun isInitialized(): Boolean {
        return services.isNotEmpty()
    }


    /**
     * Resolves the remote and disk theme sources from services, so it works only after init has
     * registered both. init registers them after ThemesRepository, which causes no problem because
     * this runs only when that Lazy is first read. The assets source is built new each time.
     */
    private fun createThemesRepository(context: Context): ThemesRepository {
        return ThemesRepository(
            context = context,
            assetsDatasource = AssetsThemesDatasource(context),
            remoteThemesDatasource = services[RemoteThemesDatasource::class]?.value as RemoteThemesDatasource,
            diskThemesDatasource = services[DiskThemesDatasource::class]?.value as DiskThemesDatasource
        )
    }

    /**
     * Takes a freshly built cached client from createCachedHttpClient rather than okHttpClient,
     * and names abtests.json as the cache path.
     */
    private fun createAbTestsStore(context: Context): AbTestsRepository {
        return AbTestsRepository(
            context = context,
            cachePath = "abtests.json",
            okHttpClient = createCachedHttpClient()
        )
    }

    private fun createQuoteRepository(context: Context): QuoteRepository {
        return QuoteRepository(context, ContentApi.service())
    }

    /**
     * RoomProvider.getContentDatabase() runs when the ContentRepository entry is first read, not
     * during init.
     */
    private fun createContentRepository(context: Context): LocalContentRepository {
        return LocalContentRepository(context, RoomProvider.getContentDatabase())
    }

    private fun createAuthenticationStorage(context: Context): AuthenticationStorage {
        return AuthenticationStorage.getInstance(context)
    }

    private fun createPopupsStore(context: Context): PopupsStore {
        return PopupsStore(
            localFileName = "popups/popups.json",
            context = context,
            service = ContentApi.service()
        )
    }

    /**
     * Follows the same three-source shape as createInAppUpdateStore and createInterruptionsStore.
     * Each combines a source reading the shipped assets, a remote source over ContentApi.service()
     * (used here by OnboardingConfigRemote) and a disk source tied to a fixed relative JSON path.
     */
    private fun createOnboardingStore(context: Context): OnboardingRepository {
        return OnboardingRepository(
            localDataSource = AssetOnboardingDatasource(context),
            remoteDataSource = OnboardingConfigRemote(ContentApi.service()),
            diskDataSource = DiskOnboardingDatasource(
                localFileName = "onboarding/onboarding.json",
                context = context,
            )
        )
    }

    private fun createInAppUpdateStore(context: Context): AppUpdateRepository {
        return AppUpdateRepository(
            localSource = AssetAppUpdatesDatasource(context),
            remoteSource = RemoteAppUpdatesDatasource(ContentApi.service()),
            diskSource = DiskAppUpdatesDatasource("inappupdate/inappupdate.json", context)
        )
    }

    /**
     * Reads the holder's context property rather than a parameter, so the property must already be
     * set when this Lazy is first read.
     */
    private fun createFontsManager(): FontsManager {
        return FontsManager(context)
    }

    private fun createQuoteDataSource(): QuoteDataSource {
        return ContentQuoteStore()
    }

    private fun createCategoriesRepository(): CategoriesRepository {
        return CategoriesRepository(ContentApi.service())
    }

    private fun createRemoteVoicesDatasource(): RemoteVoicesDatasource {
        return RemoteVoicesDatasource(VoicesApi.service())
    }

    private fun createDiskVoicesDatasource(context: Context): DiskVoicesDatasource {
        return DiskVoicesDatasource(context)
    }

    private fun createFeedCoordinator(): FeedCoordinator {
        return FeedCoordinator()
    }


    private fun createQuizStore(context: Context): QuizStore {
        return QuizStore.from(context)
    }

    private fun createDiskThemesDatasource(context: Context): DiskThemesDatasource {
        return DiskThemesDatasource(context)
    }

    /**
     * cachePath is a lambda, so context.cacheDir is read each time the source calls it, not when
     * this method runs.
     */
    private fun createRemoteThemesDatasource(): RemoteThemesDatasource {
        return RemoteThemesDatasource(
            service = ContentApi.service(),
            cachePath = { context.cacheDir }
        )
    }

    private fun createInterruptionsStore(context: Context): InterruptionsRepository {
        return InterruptionsRepository(
            assetsDatasource = AssetsInterruptionsDataSource(context),
            remoteDatasource = RemoteInterruptionsDataSource(ContentApi.service()),
            diskDatasource = DiskInterruptionsDataSource(
                cachePath = "interruptions/interruptions.json",
                context = context
            )
        )
    }

    /**
     * Backs the PremiumWhitelistDatasource entry in init.
     */
    private fun createPendingSource(): PremiumWhitelistDatasource = PremiumWhitelistDatasource(ContentApi.service())

    /**
     * Each DAO factory from here down delegates to the matching SupabaseProvider accessor, and
     * nothing is cached here beyond the Lazy that holds the result.
     */
    private fun createPendingOperationDao(): PendingOperationDao = SupabaseProvider.pendingOperationDao()

    private fun createUserQuoteFavoriteDao(): UserQuoteFavoriteDao = SupabaseProvider.userQuoteFavoriteDao()

    private fun createUserMutedWordDao(): UserMutedWordDao = SupabaseProvider.userMutedWordDao()

    private fun createUserOwnQuoteFavoriteDao(): UserOwnQuoteFavoriteDao = SupabaseProvider.userOwnQuoteFavoriteDao()

    private fun createUserCollectionDao(): UserCollectionDao = SupabaseProvider.userCollectionDao()

    private fun createUserQuoteCollectionDao(): UserQuoteCollectionDao = SupabaseProvider.userQuoteCollectionDao()

    private fun createUserOwnQuoteCollectionDao(): UserOwnQuoteCollectionDao = SupabaseProvider.userOwnQuoteCollectionDao()

    private fun createUserQuoteDao(): UserQuoteDao = SupabaseProvider.userQuoteDao()

    private fun createUserOwnQuoteDao(): UserOwnQuoteDao = SupabaseProvider.userOwnQuoteDao()

    /**
     * Must run before any other member reads context or services, and is meant to receive the
     * application context. Most lambdas capture the parameter context, while createFontsManager
     * and createRemoteThemesDatasource read the property; both are the same object once the next
     * line has run. Kotlin's lazy synchronizes by default, so concurrent first reads build a
     * service only once.
     */
    public fun init(context: Context) {
        // Set before any registration, so factories that read the property rather than the
        // parameter find it.
        this.context = context
        // Registered ahead of its theme-source dependencies. Order here affects only map
        // iteration, because no factory runs until its entry is first read.
        services = services + (ThemesRepository::class to lazy { createThemesRepository(context) })
        services    = services + (AbTestsRepository::class to lazy { createAbTestsStore(context) })
        // The key is the ContentRepository type while the value built is a LocalContentRepository,
        // so callers must look it up by ContentRepository.
        services = services + (ContentRepository::class to lazy {
            createContentRepository(context)
        })

        services = services + (AuthenticationStorage::class to lazy {
            createAuthenticationStorage(context)
        })
        services = services + (QuoteRepository::class to lazy {
            createQuoteRepository(context)
        })
        // These two keys are the import aliases for ThemeRepository and ThemeCache, and
        // createThemesRepository resolves them by those same keys.
        services = services + (RemoteThemesDatasource::class to lazy { createRemoteThemesDatasource() })
        services = services + (DiskThemesDatasource::class to lazy { createDiskThemesDatasource(context) })
        services = services + (CategoriesRepository::class to lazy {
            createCategoriesRepository()
        })
        services = services + (RemoteVoicesDatasource::class to lazy {
            createRemoteVoicesDatasource()
        })
        services = services + (DiskVoicesDatasource::class to lazy {
            createDiskVoicesDatasource(context)
        })

        services = services + (PremiumWhitelistDatasource::class to lazy {
            createPendingSource()
        })

        services = services + (PopupsStore::class to lazy {
            createPopupsStore(context)
        })

        services = services + (QuizStore::class to lazy {
            createQuizStore(context)
        })

        services = services + (QuoteDataSource::class to lazy {
            createQuoteDataSource()
        })

        services = services + (OnboardingRepository::class to lazy {
            createOnboardingStore(context)
        })

        services = services + (InterruptionsRepository::class to lazy {
            createInterruptionsStore(context)
        })

        services = services + (FeedCoordinator::class to lazy {
            createFeedCoordinator()
        })

        services = services + (FontsManager::class to lazy {
            createFontsManager()
        })

        services = services + (AppUpdateRepository::class to lazy {
            createInAppUpdateStore(context)
        })

        // The nine DAO entries share one pattern: a factory per DAO class, resolved later through
        // the typed getters or pendingOperationDao.
        services = services + (PendingOperationDao::class to lazy { createPendingOperationDao() })
        services = services + (UserQuoteFavoriteDao::class to lazy { createUserQuoteFavoriteDao() })
        services = services + (UserMutedWordDao::class to lazy { createUserMutedWordDao() })
        services = services + (UserOwnQuoteFavoriteDao::class to lazy { createUserOwnQuoteFavoriteDao() })
        services = services + (UserCollectionDao::class to lazy { createUserCollectionDao() })
        services = services + (UserQuoteCollectionDao::class to lazy { createUserQuoteCollectionDao() })
        services = services + (UserOwnQuoteCollectionDao::class to lazy { createUserOwnQuoteCollectionDao() })
        services = services + (UserQuoteDao::class to lazy { createUserQuoteDao() })
        services = services + (UserOwnQuoteDao::class to lazy { createUserOwnQuoteDao() })
    }
}
