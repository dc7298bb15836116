package com.velmerel.managers

import android.content.Context
import java.io.File

/** Removes custom theme images that no theme in use points at any more. */
object ThemeFileCleaner {

    /** The folder custom theme images are saved to (ImageFiles, UnsplashManager). */
    object ThemeFileCleanerProvider {
        fun customThemesFolder(context: Context): File = ImageFiles.getImagesDir(context)
    }

    /** Deletes every entry of [folder] except the files in [keep]. */
    fun cleanFolder(folder: File, vararg keep: File) {
        val kept = keep.map { it.absolutePath }.toSet()
        folder.listFiles()
            ?.filter { it.absolutePath !in kept }
            ?.forEach { it.deleteRecursively() }
    }
}
