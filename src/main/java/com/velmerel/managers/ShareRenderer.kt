/*
 * Produces media for sharing. exportVideo uses Media3 Transformer to draw a still image over a
 * video, pair it with a separate audio item and write an HEVC file. saveShareImage scales a bitmap
 * and writes it as a PNG. exportVideo suspends until the Transformer listener reports completion
 * or an error, and both starting and cancelling the export are posted to the main looper the
 * Transformer was built with. Output locations come from ShareFileManager.
 */
package com.velmerel.managers

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import androidx.media3.common.MediaItem
import androidx.media3.effect.BitmapOverlay
import androidx.media3.effect.OverlayEffect
import androidx.media3.effect.StaticOverlaySettings
import androidx.media3.transformer.Composition
import androidx.media3.transformer.EditedMediaItem
import androidx.media3.transformer.EditedMediaItemSequence
import androidx.media3.transformer.Effects
import androidx.media3.transformer.ExportException
import androidx.media3.transformer.ExportResult
import androidx.media3.transformer.Transformer
import java.io.File
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import app.utils.saveAsPng
import app.utils.scaleToFit

object ShareRenderer {
    suspend fun exportVideo(
        context: Context,
        params: RenderVideoParams,
    ): Result<File> {
        // On completion the coroutine resumes with Result.success(file). A failed export is thrown
        // as the ExportException instead of being returned as a failed Result, so callers need a
        // try/catch as well as a Result check.
        return suspendCancellableCoroutine { cont ->
            val file = ShareFileManager.getResourceShareFile(context)
            // The decoded image is drawn over every frame; anchor (0,0) is the centre of the frame
            // in Media3's -1 to 1 anchor coordinates.
            val bitmapWithText = BitmapOverlay.createStaticBitmapOverlay(
                BitmapFactory.decodeFile(params.pathImage),
                StaticOverlaySettings.Builder()
                    .setBackgroundFrameAnchor(0f, 0f).build()
            )
            val videoOverlays = listOf(
                OverlayEffect(
                    listOf(
                        bitmapWithText,
                    )
                )
            )

            // The first list holds audio processors and is left empty, so the overlay is the only
            // effect, and it applies to the video item alone.
            val mediaEffects = Effects(
                emptyList(),
                videoOverlays,
            )
            val videoMedia: MediaItem = MediaItem
                .Builder()
                .setUri(params.pathVideo)
                .build()
            val itemVideo = EditedMediaItem.Builder(videoMedia)
                .setEffects(mediaEffects)
                .build()
            val audioMedia: MediaItem = MediaItem
                .Builder()
                .setUri(params.pathAudio)
                .build()
            val itemAudio = EditedMediaItem.Builder(audioMedia)
                .build()
            // The two sequences in one Composition play in parallel: one carries the overlaid
            // video, the other the item from pathAudio.
            val sequenceVideo = EditedMediaItemSequence.Builder(itemVideo)
                .build()
            val sequenceAudio = EditedMediaItemSequence.Builder(itemAudio)
                .build()

            val audioVideoComposition = Composition.Builder(sequenceVideo, sequenceAudio)
                .build()

            // The listener callbacks arrive on the main looper set here, and start and cancel are
            // also called on that looper.
            val transformer =
                Transformer.Builder(context)
                    .setVideoMimeType("video/hevc")
                    .setLooper(context.mainLooper)
                    .addListener(object : Transformer.Listener {
                        override fun onCompleted(
                            composition: Composition,
                            exportResult: ExportResult,
                        ) {
                            cont.resume(Result.success(file))
                        }

                        override fun onError(
                            composition: Composition,
                            exportResult: ExportResult,
                            exportException: ExportException,
                        ) {
                            cont.resumeWithException(exportException)
                        }
                    })
                    .build()
            // Cancelling the coroutine posts cancel to the main looper instead of calling it from
            // the cancelling thread.
            cont.invokeOnCancellation {
                Handler(context.mainLooper).post { transformer.cancel() }
            }
            // start is posted instead of called directly, so it runs on the Transformer's looper
            // even when this block runs on another thread.
            Handler(context.mainLooper).post {
                transformer.start(audioVideoComposition, file.absolutePath)
            }
        }
    }

    fun saveShareImage(
        bitmap: Bitmap,
        maxHeight: Int,
        maxWidth: Int,
        context: Context,
    ): String {
        // Integer arithmetic scales the bitmap's size against 1280x720. For example, a 1080x1920
        // bitmap with maxHeight 1920 and maxWidth 1080 gives 720 wide and 1280 high. A zero
        // maxHeight or maxWidth throws ArithmeticException.
        val maxHeightAdjusted: Int = (bitmap.height * 1280) / maxHeight
        val maxWidthAdjusted: Int = (bitmap.width * 720) / maxWidth
        // Every call targets the same imageShare.png path in the backgrounds directory.
        val destinationFile = File(ShareFileManager.getBackgroundsDir(context), "imageShare.png")
        bitmap.scaleToFit(
            maxWidthAdjusted,
            maxHeightAdjusted,
        ).saveAsPng(
            target = destinationFile,
        )
        return destinationFile.absolutePath
    }
}
