/*
 * Downloads background images for image-type themes, other than the one named Default, into local
 * files. doWork takes the themes from the ThemesManager wrapper and pairs each with its remote
 * resource. It downloads a theme only when its local file is missing or the input flag
 * "work-invalidate-cache" is true. The same flag makes requests skip the HTTP cache through a zero
 * max-age. A failure for one theme is logged and skipped, so the worker returns success even when
 * every download fails.
 */
package com.velmerel.themes.worker

import android.content.Context
import android.util.Log
import androidx.work.ListenableWorker.Result
import androidx.work.Worker
import androidx.work.WorkerParameters
import backgrounds.BackgroundResolver
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.velmerel.model.BackgroundType
import com.velmerel.model.Theme
import managers.NetworkModule
import managers.ThemesManager
import okhttp3.CacheControl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.ResponseBody
import theming.ThemeResource
import utils.LogConfig
import utils.LogUtils
import java.io.FileNotFoundException
import java.util.concurrent.TimeUnit

class ThemeBackgroundWorker(context: Context, workerParameters: WorkerParameters) :
    Worker(context, workerParameters) {

    private val themeSource = ThemesManager.getWrapper()
    private val backgroundSource = BackgroundResolver.getRemoteInstance(applicationContext)
    private val backgroundLocator = BackgroundResolver.getInstance(applicationContext)
    /**
     * The client uses the app's shared HTTP cache, so when the flag is off a download may be
     * served from that cache.
     */
    private val httpClient = OkHttpClient.Builder()
        .cache(NetworkModule.CacheProvider.getCache(applicationContext))
        .build()

    companion object {}

    override fun doWork(): Result {
        themeSource.getThemes()
            .asSequence()
            .filter { it.backgroundType == BackgroundType.image }
            .filter { it.name != "Default" }
            .map(::toUrl)
            .filter {
                val location = resolveLocation(it.first)
                // A location that is not Local, or whose file does not exist, counts as missing.
                val exists = (location as? ThemeResource.Local)?.file?.exists() ?: false
                shouldInvalidateCache() || !exists
            }.forEach { (theme, url) ->
                try {
                    if (LogConfig.isLoggingEnabled()) {
                        Log.d("ThemeBackgroundWorker", url.toString())
                    }
                    val response = download(theme, url)
                    saveBackground(theme, response)
                } catch (ex: Exception) {
                    // Any exception, including a failed HTTP status, ends only this theme's
                    // attempt, and the loop goes on with the next theme.
                    LogUtils.logException(ex, mapOf("name" to theme.name))
                    if (LogConfig.isLoggingEnabled()) {
                        Log.d("ThemeBackgroundWorker", ex.message.toString())
                    }
                }
            }
        return Result.success()
    }

    // Cache policy
    private fun applyCachePolicy(builder: Request.Builder): Request.Builder {
        // A max-age of zero makes OkHttp revalidate with the server instead of reusing a cached
        // copy.
        if (shouldInvalidateCache()) builder.cacheControl(
            CacheControl.Builder()
                .maxAge(0, TimeUnit.SECONDS)
                .build()
        )
        return builder
    }

    private fun download(theme: Theme, url: ThemeResource): ResponseBody {
        val request = applyCachePolicy(Request.Builder()
            .get()
            .url(url.toString()))
            .build()

        val response = FirebasePerfOkHttpClient.execute(httpClient.newCall(request))
        val responseBody = response.body

        // The response is closed before throwing so that its connection is released. On success
        // the body is returned open, and saveBackground closes it.
        if (!response.isSuccessful || responseBody == null) {
            response.close()
            throw Exception("Error downloading ${theme.name}: ${response.code} ${response.message}")
        }

        return responseBody
    }

    private fun shouldInvalidateCache(): Boolean {
        return inputData.getBoolean("work-invalidate-cache", false)
    }

    private fun resolveLocation(theme: Theme): ThemeResource {
        return backgroundLocator.resolve(theme)
    }

    @Throws(FileNotFoundException::class)
    private fun saveBackground(theme: Theme, body: ResponseBody) {
        // use closes the body and both streams. The cast throws ClassCastException if the theme
        // resolves to a non-local resource, and doWork's catch logs it.
        val location = body.use { resp ->
            val location = resolveLocation(theme) as ThemeResource.Local
            resp.byteStream().use { source ->
                location.file.outputStream().use { sink ->
                    source.copyTo(sink)
                }
            }
            location
        }

        if (LogConfig.isLoggingEnabled()) {
            Log.d(
                "ThemeBackgroundWorker",
                "Saved background on file ${location.file.absolutePath}"
            )
        }
    }

    private fun toUrl(theme: Theme): Pair<Theme, ThemeResource> {
        return theme to backgroundSource.resolve(theme)
    }

}
