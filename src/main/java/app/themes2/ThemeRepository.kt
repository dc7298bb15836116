package app.themes2

import app.content.data.ContentApi
import app.resource.download.ResourceDownloader
import api.error.fromResponse
import com.velmerel.content.sources.QuoteRepository
import com.velmerel.managers.AppSettings
import com.velmerel.model.themes.ThemesPreview
import com.velmerel.themes.ThemeDetailResponseBody
import com.velmerel.themes.ThemesPreviewRequestBody
import app.json.defaultJsonFormat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import com.velmerel.managers.AppContextHolder
import com.velmerel.model.Theme
import java.io.File

class ThemeRepository(
    private val service: ContentApi, private val cachePath: () -> File
) {
    companion object {
        /** Downloads the theme's files through the app's themes repository; emits whole percents (0-100). */
        fun progressFor(theme: Theme): Flow<Long> =
            AppContextHolder.getThemesRepository().downloadThemes(theme.id).map { (it * 100).toLong() }

        /** The theme in use: the saved one, or the default before any was saved. */
        fun currentTheme(): Theme = com.velmerel.managers.ThemeSettings.savedTheme

        /** The theme a picker starts from: the saved theme, else the default one. */
        fun initialTheme(): Theme = com.velmerel.managers.ThemeSettings.savedTheme

        /** The catalogue's themes in the onboarding order, as the pickers' Theme model. */
        fun getThemes(): List<Theme> =
            com.velmerel.managers.ThemesManager.getCatalog().getThemes(false).map { Theme(id = it.id, name = it.name) }

        /** Stores [theme] where savedTheme reads it, then makes it the selected theme, which the open feed's pages take. */
        fun saveTheme(theme: Theme) {
            val prefs = androidx.preference.PreferenceManager.getDefaultSharedPreferences(AppContextHolder.getAppContext())
            prefs.edit().putString("pref_theme_com.velmerel.facts", app.json.SerializationConfig.getThemeGson().toJson(theme)).apply()
            com.velmerel.managers.ThemeSettings.saveSelection(com.velmerel.managers.ThemeSettings.resolveSelection(theme))
            com.velmerel.managers.FeedManager.refreshQuotes()
        }

        /** The catalogue's themes that have a background, with it. */
        fun allThemes(): List<Theme> = managers.ThemesManager.getWrapper().getThemes()

        /** Downloads the theme's files, its video among them; emits whole percents (0-100). */
        fun downloadVideo(theme: Theme): Flow<Long> = progressFor(theme)

        /** Saves the thumbnail at [url] as the theme's thumbnail file; a failure is logged, not thrown. */
        suspend fun downloadThumbnail(url: String, theme: Theme) {
            val target = thumbnail.ThumbnailDownloaderProvider.get(AppContextHolder.getContext()).thumbnailFile(theme)
            target.parentFile?.mkdirs()
            ResourceDownloader.downloadResource(url, target).onFailure { app.utils.logError(it) }
        }
    }

    // Fetches the theme detail, downloads its archive and rethrows any failure
    suspend fun downloadTheme(themeId: String) = runCatching {
        service.getThemeDetail(
            app = "facts", language = QuoteRepository.apiLanguage(), themeId = themeId
        )
    }.mapCatching { themeDetail: ThemeDetailResponseBody ->
        val themePath = File(cachePath(), "$themeId.zip")
        ResourceDownloader.downloadResource(themeDetail.downloadUrl, themePath).getOrThrow()
    }.getOrThrow()

    /** Asynkron variant med Flow */
    fun downloadThemeFlow(themeId: String): Flow<Any> = flow {
        val themeDetail = service.getThemeDetail(
            app = "facts", language = QuoteRepository.apiLanguage(), themeId = themeId
        )
        val themePath = File(cachePath(), "$themeId.zip")
        emitAll(ResourceDownloader.downloadFlow(themeDetail.downloadUrl, themePath))
    }.flowOn(Dispatchers.IO)

    /**
     * Fetches theme previews.
     */
    suspend fun fetchThemesPreview(): ThemesPreview {
        val distinctId = AppSettings.mixpanelDistinctId ?: ""
        val requestBody = ThemesPreviewRequestBody(mixpanelDistinctId = distinctId)
        val response = service.postThemesPreview(
            app = "facts",
            language = QuoteRepository.apiLanguage(),
            body = requestBody
        )
        if (!response.isSuccessful || response.body() == null) {
            throw fromResponse("Remote content error (themes)", response)
        }
        // The check above means requireNotNull never fails here; string() consumes the body, so it
        // is read only once.
        val json = requireNotNull(response.body()).string()
        return defaultJsonFormat.decodeFromString<ThemesPreview>(json)
    }

    /**
     * Same request and parsing as fetchThemesPreview; only the endpoint and error text differ.
     */
    suspend fun fetchWallpapersPreview(): ThemesPreview {
        val distinctId = AppSettings.mixpanelDistinctId ?: ""
        val requestBody = ThemesPreviewRequestBody(mixpanelDistinctId = distinctId)
        val response = service.postWallpapers(
            app = "facts",
            language = QuoteRepository.apiLanguage(),
            body = requestBody
        )
        if (!response.isSuccessful || response.body() == null) {
            throw fromResponse("Remote content error (wallpapers)", response)
        }
        val json = requireNotNull(response.body()).string()
        return defaultJsonFormat.decodeFromString<ThemesPreview>(json)
    }
}
