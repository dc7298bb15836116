package com.velmerel.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import java.io.File

/** Turns a picked image into a local file and a bitmap the theme editor can use. */
object FileChooserUtils {

    private const val MAX_SIDE = 2048

    /**
     * A file path for the picked uri: file uris give their own path, content uris are copied into
     * the cache first. Null when the uri cannot be read.
     */
    @JvmStatic
    fun getPath(context: Context, uri: Uri?): String? {
        if (uri == null) return null
        if (uri.scheme == "file") return uri.path
        return runCatching {
            val target = File(context.cacheDir, "picked_image_${System.currentTimeMillis()}")
            context.contentResolver.openInputStream(uri)?.use { input ->
                target.outputStream().use { output -> input.copyTo(output) }
            } ?: return null
            target.absolutePath
        }.getOrNull()
    }

    /** Decodes the image file, scaled down by powers of two so no side exceeds 2048 px. */
    @JvmStatic
    fun getBitmapOwn(path: String?): Bitmap? {
        if (path == null) return null
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        var sample = 1
        while (bounds.outWidth / sample > MAX_SIDE || bounds.outHeight / sample > MAX_SIDE) sample *= 2
        return BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sample })
    }
}
