/*
 * Serves synchronous parameter lookups, resolving each key from a local override map first, then
 * from a running A/B campaign that lists the key, and otherwise from cached remote parameters.
 * initialize must run before any getter or refresh, because the repository and store fields throw
 * until they are assigned. Foreground refresh is gated: the first onAppForegrounded call only
 * records that a foreground happened. Later calls launch refreshIfDue on the scope when the mutex
 * is free, the attempt interval has elapsed and no launch is in flight. Refreshes share one mutex
 * and publish the successful fetch time through lastUpdate.
 */
package app.abtest.cache

import app.abtest.AbTestValuesStore
import app.abtest.AbTestsRepository
import app.json.getDefaultJsonFormat
import app.model.HelpTopic
import app.model.RolloutState
import app.model.TestVariant
import app.model.variantFromString
import app.parameters.source.AssetParametersLoader
import app.parameters.source.CachedParametersStore
import app.parameters.source.ParametersFetcher
import app.utils.getAppPreferences2
import app.utils.logFailure
import com.velmerel.abtest.parameters.RemoteParameters
import com.velmerel.managers.ABTestManager
import com.velmerel.managers.AppContextHolder
import com.velmerel.model.ABTestRemote
import com.velmerel.model.CrossPromotionAd
import com.velmerel.model.CrossPromotionAdsJson
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.properties.Delegates

/**
 * Cache facade over [ParametersRepository].
 *
 * Provides synchronous getters for parameter values.
 */
object AbTestRemoteCache {
    /**
     * Delegates.notNull throws IllegalStateException if this is read before initialize assigns it.
     */
    private var parametersRepository: ParametersRepository by Delegates.notNull()
    private var testsRepository: AbTestsRepository by Delegates.notNull()
    private var testStore: AbTestValuesStore by Delegates.notNull()


    // In-memory timestamps for foreground refresh (ms since epoch)
    @Volatile
    private var lastFetchTime: Long = 0L

    /**
     * Set on a successful fetch, and also whenever tryForegroundRefresh finds the flag off, so a
     * disabled flag still waits out a full interval before onAppForegrounded launches again.
     */
    @Volatile
    private var lastAttemptTime: Long = 0L

    /**
     * True only while refreshIfDue runs; shouldFetchNow reads it to skip its own flag check.
     */
    @Volatile
    private var refreshing: Boolean = false
    /**
     * Five minutes, which is 300,000 ms.
     */
    private val refreshIntervalMs: Long = TimeUnit.MINUTES.toMillis(5)

    /**
     * Lets the first foreground event after initialize pass without refreshing.
     */
    @Volatile
    private var foregroundSeen: Boolean = false

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope's other coroutines;
     * initialize replaces this scope.
     */
    private var job: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private val mutex = Mutex()
    /**
     * Starts at 0 and afterwards holds the time of the last successful fetch.
     */
    private val lastUpdateFlow = MutableStateFlow(0L)
    val lastUpdate: StateFlow<Long> = lastUpdateFlow.asStateFlow()
    /**
     * compareAndSet on this allows at most one launched refresh at a time.
     */
    private val adsRefreshing = AtomicBoolean(false)
    private val overrides = ConcurrentHashMap<String, String>()

    /**
     * Initialize cache with required dependencies.
     * Can be called multiple times to rebind dependencies.
     */
    fun initialize(
        parametersRepository: ParametersRepository = ParametersRepository(ParametersFetcher(), AssetParametersLoader(), CachedParametersStore()),
        testDatasource: AbTestsRepository = AppContextHolder.dependencies[AbTestsRepository::class]?.value as AbTestsRepository,
        testStore: AbTestValuesStore = AbTestValuesStore(getAppPreferences2(AppContextHolder.appContext)),
        foregroundDispatcher: CoroutineDispatcher = Dispatchers.Default,
    ) {
        // Rebinding also resets the timing state below, so the next foreground is skipped again
        // and both intervals count as elapsed because their times are 0.
        this.parametersRepository = parametersRepository
        testsRepository = testDatasource
        this.testStore = testStore
        job = CoroutineScope(SupervisorJob() + foregroundDispatcher)
        lastFetchTime = 0L
        lastAttemptTime = 0L
        refreshing = false
        foregroundSeen = false
    }

    /**
     * Both timestamps get the same instant, so a successful fetch also restarts the attempt
     * interval.
     */
    private fun markFetched() {
        lastFetchTime = System.currentTimeMillis()
        lastAttemptTime = lastFetchTime
        lastUpdateFlow.value = lastFetchTime
    }

    private fun resolveCampaignParams(
        test: ABTestRemote,
        parameters: RemoteParameters,
    ): ABTestRemote {
        // Each term gets the remote raw value for its id prepended; a campaign with null
        // parameters yields an empty list.
        val resolved = (test.parameters ?: emptyList()).map { term ->
            term.prependVariant(parameters.getRaw(term.id))
        }
        return test.copy(parameters = resolved)
    }

    /** Fetches remote params under the lock and records the fetch time when they were refreshed. */
    suspend fun refreshParameters() = mutex.withLock {
        // The fetch time is recorded only when the repository reports a refresh, so a failed fetch
        // leaves lastFetchTime unchanged.
        if (parametersRepository.refreshRemoteParameters()) {
            markFetched()
        }
    }

    // Takes the lock only while a foreground refresh is running or enabled.
    internal suspend fun shouldFetchNow(): Boolean {
        // While refreshing is true, the flag is not read; otherwise it is read on
        // Dispatchers.Default.
        val enabledForeground = refreshing || withContext(Dispatchers.Default) {
            ParameterFlags.isEnabled(FeatureFlag.ForegroundParamsRefresh)
        }
        // When the flag is on, the fetch runs under the mutex so it cannot overlap refreshIfDue or
        // refreshParameters; otherwise it runs without the lock.
        return if (enabledForeground) mutex.withLock {
            parametersRepository.fetchAndStoreRemote()
        } else parametersRepository.fetchAndStoreRemote()
    }

    /**
     * Returns the flag and, when the flag is off, stamps the attempt time.
     */
    private fun tryForegroundRefresh(): Boolean {
        val enabledForeground =
            ParameterFlags.isEnabled(FeatureFlag.ForegroundParamsRefresh)
        if (!enabledForeground) lastAttemptTime = System.currentTimeMillis()
        return enabledForeground
    }

    suspend fun refreshIfDue() {
        // The first check avoids taking the lock at all when the flag is off; the check is
        // repeated under the lock because the flag can change while waiting.
        if (!tryForegroundRefresh()) return
        refreshing = true
        try {
            mutex.withLock {
                if (tryForegroundRefresh()) {
                    val now = System.currentTimeMillis()
                    // Uses lastFetchTime: a last fetch at 1,000,000 with now at 1,200,000 gives
                    // 200,000, which is below 300,000, so nothing is fetched.
                    if (isIntervalElapsed(lastFetchTime, now)) {
                        if (parametersRepository.refreshRemoteParameters()) {
                            markFetched()
                        }
                    }
                }
            }
        } finally {
            // Cleared even when the refresh throws or is cancelled.
            refreshing = false
        }
    }

    fun onAppForegrounded(nowMs: Long = System.currentTimeMillis()) {
        if (!foregroundSeen) {
            foregroundSeen = true
            return
        }
        // isLocked is only a snapshot; compareAndSet is what guarantees a single launch.
        if (mutex.isLocked.not() && isIntervalElapsed(
                lastAttemptTime,
                nowMs
            ) && adsRefreshing.compareAndSet(false, true)
        ) {
            job.launch {
                try {
                    runCatching { refreshIfDue() }.logFailure()
                } finally {
                    // Cleared in finally so later foreground events can launch again.
                    adsRefreshing.set(false)
                }
            }
        }
    }

    // Parameter getters
    fun getBoolean(key: String, default: Boolean): Boolean {
        // Only exactly "true" or "false" parse; values such as "TRUE" or "1" give the default.
        return resolveValue(key)?.toBooleanStrictOrNull() ?: default
    }

    fun getBooleanForKey(key: RemoteConfigKey, default: Boolean): Boolean =
        getBoolean(key.key, default)

    fun getInt(key: String, default: Int): Int {
        // Non-integer text such as "3.5" gives the default.
        return resolveValue(key)?.toIntOrNull() ?: default
    }

    fun getIntForKey(key: RemoteConfigKey, default: Int): Int = getInt(key.key, default)

    fun getString(key: String, default: String): String {
        return resolveValue(key) ?: default
    }

    fun getStringForKey(key: RemoteConfigKey, default: String): String =
        getString(key.key, default)

    private fun resolveValue(key: String): String? {
        // An override wins over every other source, even when it is an empty string.
        overrides[key]?.let { return it }
        val remote = parametersRepository.getCachedParameters()
        val test = findRunningCampaign(key)
        if (test == null) return remote.getRaw(key)
        // A name from ABTestManager takes precedence over the stored variant for this campaign.
        val override = ABTestManager.getOverride(test.name)
        val variantName = override ?: testStore.getCopy(test.name)
        val variant = variantFromString(variantName)
        // An empty variant value becomes null, so the caller's default is used rather than the
        // plain remote value.
        return findVariantValue(test, key, variant).takeIf { it.isNotEmpty() }
    }
    /**
     * Picks the first running parameters campaign whose terms include the key, in the order the
     * repository returns them.
     */
    private fun findRunningCampaign(key: String): ABTestRemote? {
        val remote = parametersRepository.getCachedParameters()
        return testsRepository.getAbTestsByType(HelpTopic.parameters)
            .filter { it.status == RolloutState.running }
            .filter { it.parameters?.any { term -> term.id == key } == true }
            .map { resolveCampaignParams(it, remote) }
            .firstOrNull()
    }

    internal fun getCrossPromotionAds(
        default: CrossPromotionAdsJson = CrossPromotionAdsJson(),
    ): CrossPromotionAdsJson {
        // A blank string gives the supplied default.
        val raw = getStringForKey(RemoteConfigKey.AdsCrossPromotion, "[]")
        return runCatching {
            when {
                raw.isBlank() -> default
                // An array is wrapped as a list; any other text is decoded as the object form, and
                // any decode error falls back to the default.
                raw.trim().startsWith("[") -> CrossPromotionAdsJson(
                    getDefaultJsonFormat()
                        .decodeFromString<List<CrossPromotionAd>>(raw)
                )

                else -> getDefaultJsonFormat()
                    .decodeFromString<CrossPromotionAdsJson>(raw)
            }
        }.getOrElse { default }
    }

    private fun findVariantValue(
        test: ABTestRemote,
        key: String,
        variant: TestVariant,
    ): String {
        // A missing term or a missing value for the variant yields "".
        val value = test.parameters?.firstOrNull { it.id == key }?.findValueByVariant(variant.name)
        return value.orEmpty()
    }

    /**
     * Blank counts as absent, so "  " gives false even though getString would return it.
     */
    fun hasValue(key: String): Boolean = !resolveValue(key).isNullOrBlank()
    fun hasValueForKey(key: RemoteConfigKey): Boolean = hasValue(key.key)
    fun isIntervalElapsed(previousMs: Long, nowMs: Long): Boolean {
        // A previous time of 0 gives true; a difference of 299,999 gives false; 300,000 gives
        // true; a negative difference, as after a clock change, falls outside the range and gives
        // true.
        return previousMs == 0L || (nowMs - previousMs) !in 0..<refreshIntervalMs
    }

    internal fun setOverride(key: String, raw: String?) {
        // Null removes the override, so the key resolves normally again.
        if (raw == null) overrides.remove(key) else overrides[key] = raw
    }
}
