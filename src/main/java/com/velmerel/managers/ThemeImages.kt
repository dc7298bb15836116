/*
 * Resolves the image file for a background theme, and pulls the first photo URL out of a picker
 * result Intent.
 */
package com.velmerel.managers

import android.content.Intent
import com.velmerel.model.BackgroundTheme
import com.unsplash.pickerandroid.photopicker.data.UnsplashPhoto
import compat.getParcelableList
import java.io.File
import textstyle.unsplashPhotoUrls

object ThemeImages {

    fun getThemeImage(theme: BackgroundTheme?, edited: Boolean): File {
        val prefix = if (edited) "Edited.jpg" else "Original.jpg"

        val label = theme?.value
        val root = File(label)

        // If the theme value is a directory, returns its first entry whose name starts with
        // Edited.jpg or Original.jpg; with no match the !! throws.
        if (root.isDirectory) {
            val found = root.listFiles()?.firstOrNull { it.name.startsWith(prefix) }
            return found!!
        }

        return root
    }

    fun getPhotoFromIntent(data: Intent?): Result<String> {
        requireNotNull(data)

        val photosExtra = data.extras?.getParcelableList("EXTRA_PHOTOS", UnsplashPhoto::class.java) ?: emptyList()
        val photos = photosExtra.firstOrNull()
        val urls = photos?.let { unsplashPhotoUrls(it) } ?: emptyList()

        // No extras, no photos or no URLs all end in a failed Result carrying NetworkException.
        val imageUrl = urls.firstOrNull() ?: return Result.failure(NetworkException())
        return Result.success(imageUrl)
    }
}
