package index

import android.content.Context
import app.content.data.ServerUrls
import app.json.defaultJsonFormat
import app.network2.toJsonRequestBody
import app.themes2.ThemeCache
import com.velmerel.managers.AppSettings
import com.velmerel.model.themes.ThemesPreview
import com.velmerel.themes.ThemesPreviewRequestBody
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException

/**
 * Fetches the themes index (the themes preview) from [url], with the same request body as the
 * themes preview call, and stores it where the themes repository reads it (ThemeCache).
 */
class IndexRetrieve(
    private val context: Context,
    private val url: String,
    private val client: OkHttpClient
) {

    /** A non-2xx answer, an empty body or an unreadable index is thrown. */
    suspend fun fetchIndex() = withContext(Dispatchers.IO) {
        val body = ThemesPreviewRequestBody(mixpanelDistinctId = AppSettings.mixpanelDistinctId ?: "")
        val request = Request.Builder()
            .url(url)
            .header("api-token", ServerUrls.getProductionPrefix())
            .post(body.toJsonRequestBody())
            .build()
        val json = client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw IOException("Themes index error: (${response.code}) ${response.message}")
            response.body?.string() ?: throw IOException("Themes index error: empty body")
        }
        val preview = defaultJsonFormat.decodeFromString<ThemesPreview>(json)
        ThemeCache(context).saveThemesPreview(preview)
    }
}
