/*
 * Keeps theme data under the app's files directory: two preview lists (themes and wallpapers) as
 * JSON files, and one folder per theme holding theme.json plus its media. Previews are written on
 * the IO dispatcher and read back with any failure logged and turned into null. A theme folder is
 * filled either by unpacking a zip archive or by cloning an existing theme under a new random id.
 * loadTheme then decodes that folder's theme.json. Every path is relative to context.filesDir, and
 * ThemePaths.detailsPath maps a theme id to its folder.
 */
package app.themes2

import android.content.Context
import android.graphics.Bitmap
import app.json.getDefaultJsonFormat
import app.model.MediaKind
import app.quote.model.ThemeDetail
import app.quote.model.toBackgroundType
import app.utils.copyToFile
import app.utils.logError
import app.utils.logFailure
import app.utils.recreate
import app.utils.writeText
import app.view.components.FileSet
import app.view.components.ThemeComponents
import com.velmerel.managers.AppContextHolder
import com.velmerel.managers.ThemePaths
import com.velmerel.model.themes.ThemesPreview
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.util.UUID
import java.util.zip.ZipFile

class ThemeCache(
    private val context: Context = AppContextHolder.getContext(),
    private val cachePath: String = "themes/themes.json",
    private val wallpapersCachePath: String = "themes/wallpapers.json",
    private val themeAssetsDirectory: String = "themes"
) {
    /**
     * A new File is built from filesDir on each access, so a changed filesDir is picked up without
     * caching.
     */
    private val themesCache: File
        get() = File(context.filesDir, cachePath)

    private val wallpapersCache: File
        get() = File(context.filesDir, wallpapersCachePath)

    fun loadTheme(themeId: String): ThemeDetail {
        val dir = File(context.filesDir, ThemePaths.detailsPath(themeId))
        // An empty folder counts as absent and raises FileNotFoundException. A folder with files
        // but no theme.json fails inside readText instead.
        if (dir.exists() && dir.listFiles().orEmpty().isNotEmpty()) {
            val file = File(dir, "theme.json")
            return getDefaultJsonFormat().decodeFromString(file.readText())
        } else {
            throw FileNotFoundException()
        }
    }

    fun loadThemesPreview(): ThemesPreview? {
        // Each mapCatching step runs only if the previous one succeeded. A missing file makes
        // require throw IllegalArgumentException, which the chain captures as the failure that
        // gets logged and turned into null.
        val result = runCatching {
            require(themesCache.exists())
        }.mapCatching {
            themesCache.readText()
        }.mapCatching {
            getDefaultJsonFormat().decodeFromString<ThemesPreview>(it)
        }
        return result.logFailure().getOrNull()
    }

    fun loadWallpapersPreview(): ThemesPreview? {
        val result = runCatching {
            require(wallpapersCache.exists())
        }.mapCatching {
            wallpapersCache.readText()
        }.mapCatching {
            getDefaultJsonFormat().decodeFromString<ThemesPreview>(it)
        }
        return result.logFailure().getOrNull()
    }

    suspend fun saveThemesPreview(preview: ThemesPreview): Unit = withContext(Dispatchers.IO) {
        themesCache.apply {
            parentFile?.mkdir()
            outputStream().use {
                it.writeText(getDefaultJsonFormat().encodeToString(preview))
            }
        }
    }

    fun extractTheme(themeId: String, file: File) {
        // The folder is recreated first so files left from an earlier extraction of the same id do
        // not mix with the new entries.
        val dir = File(context.filesDir, ThemePaths.detailsPath(themeId)).recreate()
        dir.mkdirs()
        try {
            // The first entry that fails stops the loop. The whole folder is then deleted, so
            // loadTheme reports the theme as missing rather than reading a partial copy.
            ZipFile(file).use { zip ->
                // Skip macOS archive metadata entries
                zip.entries().toList().filterNot { it.name.contains("_MACOSX") }
                    .forEach { entry ->
                        zip.getInputStream(entry).copyToFile(resolveEntry(dir, entry.name))
                    }
            }
        } catch (e: Exception) {
            logError(e)
            dir.deleteRecursively()
        }
    }

    private fun resolveEntry(dir: File, name: String): File {
        val base = dir.canonicalFile
        val target = File(base, name).canonicalFile
        // Adding the separator stops a sibling with a longer name from passing the check. With
        // base /f/a, the target /f/ab/x starts with "/f/a" but not "/f/a/", so it throws. An entry
        // named "../x" also resolves outside and throws.
        if (target != base && !target.path.startsWith(base.path + File.separator)) {
            throw IOException("Zip entry is outside of the target directory: $name")
        }
        return target
    }

    suspend fun saveWallpapersPreview(preview: ThemesPreview): Unit = withContext(Dispatchers.IO) {
        wallpapersCache.apply {
            parentFile?.mkdirs()
            outputStream().use {
                it.writeText(getDefaultJsonFormat().encodeToString(preview))
            }
        }
    }

    suspend fun createCustomTheme(theme: ThemeDetail, bitmap: Bitmap?) = withContext(Dispatchers.IO) {
        val themesDir = File(context.filesDir, themeAssetsDirectory)
        // The random suffix gives each clone its own folder, so the source theme's files are never
        // overwritten.
        val id = "custom_theme_" + UUID.randomUUID()
        val detailsDir = File(context.filesDir, ThemePaths.detailsPath(id)).apply {
            mkdirs()
        }
        val sourceDir = File(context.filesDir, ThemePaths.detailsPath(theme.id))
        // Video and transparent backgrounds copy every file from the source folder. Other kinds
        // need a bitmap; with no bitmap, only theme.json is written.
        if (listOf(MediaKind.video, MediaKind.transparent).contains(theme.toBackgroundType)) {
            sourceDir.listFiles().orEmpty().forEach { file ->
                file.copyTo(File(detailsDir, file.name))
            }
        } else if (bitmap != null) {
            val customWallpaperImages = FileSet(
                dataDir = File(detailsDir, "main.jpg"),
                cacheDir = File(detailsDir, "widget_optimized.jpg")
            )
            customWallpaperImages.dataDir?.outputStream()?.use {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)
            }
            customWallpaperImages.cacheDir?.outputStream()?.use {
                // The widget copy is one third of each side, e.g. 1080×1920 becomes 360×640.
                // Integer division rounds down.
                Bitmap.createScaledBitmap(
                    bitmap,
                    bitmap.width / 3,
                    bitmap.height / 3,
                    true
                ).compress(Bitmap.CompressFormat.JPEG, 100, it)
            }
            // Widget preview images come from the source theme and may replace same-named files
            // already written.
            val r = ThemeComponents.themeAssetsFromDir(sourceDir)
            listOfNotNull(
                r.widgetHorizontal,
                r.widgetSquare,
                r.widgetPortrait,
                r.widgetVertical
            ).forEach { file ->
                file.copyTo(File(detailsDir, file.name), overwrite = true)
            }
        }
        // Only the id changes. The id is the value returned from withContext.
        val new = theme.copy(id = id)
        val json = getDefaultJsonFormat().encodeToString(new)
        File(detailsDir, "theme.json").writeText(json)
        id
    }
}
