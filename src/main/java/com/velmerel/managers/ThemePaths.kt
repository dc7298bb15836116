/*
 * Builds relative paths for theme files and loads a theme's assets from the app's private files
 * directory.
 */
package com.velmerel.managers

import android.content.Context
import app.view.components.ThemePaths as ThemeAssetFiles
import app.view.components.ThemeComponents
import java.io.File

object ThemePaths {
    fun detailsPath(id: String): String = "themes/details/$id"
    fun loadTheme(context: Context, themeId: String): ThemeAssetFiles =
        ThemeComponents.themeAssetsFromDir(File(context.filesDir, detailsPath(themeId)))
    /**
     * Each asset helper adds a fixed folder and, except for fonts, a fixed extension; a null file
     * name is written into the path as the text null.
     */
    fun audioAssetPath(file: String?): String = "themes/assets/$file.mp3"
    fun videoAssetPath(file: String?): String = "themes/assets/$file.mp4"
    fun fontAssetPath(file: String): String = "themes/fonts/$file"
    fun backgroundImagePath(file: String?): String = "themes/backgrounds/$file.jpg"
    fun frameImagePath(file: String?): String = "themes/assets/${file}_frame.jpg"
}
