package app.onboarding2

import com.velmerel.managers.AppContextHolder
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.collect
import app.themes2.ThemesRepository
import app.utils.logDebug

/**
 * Prefetches onboarding themes in the background, keeping one job per theme id.
 *
 * - **Available**: downloaded, or reported as available by [ThemesRepository].
 * - **Downloaded**: returned by the repository's theme lookup.
 */
object OnboardingThemesPrefetcher {

    private val service: ThemesRepository
        get() = AppContextHolder.themesRepository

    /**
     * SupervisorJob keeps one failed prefetch from cancelling the scope and every other job.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private val prefetchJobs = ConcurrentHashMap<String, Deferred<Boolean>>()

    fun isAvailable(themeId: String): Boolean =
        isDownloaded(themeId) || service.isThemeAvailable(themeId)

    fun isDownloaded(themeId: String): Boolean = service.getThemeById(themeId) != null

    fun allAvailable(themeIds: List<String>): Boolean =
        themeIds.all { isAvailable(it) }

    /**
     * Downloads the theme, reusing a running job for the same id.
     * Returns true only when [isDownloaded] holds afterward.
     */
    suspend fun prefetch(themeId: String): Boolean {
        if (isDownloaded(themeId)) return true
        // A finished job is dropped so this call starts a fresh attempt; the two-argument remove
        // spares a newer job.
        prefetchJobs[themeId]
            ?.takeIf { it.isCompleted }
            ?.let { prefetchJobs.remove(themeId, it) }
        // Awaiting a job that refresh cancelled throws; any failure becomes false, and the entry
        // is dropped so the next call retries.
        return runCatching { prefetchAsync(themeId).await() }
            .getOrDefault(false)
            .also { ready ->
                if (!ready) prefetchJobs.remove(themeId)
            }
    }

    /** Returns the prefetch job for [themeId], starting one if none is tracked. */
    private fun prefetchAsync(themeId: String): Deferred<Boolean> =
        prefetchJobs.getOrPut(themeId) {
            scope.async {
                service.copyThemeToDisk(themeId)
                // The on-disk copy may already satisfy the lookup, which skips the download.
                if (isDownloaded(themeId)) return@async true

                logDebug("OnboardingThemesPrefetcher", "Prefetching onboarding theme $themeId")
                // Collecting drives the download; errors are only logged, since the lookup below
                // decides the result.
                runCatching { service.downloadThemes(themeId).collect() }
                    .onFailure {
                        logDebug(
                            "OnboardingThemesPrefetcher",
                            "Onboarding theme $themeId could not be prefetched: ${it.message}"
                        )
                    }
                isDownloaded(themeId)
            }
        }

    fun refresh(themeIds: List<String>) {
        val requested = themeIds.toSet()

        // Jobs for ids no longer requested are cancelled, not just forgotten.
        prefetchJobs.keys
            .filter { it !in requested }
            .forEach { prefetchJobs.remove(it)?.cancel() }

        // Drop finished jobs whose theme did not end up downloaded
        prefetchJobs.entries.removeIf { (themeId, deferred) ->
            deferred.isCompleted && !isDownloaded(themeId)
        }

        themeIds
            .filterNot { isAvailable(it) }
            .forEach { prefetchAsync(it) }
    }
}
