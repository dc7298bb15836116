/*
 * Keeps the user's theme choice in the default SharedPreferences and resolves it into theme ids
 * and entries for the rest of the app. The central state is a ThemeSelection stored as JSON under
 * "theme_selection". loadSelection decodes it; if that fails, it migrates the legacy saved Theme
 * and stores the result. saveSelection writes the selection, adds Single choices to a recent list
 * and pushes the selection to standard widgets. The object also picks "surprise" themes, builds
 * the filter menu and transparent filter previews, and downloads video theme assets into app
 * storage.
 */
package com.velmerel.managers

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.core.content.edit
import app.json.SerializationConfig
import app.json.getDefaultJsonFormat
import app.model.ActionMenuItem
import app.model.CategoryType
import app.model.HomeTab
import app.model.MediaKind
import app.model.ThemeKind
import app.quote.model.ThemeEntry
import app.quote.model.ThemeSelection
import app.quote.model.selectionsOf
import app.resources.StringIds
import app.resources.StringRes
import app.themes.DefaultThemes
import app.themes2.DefaultTheme
import app.themes2.ThemesRepository
import app.themes3.ThemeMigrationHandler
import app.utils.copyToFile
import app.utils.decodeIdList
import app.utils.encodeIdList
import app.utils.logDebug
import app.utils.logFailure
import app.utils.toArrayList
import app.utils.todayAsInt
import com.velmerel.model.BackgroundTheme
import com.velmerel.model.Theme
import com.velmerel.model.themes.Theme2
import com.velmerel.model.themes.Theme3
import com.velmerel.model.themes.ThemeFiltersPreview
import com.velmerel.view.themes.ThemeContext
import endpoints.ImageType
import endpoints.RemoteResource
import endpoints.ResourceUris
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import okhttp3.Request
import androidx.preference.PreferenceManager
import sections.ThemeSection
import tracing.ValueTracer
import java.io.File
import kotlin.random.Random

object ThemeSettings {
    
    /**
     * The preferences are read once, when the object is initialized, through the appContext
     * getter, so AppContextProvider must already hold a context when ThemeSettings is first
     * touched.
     */
    private val preferences = PreferenceManager.getDefaultSharedPreferences(appContext)
    /**
     * Used only by resolveSelection, so migrations run one at a time.
     */
    private val lock = Any()
    val defaultTheme: Theme
        get() = DefaultThemes.INSTANCE.defaultTheme
    val selectedThemeId: String
        get() {
            val selection = loadSelection()
            // Random and Mix pick again on every read, so two reads can return different ids.
            // Random relies on a non-empty stored selection.
            return when (selection) {
                is ThemeSelection.Single -> selection.themeId
                is ThemeSelection.Random -> selection.selection.random()
                is ThemeSelection.Mix -> {
                    // If no ThemesRepository is registered, this cast throws.
                    val themesRepo = AppContextProvider.getDependencies()[ThemesRepository::class]?.value as ThemesRepository
                    // prefer the ids stored in the selection, otherwise resolve the playlist via the repository
                    val list = selection.selection.ifEmpty { themesRepo.getMixThemeIds(selection.playlistId) }
                    // Example: a Mix with no stored ids whose playlist resolves to an empty list
                    // yields the default entry's id.
                    list.ifEmpty { listOf(DefaultTheme.getEntry().id) }.random()
                }
            }
        }
    
    /**
     * Every id in the selection goes through the repository, and ids it cannot find are dropped
     * before the random pick. Example: ids [a, b] where only a exists always returns a; if none
     * exist, the default entry is returned.
     */
    val selectedTheme: ThemeEntry
        get() {
            val themesRepo = AppContextProvider.getDependencies()[ThemesRepository::class]?.value as ThemesRepository
            val selection = loadSelection()
            return selection.selectionsOf()
                .mapNotNull { themesRepo.getThemeById(it) }
                .ifEmpty { listOf(DefaultTheme.getEntry()) }
                .random()
        }
    /**
     * Newest first, up to 21 ids as written by addRecentTheme; the same id can appear more than
     * once.
     */
    val recentThemeIds: List<String>
        get() = decodeIdList(
            preferences.getString(
                "pref_last_themes_idcom.hrd.facts",
                null
            )
        )

    /**
     * At most three ids, newest first, with no duplicates, as maintained by addSurpriseRecent.
     */
    private val recentSurpriseThemes: List<String>
        get() = decodeIdList(
            preferences.getString(
                "pref_surprise_me_recent_com.velmerel.facts",
                null
            )
        )
    val defaultFilter: Theme3
        get() = DefaultTheme.getFilter()
    /**
     * A missing key gives an empty list, but a stored empty string splits into a one-element list
     * holding "".
     */
    val randomThemeIds: List<String>
        get() = preferences.getString("pref_theme_random_com.velmerel.facts", null)?.split(",") ?: emptyList()
    val savedTheme: Theme
        get() {
            val json = preferences.getString("pref_theme_com.velmerel.facts", null)
            val savedTheme = if (json != null) {
                // Gson can return null for JSON such as "null", so the default theme covers that
                // case too.
                SerializationConfig.getThemeGson().fromJson(json, Theme::class.java) ?: defaultTheme
            } else {
                defaultTheme
            }
            // The traced value is labelled by the theme's name; the returned theme is whatever
            // toEditedThemeIfNeeded produced.
            val effectiveTheme = ValueTracer.trace(savedTheme.toEditedThemeIfNeeded(), "Theme") { it.name }
            return effectiveTheme
        }
    /** The theme being edited, which is the user's custom theme; null when there is none. */
    fun getCustomTheme(): Theme? = editingTheme

    fun getTransparentFilters(): List<Theme3> = buildTransparentFilters()

    val editingTheme: Theme?
        get() {
            val json = preferences.getString("pref_edit_theme_com.velmerel.facts", null)
            if (json == null) return null
            logDebug("ThemeManager", "JSON: $json")
            val theme = SerializationConfig.getThemeGson().fromJson(json, Theme::class.java)
            // The stored theme type is overridden, so callers always see Custom no matter what was
            // serialized.
            return theme.copy(themeType = ThemeKind.Custom)
        }

    /**
     * Despite the name, this is the eligibility test for pickThemeToShow. It is true when the user
     * is premium, when the theme's isPremium flag is set, or when the theme is the default entry.
     */
    private fun buildRefreshIntervals(theme: Theme3): Boolean {
        return PremiumManager.isPremium() || theme.isPremium || theme.id == DefaultTheme.getEntry().id
    }

    fun loadSelection(): ThemeSelection {
        val selection = runCatching {
            // A missing key becomes "", which fails to decode, so the first read on a new install
            // goes to migration.
            val rawSelection = preferences.getString("theme_selection", "").orEmpty()
            getDefaultJsonFormat().decodeFromString(ThemeSelection.serializer(), rawSelection)
        }.getOrElse {
            runCatching {
                // A migrated selection is saved so later reads decode it directly. If migration
                // throws, the default Single is returned without saving, and the next call tries
                // migration again.
                val migrated = resolveSelection(savedTheme)
                saveSelection(migrated)
                migrated
            }.getOrElse {
                ThemeSelection.Single(DefaultTheme.getEntry().id)
            }
        }
        return selection
    }

    fun getSelectedThemes(): ThemeSelection = loadSelection()

    fun buildFilterOptions(
        context: Context,
        filters: List<ThemeSection>,
        themeContext: ThemeContext?,
        isShowingSurprise: Boolean
    ): List<ActionMenuItem> {
        // Order matters for the menu. Example: a non-premium user in the Wallpaper context with no
        // surprise, two filters and recent ids [a, a] gets Free, two Section items and Random.
        val options = mutableListOf<ActionMenuItem>()
        if (isShowingSurprise) {
            val title = context.getString(StringRes.surpriseMe)
            options.add(ActionMenuItem(HomeTab.SurpriseMe, title, StringIds.icSurpriseMe))
        }
        if (themeContext != ThemeContext.Wallpaper) {
            options.add(
                ActionMenuItem(
                    action = HomeTab.Create,
                    text = context.getString(StringRes.create),
                    iconRes = StringIds.icCreate
                )
            )
        }
        if (!PremiumManager.isPremium()) {
            val titleRes = StringRes.free
            options.add(ActionMenuItem(action = HomeTab.Free, text = context.getString(titleRes)))
        }
        if (themeContext != ThemeContext.Wallpaper) {
            options.add(
                ActionMenuItem(
                    action = HomeTab.Saved,
                    text = context.getString(StringRes.saved)
                )
            )
        }
        filters.forEach { filter ->
            options.add(
                ActionMenuItem(
                    action = HomeTab.Section,
                    text = filter.title,
                    description = filter.subtitle
                )
            )
        }
        // Duplicates are collapsed first, so Recent appears only when at least two different
        // themes were used.
        if (recentThemeIds.distinct().size > 1) {
            options.add(
                ActionMenuItem(
                    action = HomeTab.Recent,
                    text = context.getString(StringRes.recent)
                )
            )
        }
        options.add(
            ActionMenuItem(
                action = HomeTab.Random,
                text = context.getString(StringRes.random),
                iconRes = StringIds.icRandom
            )
        )
        return options.toList()
    }

    fun resolveSelection(theme: Theme): ThemeSelection {
        return synchronized(lock) {
            // The lock keeps two threads from migrating the same legacy theme at once.
            ThemeMigrationHandler.createHandler().migrate(theme)
        }
    }

    fun pickThemeToShow(themes: List<Theme3>, currentId: String?): Theme3? {
        val eligible = themes.filter { buildRefreshIntervals(it) }
        if (eligible.isEmpty()) {
            return null
        }
        // The current theme is always excluded. Recent surprise picks are excluded only when more
        // than five themes are eligible, so small pools are not emptied.
        val exclusions = mutableSetOf<String>()
        if (eligible.size > 5) {
            exclusions.addAll(recentSurpriseThemes)
        }
        currentId?.let(exclusions::add)
        // If the exclusions remove every candidate, the pick falls back to any eligible theme
        // except the current one. Example: eligible [x, y] with current x returns y; eligible [x]
        // with current x returns null.
        return eligible.filterNot { it.id in exclusions }.randomOrNull()
            ?: eligible.filter { it.id != currentId }.randomOrNull()
    }

    fun addSurpriseRecent(themeId: String) {
        val current = recentSurpriseThemes.toMutableList()
        // Removing first moves a repeated id to the front instead of storing it twice; take(3)
        // then drops the oldest.
        current.remove(themeId)
        current.add(0, themeId)
        val updated = current.take(3)
        preferences.edit {
            encodeIdList(this, "pref_surprise_me_recent_com.velmerel.facts", updated)
        }
    }

    private fun addRecentTheme(themeId: String) {
        val current = recentThemeIds.toMutableList()
        // No de-duplication here, unlike the surprise list; only the newest 21 entries are kept.
        current.add(0, themeId)
        val updated = current.take(21)
        preferences.edit {
            encodeIdList(this, "pref_last_themes_idcom.hrd.facts", updated)
        }
    }

    fun saveSelection(selection: ThemeSelection) {
        val encoded = getDefaultJsonFormat().encodeToString(ThemeSelection.serializer(), selection)
        // The write must come before updateStandardWidgets, because that method calls
        // loadSelection again and would otherwise push the old selection.
        preferences.edit {
            putString("theme_selection", encoded)
        }
        if (selection is ThemeSelection.Single) {
            addRecentTheme(selection.themeId)
        }
        updateStandardWidgets()
    }
    
    fun buildTransparentFilters(): List<Theme3> {
        val transparent = MediaKind.transparent
        // Six fixed filters; only the first has no white backColor.
        return listOf(
            Theme3(
                id = "transparent",
                value = "transparent",
                background = Theme2(type = transparent, value = "transparent")
            ),
            Theme3(
                id = "transparent-neonprisma",
                value = "transparent-neonprisma",
                backColor = "#FFFFFFFF",
                background = Theme2(type = transparent, value = "transparent-neonprisma")
            ),
            Theme3(
                id = "transparent-impactbox",
                value = "transparent-impactbox",
                backColor = "#FFFFFFFF",
                background = Theme2(type = transparent, value = "transparent-impactbox")
            ),
            Theme3(
                id = "transparent-neonitalic",
                value = "transparent-neonitalic",
                backColor = "#FFFFFFFF",
                background = Theme2(type = transparent, value = "transparent-neonitalic")
            ),
            Theme3(
                id = "transparent-timesregular",
                value = "transparent-timesregular",
                backColor = "#FFFFFFFF",
                background = Theme2(type = transparent, value = "transparent-timesregular")
            ),
            Theme3(
                id = "transparent-boldblack",
                value = "transparent-boldblack",
                backColor = "#FFFFFFFF",
                background = Theme2(type = transparent, value = "transparent-boldblack")
            )
        )
    }

    fun getFiltersPreview(): ThemeFiltersPreview {
        val todayInt = todayAsInt()
        // The shuffle is seeded with todayAsInt, so calls that get the same value return the same
        // order.
        val random = Random(todayInt)
        val filters = buildTransparentFilters().shuffled(random).toArrayList()
        val title = appContext.getString(StringRes.transparentFilters)
        return ThemeFiltersPreview(
            sectionId = "transparent_filter",
            themeIds = filters.map { it.id },
            themes = filters,
            name = title
        )
    }
    
    /**
     * Update widgets using standard theme
     */
    private fun updateStandardWidgets() {
        // The selection is loaded once and applied to every widget of the standard category;
        // widgets of other categories are left unchanged.
        val loadedSelection = loadSelection()
        WidgetManager.loadWidgets().forEach { widget ->
            if (widget.type == CategoryType.standard) {
                val updatedWidget = widget.copy(themeSelected = loadedSelection)
                WidgetManager.updateWidget(updatedWidget)
                WidgetManager.sendWidgetUpdate(appContext, widget)
            }
        }
    }
    
    /**
     * Maps each emitted value to a percentage of [total]
     */
    fun Flow<Long>.withPercentProgress(total: Long): Flow<Long> {
        // Integer division. Example: 512 of a total of 2048 emits 25. A total of zero makes
        // division throw when a value is collected.
        return ProgressPercentFlow(this, total)
    }
    
    /**
     * Trace theme asset download analytics
     */
    fun traceAssetDownload(isStart: Boolean, themeId: String, error: Throwable?) {
        logDebug("ThemesRepository", "traceAssetDownload")
        val event = if (isStart)
            "App - Theme Asset Download Start"
        else
            "App - Theme Asset Download Ended"
        // Time is wall-clock milliseconds at the call; Error is added only when a throwable is
        // passed.
        val properties = mutableMapOf<String, Any?>()
        properties["Theme"] = themeId
        properties["Time"] = System.currentTimeMillis()
        when {
            error != null -> {
                logDebug("ThemesRepository", "traceAssetDownload ERROR -> ${error.localizedMessage}")
                properties["Error"] = error.localizedMessage
            }
        }
        AnalyticsManager.trackEvent(event, properties.toMap())
    }
    
    
    /**
     * Get the context for theme operations
     */
    private val appContext: Context
        get() = AppContextProvider.getContext()
    
    suspend fun downloadThemeAsset(gsonTheme: BackgroundTheme): Uri? {
        // Blocking network and file work runs on the IO dispatcher. Any failure (bad status,
        // missing body, I/O error) is logged and turned into null; success returns a file Uri.
        return withContext(Dispatchers.IO) {
            val urlString =
                ResourceUris.toUri(RemoteResource.AssetResource(gsonTheme.value.orEmpty(), ImageType.Video)).toString()
            Log.d("ThemeManager", "download: $urlString")

            val relativePath = ThemePaths.videoAssetPath(gsonTheme.value)
            val themeFile = File(appContext.filesDir, relativePath)
            // Creates missing parent folders so copyToFile can open the target path.
            themeFile.parentFile?.mkdirs()

            val client = AppContextProvider.getHttpClient()
            val request = Request.Builder()
                .url(urlString)
                .get()
                .build()

            runCatching {
                client.newCall(request).execute().use { response ->
                    if (!response.isSuccessful) {
                        // Non-2xx responses are turned into an exception carrying the status code,
                        // so they go through the same logged failure path.
                        throw Exception("code ${response.code}")
                    }
                    response.body!!.byteStream().copyToFile(themeFile)
                }
            }.logFailure()
                .mapCatching { Uri.fromFile(themeFile) }
                .getOrNull()
        }
    }


    private class ProgressPercentFlow(
        private val source: Flow<Long>,
        private val total: Long
    ) : Flow<Long> {
        /**
         * The flow is cold: each collect re-collects the source and scales every value it emits.
         */
        override suspend fun collect(collector: FlowCollector<Long>) {
            source.collect { value ->
                collector.emit(value * 100 / total)
            }
        }
    }
}
