package com.velmerel.managers

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import androidx.media3.effect.q1_2
import b8.a0_2
import b8.e1_2
import b8.j_2
import b8.p1_2
import b8.s2_2.e_2
import java.io.File
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import u5.z_2
import utils.saveAsPng
import utils.scaleToFit

object ShareRenderer {
    suspend fun exportVideo(
        context: Context,
        params: RenderVideoParams,
    ): Result<File> {
        // Suspends until one of the two export callbacks fires.
        return suspendCancellableCoroutine { cont ->
            val file = ShareFileManager.getResourceShareFile(context)
            val bitmapWithText = b6.c_2.g(
                BitmapFactory.decodeFile(params.pathImage),
                b6.j0_2.b_2()
                    .b(0f, 0f).a()
            )
            val videoOverlays = listOf(
                q1_2(
                    listOf(
                        bitmapWithText,
                    )
                )
            )

            val mediaEffects = e1_2(
                emptyList(),
                videoOverlays,
            )
            val videoMedia: z_2 = z_2
                .c_2()
                .j(params.pathVideo)
                .a()
            val itemVideo = b8.z_2.b_2(videoMedia)
                .c(mediaEffects)
                .a()
            val audioMedia: z_2 = z_2
                .c_2()
                .j(params.pathAudio)
                .a()
            val itemAudio = b8.z_2.b_2(audioMedia)
                .a()
            val sequenceVideo = a0_2.b_2(itemVideo)
                .c()
            val sequenceAudio = a0_2.b_2(itemAudio)
                .c()

            val audioVideoComposition = j_2.b_2(sequenceVideo, sequenceAudio)
                .a()

            val transformer =
                b8.s2_2.c_2(context)
                    .g("video/hevc")
                    .f(context.mainLooper)
                    .c(object : e_2 {
                        override fun a(
                            composition: j_2,
                            exportResult: b8.q1_2,
                        ) {
                            // Success resumes with the same file passed as the export target.
                            cont.resume(Result.success(file))
                        }

                        override fun b(
                            composition: j_2,
                            exportResult: b8.q1_2,
                            exportException: p1_2,
                        ) {
                            // Failure is thrown from exportVideo, not returned as Result.failure.
                            cont.resumeWithException(exportException)
                        }
                    })
                    .d()
            // Export starts on the main looper, the same one given to the builder.
            Handler(context.mainLooper).post {
                transformer.W(audioVideoComposition, file.absolutePath)
            }
        }
    }

    fun saveShareImage(
        bitmap: Bitmap,
        maxHeight: Int,
        maxWidth: Int,
        context: Context,
    ): String {
        // Example: height 1080 and maxHeight 1920 give 1080 * 1280 / 1920 = 720. Integer division
        // truncates; a zero maxHeight or maxWidth throws ArithmeticException.
        val maxHeightAdjusted: Int = (bitmap.height * 1280) / maxHeight
        val maxWidthAdjusted: Int = (bitmap.width * 720) / maxWidth
        // Fixed name, so each call overwrites the previous image.
        val destinationFile = File(ShareFileManager.getBackgroundsDir(context), "imageShare.png")
        saveAsPng(
            bitmap = scaleToFit(
                bitmap,
                maxWidthAdjusted,
                maxHeightAdjusted,
            ),
            destinationFile = destinationFile,
        )
        return destinationFile.absolutePath
    }
}
