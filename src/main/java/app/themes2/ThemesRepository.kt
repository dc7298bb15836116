/*
 * Serves theme catalogues, theme files, covers and filter sections by combining three sources:
 * bundled assets, a disk cache and a remote service. Each observe method emits a local preview
 * first, taken from disk or else from assets, and then a remote one, which is also written back to
 * disk. Covers from every emitted preview are stored in coversDatasource so that loadCover can
 * read them later. Theme files are extracted from assets or downloaded, then unpacked to disk,
 * where getThemeById reads them. The shared random instance orders the shuffled lists.
 */
package app.themes2

import android.content.Context
import android.graphics.Bitmap
import app.formdata.CoversDatasource
import app.formdata.coversDatasource
import app.formdata.ThemeSwatch
import app.mappers.ThemeInfo
import app.mappers.buildThemeFilters
import app.mappers.isFree
import app.mappers.toThemeInfo
import app.model.MediaKind
import app.quote.model.ThemeDetail
import app.quote.model.toFont
import app.resource.download.ResourceDownloader.DownloadState
import app.resources.StringRes
import app.utils.logDebug
import app.utils.logError
import app.utils.logErrorIfFailure
import app.util.randomSeed
import com.velmerel.RoomProvider
import com.velmerel.managers.AppContextHolder
import com.velmerel.managers.FontsManager
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.ThemeManager
import com.velmerel.model.themes.Theme3
import com.velmerel.model.themes.CoverPreview
import com.velmerel.model.themes.ThemeFiltersPreview
import com.velmerel.model.themes.ThemeMixesPreview
import com.velmerel.model.themes.ThemesPreview
import java.io.FileNotFoundException
import java.util.concurrent.CancellationException
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class ThemesRepository(
    private val context: Context,
    private val assetsDatasource: AssetsThemesDatasource,
    private val remoteThemesDatasource: ThemeRepository,
    private val diskThemesDatasource: ThemeCache,
    private val fontsManager: FontsManager = AppContextHolder.dependencies[FontsManager::class]?.value as FontsManager,
    private val coversDatasource: CoversDatasource = RoomProvider.userDatabase.coversDatasource()
) {

    /**
     * A single seeded instance, shared by getThemeFilters and getRandomThemes, so both shuffles
     * draw from the same sequence.
     */
    private val random = Random(randomSeed())

    /**
     * Collects the ids of themes whose cover is a video, drops those ids from every section and
     * empties each section's themes list; the top-level themes list itself is kept as it is.
     */
    private fun ThemesPreview.stripVideoThemes(): ThemesPreview {
        val videoIds = themes
            .filter { it.cover.type == MediaKind.video }
            .map { it.id }
        return copy(
            sections = sections.map { section ->
                section.copy(
                    themeIds = section.themeIds.filter { it !in videoIds },
                    themes = emptyList()
                )
            }
        )
    }

    private fun ThemesPreview.withFilters(): ThemesPreview {
        // The filters preview from ThemeManager is placed ahead of the preview's own filters, so
        // it comes first.
        return copy(filters = listOf(ThemeManager.filtersPreview) + filters)
    }

    fun observeThemesPreview(): Flow<ThemesPreview> {
        return flow {
            // Disk is tried first; a null result is turned into a failure by requireNotNull, so
            // the assets preview is used in that case too.
            val cachedThemes = runCatching {
                requireNotNull(diskThemesDatasource.loadThemesPreview())
            }.recover {
                logDebug("ThemesPreview", "Assets Themes")
                assetsDatasource.themesPreview
            }

            cachedThemes.getOrNull()?.let {
                logDebug("ThemesPreview", "Cached Themes")
                emit(it)
            }
            // A remote failure is swallowed, so collectors then see only the local emission; on
            // success the new preview replaces the disk copy before it is emitted.
            runCatching {
                remoteThemesDatasource.fetchThemesPreview()
            }.onSuccess {
                logDebug("ThemesPreview", "Remote Themes")
                diskThemesDatasource.saveThemesPreview(it)
                emit(it)
            }

        }.onEach { preview ->
            coversDatasource.saveCovers(preview.themes.map { it.toPreview() })
            // Runs for every emission, cached and remote alike, so the cover table follows the
            // latest preview; mixes are stored under their sectionId.
            coversDatasource.saveCovers(preview.mixes.map { it.toPreview() })
        }
    }

    fun observeMixes(): Flow<ThemesPreview> {
        // Only local data is emitted here, once at most: unlike observeThemesPreview there is no
        // remote fetch and no cover saving.
        return flow {
            val cachedMixes = runCatching {
                requireNotNull(diskThemesDatasource.loadThemesPreview())
            }.recover {
                logDebug("ThemesRepository", "Assets Themes (ThemesMixes)")
                assetsDatasource.themesPreview
            }

            cachedMixes.getOrNull()?.let {
                logDebug("ThemesRepository", "Cached Themes (ThemesMixes)")
                emit(it)
            }
        }
    }

    fun observeWidgetThemes(): Flow<ThemesPreview> {
        return flow {
            val cachedContentThemes = runCatching {
                requireNotNull(diskThemesDatasource.loadThemesPreview())
            }.recover {
                logDebug("ThemesRepository", "Assets Themes (WidgetThemesPreview)")
                assetsDatasource.themesPreview
            }

            cachedContentThemes.getOrNull()?.let {
                logDebug("ThemesRepository", "Cached Themes (WidgetThemesPreview)")
                // Both emissions pass through the same video stripping and filter prefix, so
                // widget consumers never get video entries in sections.
                emit(it.stripVideoThemes().withFilters())
            }
            runCatching {
                remoteThemesDatasource.fetchThemesPreview()
            }.onSuccess {
                logDebug("ThemesRepository", "Remote Themes (WidgetThemesPreview)")
                diskThemesDatasource.saveThemesPreview(it)
                emit(it.stripVideoThemes().withFilters())
            }
        }
    }

    /**
     * Follows the same local-then-remote order as observeThemesPreview, but uses the wallpapers
     * preview in each source.
     */
    fun observeThemes() = flow {
        val cachedContentThemes = runCatching {
            requireNotNull(diskThemesDatasource.loadWallpapersPreview())
        }.recover {
            logDebug("ThemesRepository", "Assets Themes (WallpaperThemesPreview)")
            assetsDatasource.wallpapersPreview
        }

        cachedContentThemes.getOrNull()?.let {
            logDebug("ThemesRepository", "Cached Themes (WallpaperThemesPreview)")
            emit(it)
        }
        runCatching {
            remoteThemesDatasource.fetchWallpapersPreview()
        }.onSuccess {
            logDebug("ThemesRepository", "Remote Themes (WallpaperThemesPreview)")
            diskThemesDatasource.saveWallpapersPreview(it)
            emit(it)
        }
    }.onEach {
        coversDatasource.saveCovers(it.themes.map { it.toPreview() })
        coversDatasource.saveCovers(it.mixes.map { it.toPreview() })
    }

    private fun ThemeMixesPreview.toPreview(): ThemeSwatch {
        return ThemeSwatch(
            id = sectionId,
            name = mixName,
            type = cover.type.name,
            value = cover.source,
            averageColor = cover.averageColor
        )
    }

    private fun Theme3.toPreview(): ThemeSwatch {
        return ThemeSwatch(
            id = id,
            name = name,
            type = cover.type.name,
            value = cover.source,
            averageColor = cover.averageColor
        )
    }

    fun isThemeAvailable(
        themeId: String
    ): Boolean {
        // Only the bundled assets are checked; a theme held only on disk or remotely counts as
        // unavailable here.
        return assetsDatasource.hasTheme(themeId)
    }

    suspend fun uploadThemeCover(
        theme: ThemeDetail,
        bitmap: Bitmap
    ): Result<String> {
        return runCatching {
            // Any exception from writing the custom theme is returned as a failed Result rather
            // than thrown.
            diskThemesDatasource.createCustomTheme(theme, bitmap)
        }
    }

    suspend fun refreshThemeFile(
        themeId: String
    ) {
        // The bundled copy is tried first and the network is used only if extracting from assets
        // fails; whichever file is obtained is unpacked to disk, and a failure at any step is only
        // logged.
        runCatching {
            assetsDatasource.extractTheme(themeId)
        }.recoverCatching {
            remoteThemesDatasource.downloadTheme(themeId)
        }.mapCatching {
            diskThemesDatasource.extractTheme(themeId, it)
        }.logErrorIfFailure()
    }

    /**
     * A theme missing from disk is restored as refreshThemeFile does: from the bundled assets, else
     * downloaded.
     */
    suspend fun ensureCustomTheme(themeId: String) {
        if (getThemeById(themeId) == null) {
            refreshThemeFile(themeId)
        }
    }

    internal suspend fun copyThemeToDisk(themeId: String) {
        // Unlike refreshThemeFile there is no download fallback, and the result is kept inside
        // this method rather than passed to the caller.
        runCatching {
            assetsDatasource.extractTheme(themeId)
        }.mapCatching {
            diskThemesDatasource.extractTheme(themeId, it)
        }
    }

    private suspend fun prefetchFont(
        themeId: String
    ) {
        // A theme that cannot be loaded from disk is skipped without prefetching.
        val theme = getThemeById(themeId) ?: return
        val font = theme.toFont()
        fontsManager.prefetch(font)
    }

    /** Fetches the remote themes index and stores it on disk; a failure is thrown to the caller. */
    suspend fun fetchThemeResources() {
        diskThemesDatasource.saveThemesPreview(remoteThemesDatasource.fetchThemesPreview())
    }

    fun downloadThemes(
        vararg themes: String
    ): Flow<Float> = themes.mapIndexed { index, theme ->
        Triple(index, theme, remoteThemesDatasource.downloadThemeFlow(theme))
    }.asFlow().flatMapConcat { (currentIndex, theme, downloadFlow) ->
        flow {
            logDebug("ThemesRepository", "Start download of $theme ($currentIndex)")
            val startTime = System.currentTimeMillis()
            // A FileResult unpacks the theme and prefetches its font right away; only Progress
            // states continue on to be reported.
            downloadFlow.onEach { state ->
                when (state) {
                    is DownloadState.FileResult -> {
                        diskThemesDatasource.extractTheme(theme, state.file)
                        prefetchFont(theme)
                    }
                    else -> {}
                }
            }.filterIsInstance<DownloadState.Progress>().catch {
                // The failure is traced, then after a short pause it is rethrown, which ends the
                // whole combined flow.
                ThemeManager.traceAssetDownload(
                    true,
                    theme,
                    it
                )
                delay(500)
                throw it
            }.map {
                (currentIndex + (1f * it.progress)) / themes.size
            }.collect {
                val duration = System.currentTimeMillis() - startTime
                // The check uses the overall value and runs only when a progress value arrives;
                // with 3 themes the second starts at 0.33, so in practice only the first theme can
                // trip it.
                if (duration >= 4000 && it < 0.05f) {
                    val exception =
                        CancellationException("Download of $theme stuck under 5% after 4 seconds")
                    ThemeManager.traceAssetDownload(
                        true,
                        theme,
                        exception
                    )
                    delay(500)
                    throw exception
                }
                logDebug("ThemesRepository", "Overal download progress -> ${it}")
                emit(it)
            }
        }
    }.onCompletion {
        // Runs on normal completion and on failure alike, prefetching fonts for every requested
        // theme that can be read from disk at that point.
        themes.mapNotNull {
            getThemeById(it)
        }.forEach {
            fontsManager.prefetch(it.toFont())
        }
    }

    suspend fun loadCover(
        themeId: String
    ): CoverPreview? = coversDatasource.getCover(id = themeId)?.run {
        CoverPreview(
            type = MediaKind.valueOf(value = type),
            source = value,
            averageColor = averageColor
        )
    }

    fun getAssetThemes(): List<Theme3> = assetsDatasource.themesPreview.themes

    /**
     * Falls back from disk to assets; recoverCatching also catches an assets failure, which then
     * leads to an empty list.
     */
    fun getCachedThemes(): List<Theme3> {
        return runCatching {
            diskThemesDatasource.loadThemesPreview()!!
        }.recoverCatching {
            assetsDatasource.themesPreview
        }.map {
            it.themes
        }.getOrElse {
            emptyList()
        }
    }

    fun getThemeInfos(): List<ThemeInfo> {
        SettingsManager.getLanguage()
        return getOfflineThemes().map {
            it.toThemeInfo()
        }
    }

    /**
     * Reads the wallpapers onboarding list from assets, so it needs neither disk nor network.
     */
    fun getOfflineThemes(): List<Theme3> {
        return assetsDatasource.wallpapersOnboarding.themes
    }

    fun getSortedThemes(canvas: Boolean = false): List<Theme3> {
        return ThemeFilter.noFilter(
            assetsDatasource.themesOnboarding.themes,
            canvas
        )
    }

    /** The sorted themes that have a background, as the Theme model. */
    fun allThemes(): List<com.velmerel.model.Theme> = managers.ThemesManager.getWrapper().getThemes()

    fun getThemeById(themeId: String): ThemeDetail? {
        // Disk is tried first; only the default theme is repaired when missing, since for any
        // other id the check throws FileNotFoundException and the result is null.
        return runCatching {
            diskThemesDatasource.loadTheme(themeId)
        }.recoverCatching {
            check(value = themeId == DefaultTheme.get().id) { throw FileNotFoundException() }
            // runBlocking blocks the calling thread until the default theme has been copied from
            // assets, after which the load is tried again.
            runBlocking {
                copyThemeToDisk(DefaultTheme.get().id)
            }
            diskThemesDatasource.loadTheme(themeId)
        }.getOrNull()
    }

    /**
     * Returns an empty list when no mix has a sectionId equal to id.
     */
    fun getMixThemeIds(id: String): List<String> {
        return runCatching {
            requireNotNull(diskThemesDatasource.loadThemesPreview())
        }.recover {
            assetsDatasource.themesPreview
        }.map {
            it.mixes
        }.getOrElse {
            emptyList()
        }.find { mix ->
            mix.sectionId == id
        }?.themeIds ?: emptyList()
    }

    suspend fun getThemeFilters(
        sectionId: String,
        canvas: Boolean
    ): ThemeFiltersPreview {
        // The canvas flag picks the wallpapers preview over the themes preview; both are read away
        // from the caller's thread, disk first and then assets.
        val themes = withContext(Dispatchers.Default) {
            if (canvas) {
                runCatching {
                    requireNotNull(diskThemesDatasource.loadWallpapersPreview())
                }.recover {
                    assetsDatasource.wallpapersPreview
                }.getOrElse {
                    ThemesPreview()
                }
            } else {
                runCatching {
                    requireNotNull(diskThemesDatasource.loadThemesPreview())
                }.recover {
                    assetsDatasource.themesPreview
                }.getOrElse {
                    ThemesPreview()
                }
            }
        }

        return when (sectionId) {
            "transparent_filter" -> {
                val themes = withContext(Dispatchers.Default) {
                    // These come from ThemeManager, not from the loaded preview, and are
                    // reshuffled on every call.
                    ThemeManager.transparentFilters.shuffled(random)
                }
                ThemeFiltersPreview(
                    sectionId = sectionId,
                    themeIds = themes.map { it.id },
                    themes = themes,
                    name = context.getString(StringRes.Wp)
                )
            }
            "recent" -> {
                // themeIds keeps every recent id, while themes holds only those found in the
                // preview, so the two lists can differ in length.
                val recentThemeIds = ThemeManager.recentThemeIds
                val recentThemes = themes.themes.filter {
                    it.id in recentThemeIds
                }
                ThemeFiltersPreview(
                    sectionId = sectionId,
                    themeIds = recentThemeIds,
                    themes = recentThemes,
                    name = context.getString(StringRes.Pp)
                )
            }
            "free" -> {
                val freeThemes = themes.themes.filter {
                    it.isFree()
                }
                ThemeFiltersPreview(
                    sectionId = sectionId,
                    themeIds = freeThemes.map { it.id },
                    themes = freeThemes,
                    name = context.getString(StringRes.Lp)
                )
            }
            "saved" -> {
                val savedThemeIds = SavedThemes.loadIds()
                // The saved order is kept and ids missing from the preview are dropped: saved ids
                // a, x, b with only a and b present give themes a, b.
                val savedThemes = savedThemeIds.mapNotNull { themeId ->
                    themes.themes.find { it.id == themeId }
                }
                ThemeFiltersPreview(
                    sectionId = sectionId,
                    themeIds = savedThemes.map { it.id },
                    themes = savedThemes,
                    name = context.getString(StringRes.Up)
                )
            }
            else -> {
                // Any other id is looked up among the filter sections built from the loaded
                // preview.
                val filter = themes.buildThemeFilters().find {
                    it.sectionId == sectionId
                }
                // If the filter is not found, return an empty filter
                filter ?: ThemeFiltersPreview(sectionId)
            }
        }
    }

    fun getRandomThemes(): List<Theme3> {
        // Disk is tried first, then assets. The list comes back shuffled with the shared random,
        // and is empty only when no preview is available.
        return runCatching {
            requireNotNull(diskThemesDatasource.loadThemesPreview())
        }.recover {
            logDebug("ThemesRepository", "Assets Themes (RandomThemes)")
            assetsDatasource.themesPreview
        }.getOrNull()?.themes?.shuffled(random) ?: emptyList()
    }
}
