package com.velmerel.managers

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.velmerel.model.Theme
import java.io.File
import java.io.FileOutputStream

/**
 * The theme editor's background images on the device: the picked original and the edited preview,
 * each one file in the app-private "Imagesfacts" folder that UnsplashManager also writes to.
 */
object ThemeImageManager {

    /**
     * Writes the bitmap as PNG, replacing the earlier image of that kind, and returns the file's
     * path; an empty string when it could not be written.
     */
    fun saveBitmap(bitmap: Bitmap, context: Context, isPreview: Boolean): String {
        val directory = context.getDir("Imagesfacts", Context.MODE_PRIVATE)
        val file = File(directory, if (isPreview) "factsEdited.jpg" else "factsOriginal.jpg")
        val written = runCatching {
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }.getOrDefault(false)
        return if (written) file.absolutePath else ""
    }

    fun saveImage(bitmap: Bitmap, context: Context, isPreview: Boolean): String =
        saveBitmap(bitmap, context, isPreview)

    /**
     * The theme's stored background: the edited image before the original. A folder path (as
     * UnsplashManager.saveToInternalStorage returns) is read the way UnsplashManager reads it.
     * Null when the theme has no stored image or the file cannot be decoded.
     */
    fun loadThemeBitmap(theme: Theme): Bitmap? {
        val edited = theme.imagePathEdit != null
        val path = theme.imagePathEdit ?: theme.imagePath ?: return null
        return if (File(path).isDirectory) UnsplashManager.loadImageFromStorage(path, edited)
        else BitmapFactory.decodeFile(path)
    }
}
