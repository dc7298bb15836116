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
