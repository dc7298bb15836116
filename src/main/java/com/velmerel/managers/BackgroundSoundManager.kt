/*
 * Resolves, checks and downloads the audio file for a background sound, which comes either bundled
 * as a raw resource or stored under the app's files directory. getSoundUri and isSoundAvailable
 * look only at local copies and prefer the bundled resource over the file on disk. observeSound
 * and downloadSound return a cold Flow that fetches the remote asset over HTTP on the IO
 * dispatcher and reports progress while it writes to disk. Each lookup except the download
 * functions reads the sound id from AppSettings.selectedBackgroundSound.
 */
package com.velmerel.managers

import android.content.Context
import android.net.Uri
import endpoints.ImageType
import endpoints.RemoteResource
import endpoints.ResourceUris
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import okhttp3.Request
import okhttp3.internal.headersContentLength
import app.utils.ImageSource
import utils.copyToFlow
import app.utils.getRawId
import app.utils.getRawResourceUri
import java.io.File
import kotlin.properties.Delegates

object BackgroundSoundManager {

    private var appContext: Context by Delegates.notNull()

    fun init(appContext: Context) {
        this.appContext = appContext
    }

    /**
     * Maps each source to a URI for the currently selected sound: a raw resource URI, a file URI
     * under filesDir at the ThemePaths audio path, or the remote asset URI.
     */
    private fun resolveSoundUri(context: Context, source: ImageSource): Uri {
        return when (source) {
            ImageSource.Bundle -> context.getRawResourceUri(AppSettings.selectedBackgroundSound)
            ImageSource.Disk -> Uri.fromFile(
                File(
                    context.filesDir,
                    ThemePaths.audioAssetPath(AppSettings.selectedBackgroundSound)
                )
            )

            ImageSource.Http -> {
                val remote = RemoteResource.AssetResource(
                    resource = AppSettings.selectedBackgroundSound,
                    type = ImageType.Audio
                )
                ResourceUris.toUri(remote)
            }
        }
    }

    /**
     * A nonzero raw resource id or an existing file on disk counts as cached.
     */
    private fun hasCachedSound(context: Context): Boolean {
        val rawId = context.getRawId(AppSettings.selectedBackgroundSound)
        val audioFile = File(context.filesDir, ThemePaths.audioAssetPath(AppSettings.selectedBackgroundSound))
        return rawId != 0 || audioFile.exists()
    }

    /**
     * Returns null when no local copy exists and never produces the Http URI, so the result is
     * always local; a bundled copy wins even if a file also exists.
     */
    fun getSoundUri(context: Context): Uri? {
        if (!hasCachedSound(context)) return null
        val source = if (context.getRawId(AppSettings.selectedBackgroundSound) != 0) {
            ImageSource.Bundle
        } else {
            ImageSource.Disk
        }
        return resolveSoundUri(context, source)
    }

    /**
     * Performs the same check as hasCachedSound for an arbitrary id instead of the selected one.
     */
    fun isSoundAvailable(backgroundSoundId: String, context: Context): Boolean {
        val rawId = context.getRawId(backgroundSoundId)
        val audioFile = File(context.filesDir, ThemePaths.audioAssetPath(backgroundSoundId))
        return rawId != 0 || audioFile.exists()
    }

    /**
     * Nothing runs until the flow is collected, and flowOn moves the blocking request and file
     * copy onto Dispatchers.IO.
     */
    fun observeSound(backgroundSoundId: String, context: Context): Flow<ResourceDownloadState> {
        return flow {
            // ------------------------------
            // 1) URL del recurso remoto
            // ------------------------------
            val finalUrl = ResourceUris.toUri(
                RemoteResource.AssetResource(
                    resource = backgroundSoundId,
                    type = ImageType.Audio
                )
            ).toString()

            // ------------------------------
            // 2) Path del archivo
            // ------------------------------

            val path = "themes/assets/${backgroundSoundId}.mp3"

            // ------------------------------
            // 3) Hago request y descargo
            // ------------------------------
            val request = Request.Builder().url(finalUrl).get().build()
            // execute() blocks, which flowOn(Dispatchers.IO) makes acceptable here.
            val response = AppContextProvider.okHttpClient.newCall(request).execute()

            // Any non-2xx status ends the flow with an exception that carries the HTTP code.
            if (!response.isSuccessful) {
                response.close()
                throw Exception("code ${response.code}")
            }

            // OkHttp returns -1 here when the Content-Length header is missing, so the progress
            // tracker receives -1 as the total.
            val total = response.headersContentLength()
            val destination = File(context.filesDir, path)
            // Creates the themes/assets directories so that writing the destination file does not
            // fail on a fresh install.
            destination.parentFile?.mkdirs()
            val source = response.body!!.byteStream()

            emitAll(DownloadProgressTracker.withPercentProgress(copyToFlow(destination, source), total))
        }.flowOn(Dispatchers.IO)
    }

    fun downloadSound(backgroundSoundId: String, context: Context): Flow<ResourceDownloadState> =
        observeSound(backgroundSoundId, context)
}
