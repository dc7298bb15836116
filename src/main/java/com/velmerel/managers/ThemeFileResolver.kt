package com.velmerel.managers

import com.velmerel.model.Theme
import java.io.File

/** The local image file of a custom image theme. */
object ThemeFileResolver {

    /**
     * The edited image when the theme has one, else the original. A folder path (as
     * UnsplashManager returns) holds the image under its fixed name; any other path is the image
     * itself. With [customThemesFolder] the file is taken by name from the custom themes folder.
     */
    fun themeFile(theme: Theme, customThemesFolder: Boolean = false): File {
        val edited = theme.imagePathEdit != null
        val path = File(theme.imagePathEdit ?: theme.imagePath.orEmpty())
        val file = if (path.isDirectory) File(path, "facts" + if (edited) "Edited.jpg" else "Original.jpg") else path
        if (!customThemesFolder) return file
        val folder = ThemeFileCleaner.ThemeFileCleanerProvider.customThemesFolder(AppContextHolder.getContext())
        return File(folder, file.name)
    }
}
