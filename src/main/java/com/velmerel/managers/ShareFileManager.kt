/*
 * Resolves file locations used for sharing, creating the parent directory on demand. Files are
 * only named here and never created; callers write them.
 */
package com.velmerel.managers

import android.content.Context
import java.io.File
import java.io.FileNotFoundException
import java.util.UUID

object ShareFileManager {
    private const val SHARE_DIR_NAME = "share"

    private fun getSharedQuotesDir(context: Context): File {
        // A single mkdir suffices because the cache directory itself already exists.
        return File(context.cacheDir, "shared_quotes").apply {
            if (!exists()) {
                this.mkdir()
            }
        }
    }

    fun getBackgroundsDir(context: Context): File {
        return File(context.filesDir, "$SHARE_DIR_NAME/backgrounds").apply {
            if (!exists()) {
                mkdirs()
            }
        }
    }

    fun getResourceShareFile(context: Context): File {
        // A null external files directory, for example when no storage is available, becomes a
        // FileNotFoundException. The fixed name means each export replaces the previous file.
        val shareDir = context.getExternalFilesDir("Output")
            ?: throw FileNotFoundException("No externalFilesDir available for path Output")
        if (!shareDir.exists()) shareDir.mkdirs()
        return File(shareDir, "resourceShare.mp4")
    }

    fun getReelsFrameFile(context: Context): File =
        File(getSharedQuotesDir(context), "reels_frame.jpg")

    fun getReelsVideoFile(context: Context): File =
        File(getSharedQuotesDir(context), "reels_share.mp4")

    fun createShareImageFile(context: Context): File {
        // Only the first five characters of a random UUID are kept, giving names like "3f9a1.jpg".
        val fileName = "${UUID.randomUUID().toString().substring(0, 5)}.jpg"
        return File(getSharedQuotesDir(context), fileName)
    }
}
