/*
 * Holds one process-wide journey config in memory, picked from a bundled asset copy and a locally
 * cached copy, and replaced by a downloaded copy only when the online flavor check passes.
 * getConfig rebuilds the cached value on first read and whenever the settings language changes,
 * using double-checked locking on the object's monitor. loadJourneyConfig runs one download at a
 * time behind a coroutine mutex and writes under that same monitor. refreshForLanguage chains a
 * download with an image prefetch.
 */
package app.journey

import app.utils.FlavorChecks
import app.utils.logDebug
import com.bumptech.glide.Glide
import com.velmerel.managers.AppContextHolder
import com.velmerel.managers.SettingsManager
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

object JourneyConfigProvider {
    @Volatile private var cachedConfig: JourneyConfig? = null
    /**
     * Kept apart from cachedConfig because a null selection is a valid cached result, so a null
     * config is not reloaded on every call.
     */
    @Volatile private var isCached: Boolean = false
    @Volatile private var cachedLanguage: String? = null
    @Volatile private var lastPrefetchLanguage: String? = null
    private val refreshMutex = Mutex()
    private val lazyStore = lazy { createDefaultStore() }

    private fun createDefaultStore(): JourneyConfigRepository {
        return JourneyConfigRepository()
    }

    private fun getStore(): JourneyConfigRepository {
        return lazyStore.value
    }

    fun isOnline(): Boolean {
        return FlavorChecks.isOnlineFlavor()
    }

    fun getConfig(): JourneyConfig? {
        val currentLang = SettingsManager.language
        // The volatile fields let this unlocked check skip the lock once the cache is filled. The
        // check is repeated inside the lock because another thread may have filled it meanwhile.
        if (!isCached || cachedLanguage != currentLang) {
            synchronized(this) {
                if (!isCached || cachedLanguage != currentLang) {
                    cachedConfig = selectCachedConfig()
                    cachedLanguage = currentLang
                    isCached = true
                }
            }
        }
        return cachedConfig
    }

    fun getAvailability(): JourneyBoard {
        return if (isOnline()) JourneyBoard.fromData(getConfig()) else JourneyBoard.empty()
    }

    /**
     * True only for a non-English config whose language equals the current settings language.
     */
    private fun isNonEnglishOnDevice(config: JourneyConfig?): Boolean = config != null &&
        config.language != "en" &&
        config.language == SettingsManager.language

    private fun pickLargerConfig(a: JourneyConfig?, b: JourneyConfig?): JourneyConfig? = when {
        a == null -> b
        b == null -> a
        b.chapters.size > a.chapters.size -> b
        else -> a
    }

    /**
     * For example, with settings "de", a bundled "de" copy and a cached "en" copy, the bundled
     * copy wins. When both or neither match, the copy with more chapters wins, and a tie goes to
     * bundled.
     */
    private fun selectCachedConfig(): JourneyConfig? {
        val bundled = getStore().loadFromAssets()
        val latest = getStore().loadFromCache()
        return when {
            isNonEnglishOnDevice(bundled) && !isNonEnglishOnDevice(latest) -> bundled
            !isNonEnglishOnDevice(bundled) && isNonEnglishOnDevice(latest) -> latest
            else -> pickLargerConfig(bundled, latest)
        }
    }

    suspend fun loadJourneyConfig() {
        if (!isOnline()) return
        refreshMutex.withLock {
            val fetched = getStore().downloadJourneyConfig() ?: return@withLock
            val current = getConfig()
            // A download that doesn't match the device's non-English language never replaces a
            // current config that does.
            if (!isNonEnglishOnDevice(fetched) && isNonEnglishOnDevice(current)) {
                return@withLock
            }
            synchronized(this@JourneyConfigProvider) {
                cachedConfig = fetched
                cachedLanguage = SettingsManager.language
                isCached = true
            }
            logDebug(
                ANALYTICS_TAG,
                "Journey config refreshed: v${fetched.version} ${fetched.language} (${fetched.chapters.size} chapters)"
            )
        }
    }

    suspend fun refreshForLanguage() {
        if (!isOnline()) return
        val currentLang = SettingsManager.language
        // The language is recorded before loading, so a failed or skipped download is not retried
        // until the language changes.
        if (currentLang == lastPrefetchLanguage) return
        lastPrefetchLanguage = currentLang
        loadJourneyConfig()
        prefetchScenery()
    }

    suspend fun refresh() {
        refreshForLanguage()
    }

    private suspend fun prefetchScenery() {
        withContext(Dispatchers.IO) {
            val chapters = getConfig()?.chapters.orEmpty()
            // Only the first two chapters' illustrations are fetched.
            val urls = chapters
                .take(2)
                .flatMap { chapter -> chapter.illustrationUrls }
            for (url in urls) {
                // Each URL blocks on Glide's future on the IO dispatcher. A failure is logged and
                // the loop moves on to the next URL.
                runCatching<File> {
                    Glide.with(AppContextHolder.requireContext())
                        .asFile()
                        .load(url)
                        .submit()
                        .get()
                }.onFailure { e ->
                    logDebug(ANALYTICS_TAG, "Scenery prefetch failed for $url: ${e.message}")
                }
            }
        }
    }

    private const val ANALYTICS_TAG = "JourneyConfigRepository"
}
