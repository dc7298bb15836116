/*
 * Loads the theme details for a theme selection and streams them as lists that fill in as missing
 * theme files are refreshed. observeThemes records the selection and returns a cold flow: it
 * fetches every selected id, then refreshes each missing one through the repository and fetches
 * the whole selection again. The shared selection field marks which flow is current. A flow whose
 * selection has been replaced stops emitting and stops updating snapshot, apart from one
 * guaranteed final result. SyncFlow turns each SyncResult into its list of found themes.
 */
package app.lanbetec

import app.quote.model.ThemeDetail
import app.quote.model.ThemeSelection
import app.quote.model.selectionsOf
import app.themes2.DefaultTheme
import app.themes2.ThemesRepository
import app.utils.logDebug
import com.velmerel.managers.AppContextHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onEach

class ThemeSynchronizer(
    private val repository: ThemesRepository =
        AppContextHolder.dependencies[ThemesRepository::class]?.value as ThemesRepository
) {

    /**
     * The latest selection from observeThemes or updateSelection; each flow compares it with its
     * own selection to tell whether it has been superseded.
     */
    private var selection: ThemeSelection? = null
    private val state = MutableStateFlow(emptyList<ThemeDetail>())
    /**
     * Last theme list from the current selection's flow; an empty list is replaced by the default
     * theme.
     */
    var snapshot: List<ThemeDetail> = emptyList(); private set

    /**
     * exists keeps the fetched themes in selection order; missing keeps the ids the repository
     * returned null for.
     */
    class SyncResult(val exists: List<ThemeDetail>, val missing: List<String>)

    fun observeThemes(themeSelection: ThemeSelection): Flow<List<ThemeDetail>> {
        logDebug("LanbeTecSynchronizer", "sync2 started with selection: ${themeSelection::class.java.simpleName}")
        selection = themeSelection
        return SyncFlow(flow {
            val initialSyncResult = buildSyncResult(themeSelection)
            var emitted = false
            if (initialSyncResult.exists.isNotEmpty() && selection == themeSelection) {
                emit(initialSyncResult)
                emitted = true
            }

            // The refresh still runs after the selection changes; only the re-fetch and emit are
            // skipped. For ids a, b, c with b and c missing, the flow emits [a], then a list after
            // each refresh, for up to three results.
            for (missingTheme in initialSyncResult.missing) {
                repository.refreshThemeFile(missingTheme)
                if (selection != themeSelection) continue
                val syncResult = buildSyncResult(themeSelection)
                emit(syncResult)
                emitted = true
            }

            // Collectors always get at least one result, even if nothing was found, so the feed
            // operation paired with it still runs; a superseded selection's flow gets the current
            // selection's themes instead of its stale ones.
            if (!emitted) emit(if (selection == themeSelection) initialSyncResult else buildSyncResult(selection ?: themeSelection))
        }).onEach { themes ->
            if (selection == themeSelection) {
                snapshot = if (themes.isEmpty()) listOf(DefaultTheme.get()) else themes
                logDebug("LanbeTecSynchronizer", "Updated snapshot with ${themes.size} themes")
            }
        }
    }

    /**
     * Earlier observed flows then stop emitting regular results and stop writing snapshot.
     */
    fun updateSelection(newSelection: ThemeSelection) {
        logDebug("LanbeTecSynchronizer", "Selection updated from ${selection?.let { it::class.java.simpleName } } to ${newSelection::class.java.simpleName}")
        selection = newSelection
    }

    /**
     * Each id is fetched once, then split by whether a theme came back.
     */
    private suspend fun buildSyncResult(themeSelection: ThemeSelection): SyncResult {
        val (exists, missing) = themeSelection.selectionsOf()
            .map { it to fetchTheme(it) }
            .partition { it.second != null }

        return SyncResult(exists.mapNotNull { it.second }, missing.map { it.first })
    }

    private suspend fun fetchTheme(id: String): ThemeDetail? = withContext(Dispatchers.IO) {
        repository.getThemeById(id)
    }

    companion object

    /**
     * Each SyncResult reaches collectors as its exists list only, so missing ids are logged but
     * never passed on.
     */
    private class SyncFlow(private val upstream: Flow<SyncResult>) : Flow<List<ThemeDetail>> {
        override suspend fun collect(collector: FlowCollector<List<ThemeDetail>>) {
            upstream.collect(SyncFlowCollector(collector))
        }

        private class SyncFlowCollector(
            private val collector: FlowCollector<List<ThemeDetail>>,
        ) : FlowCollector<SyncResult> {
            override suspend fun emit(value: SyncResult) {
                logDebug("LanbeTecSynchronizer", "exists:${value.exists.size}, missing:${value.missing.size}")
                collector.emit(value.exists)
            }
        }
    }
}
