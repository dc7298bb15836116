/*
 * Converts a legacy Theme into a ThemeSelection for the newer file-based theme system. For a
 * regular theme, it writes a ThemeDetail as theme.json into a fresh per-theme folder, then copies
 * the audio, background and frame assets it finds into fixed file names there. Random themes
 * instead become a list of ids picked from the repository. All asset lookups resolve against one
 * lazily computed root folder. migrate is the only public entry point, and it turns any Exception
 * into a selection of the default theme.
 */
package app.themes3

import android.graphics.Bitmap
import android.graphics.Canvas
import app.model.MediaKind
import app.quote.model.ThemeDetail
import app.quote.model.ThemeSelection
import app.quote.model.toBackgroundType
import app.json.getDefaultJsonFormat
import app.themes2.DefaultTheme
import app.themes2.ThemesRepository
import app.utils.logDebug
import app.utils.logError
import app.utils.toAndroidColor
import app.utils.toHexString
import com.velmerel.managers.AppContextHolder
import com.velmerel.managers.ThemeSettings
import com.velmerel.managers.ThemePaths
import com.velmerel.model.Theme
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.util.UUID
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.encodeToString

/**
 * A specialized handler for migrating themes from the legacy format to the new file-based format.
 */
class ThemeMigrationHandler(
    private val root: () -> File,
    private val themesRepository: ThemesRepository =
        AppContextHolder.dependencies[ThemesRepository::class]?.value as ThemesRepository,
    private val themeManager: ThemeSettings = ThemeSettings
) {
    /**
     * root() runs once, on first access; createHandler supplies the app's filesDir.
     */
    private val cacheDir: File by lazy { root() }

    companion object {
        private fun getFilesDirectory(): File = AppContextHolder.appContext.filesDir

        fun createHandler(): ThemeMigrationHandler {
            return ThemeMigrationHandler(root = ::getFilesDirectory)
        }
    }

    /**
     * Main entry point for migrating a theme from the old system.
     */
    fun migrate(theme: Theme): ThemeSelection {
        logDebug("ThemeMigrationHandler", "starting migration")
        // Any Exception from either branch, including the FileNotFoundException raised when the
        // main asset is missing, is logged and replaced by the default theme's id, so callers
        // always receive a selection.
        return try {
            if (theme.isRandom()) buildRandomTheme() else migrateTheme(theme)
        } catch (t: Exception) {
            logError(t)
            ThemeSelection.Single(DefaultTheme.theme().id)
        } finally {
            logDebug("ThemeMigrationHandler", "finish migration")
        }
    }

    /**
     * Handles the migration of a single specified theme.
     */
    private fun migrateTheme(theme: Theme): ThemeSelection {
        // Handle special Default theme case
        if (theme.id == "Default" && theme.name == "Default") {
            // Both id and name must equal "Default"; matching only one of them falls through to a
            // full migration.
            return ThemeSelection.Single(DefaultTheme.theme().id)
        }

        // Transparent themes are referenced by their name
        theme.name?.let {
            // These names are returned unchanged as ids, with no files written.
            if (it in listOf(
                    "transparent",
                    "transparent-neonprisma",
                    "transparent-impactbox",
                    "transparent-neonitalic",
                    "transparent-timesregular",
                    "transparent-boldblack"
                )
            ) {
                return ThemeSelection.Single(it)
            }
        }

        // The generated id contains a fresh UUID, so repeated migrations of the same theme land in
        // different folders.
        val legacyTheme = toLegacyTheme(theme)
        val localSource = cacheDir // This is the root folder of the app's storage
        val themeDir = File(localSource, ThemePaths.detailsPath(legacyTheme.id))
        // Clearing the folder first matters because copyTo does not overwrite and would throw if a
        // target already existed.
        themeDir.deleteRecursively()
        themeDir.mkdirs()

        val jsonFile = File(themeDir, "theme.json")
        val json = getDefaultJsonFormat()
        jsonFile.writeText(json.encodeToString(legacyTheme))

        val audioFile = findAudioFile(theme)
        val bgFile = resolveBackgroundFile(theme)
        val frameFile = findVideoFile(theme)

        val assets = buildAssetPaths(themeDir, legacyTheme)

        copyIfExists(bgFile, assets.dataDir)
        // The same background source is copied twice, once as the main asset and once as
        // widget_optimized.jpg.
        copyIfExists(bgFile, assets.cacheDir)
        copyIfExists(audioFile, assets.filesDir)
        copyIfExists(frameFile, assets.tempDir)

        // Only the main asset is required. If it was not copied, the partial folder is removed and
        // the throw sends migrate to its default-theme fallback.
        assets.dataDir?.takeIf { !it.exists() }?.let {
            themeDir.deleteRecursively()
            throw FileNotFoundException("Cannot migrate theme")
        }

        return ThemeSelection.Single(legacyTheme.id)
    }

    private fun toLegacyTheme(theme: Theme): ThemeDetail {
        return ThemeDetail(
            id = "legacy_${theme.id}-${UUID.randomUUID()}",
            name = theme.name.orEmpty(),
            font = theme.font ?: "",
            fontFile = theme.currentFont(),
            textColor = theme.colorValue.toHexString,
            shadowColor = theme.shadowColor,
            stroke = theme.stroke.name,
            textSize = theme.monkeyTextSize.value,
            alignment = theme.getAlignment().name,
            capitalization = theme.getTextCase().name,
            backgroundType = if (theme.backgroundType == MediaKind.video) "video" else "image",
            createdAt = theme.createdAt.orEmpty(),
            hasAudio = theme.audioTheme != null,
            isEligibleForFree = true
        )
    }

    private fun buildRandomTheme(): ThemeSelection.Random {
        // Blocks the calling thread until the repository calls finish.
        return runBlocking {
            val selected = mutableListOf<String>()
            val fixedOrders = themeManager.randomThemeIds
            // Up to two available cached themes are chosen and copied to disk. For example, with
            // five available, two are picked at random.
            selected += themesRepository.getCachedThemes()
                .filter{themesRepository.isThemeAvailable(it.id)}
                .shuffled()
                .take(2)
                .map { it.id }
                .onEach { themesRepository.copyThemeToDisk(it) }

            // Asset theme ids not already chosen are added, up to the size of randomThemeIds. If
            // that size is 3, the list holds at most 5 ids.
            val remaining = themesRepository.getAssetThemes()
                .map { it.id }
                .filter { it !in selected }
                .shuffled()
                .take(fixedOrders.size)

            selected += remaining
            return@runBlocking ThemeSelection.Random(selected)
        }
    }

    // Helpers to find and resolve asset files

    private fun findAudioFile(theme: Theme): File? {
        // A missing audio file yields null, which copyIfExists skips.
        val path = ThemePaths.audioAssetPath(theme.audioTheme?.value)
        return File(cacheDir, path).takeIf { it.exists() }
    }

    private fun resolveBackgroundFile(theme: Theme): File? {
        val path = when (theme.backgroundType) {
            MediaKind.video -> ThemePaths.videoAssetPath(theme.backgroundTheme?.value)
            MediaKind.color, MediaKind.transparent -> {
                val path = ThemePaths.backgroundImagePath(theme.name)
                // Color and transparent backgrounds are rendered as a 1024x1366 solid bitmap and
                // saved as a JPEG at quality 100. The existence check below then finds this newly
                // written file. A null background color throws.
                val bitmap = Bitmap.createBitmap(1024, 1366, Bitmap.Config.ARGB_8888)
                Canvas(bitmap).drawColor(
                    theme.backgroundColorValue!!.toAndroidColor(AppContextHolder.appContext)
                )
                // The legacy backgrounds folder exists only where an older version left it.
                FileOutputStream(File(cacheDir, path).apply { parentFile?.mkdirs() }).use { out ->
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
                }
                path
            }

            MediaKind.file -> {
                // File backgrounds use the stored value as a path directly, with no existence
                // check here; a null value throws.
                return File(theme.backgroundTheme?.value!!)
            }

            else -> ThemePaths.backgroundImagePath(theme.backgroundTheme?.value)
        }
        return File(cacheDir, path).takeIf { it.exists() }
    }

    private fun findVideoFile(theme: Theme): File? {
        // Only video backgrounds have a frame image.
        if (theme.backgroundType != MediaKind.video) return null
        val path = ThemePaths.frameImagePath(theme.backgroundTheme?.value)
        return File(cacheDir, path).takeIf { it.exists() }
    }

    private fun buildAssetPaths(dir: File, theme: ThemeDetail): app.view.components.FileSet {
        return app.view.components.FileSet(
            dataDir  = File(dir, "main${if (theme.toBackgroundType == MediaKind.video) ".mp4" else ".jpg"}"),
            cacheDir = File(dir, "widget_optimized.jpg"),
            filesDir = File(dir, "audio.mp3"),
            tempDir  = File(dir, "frame.jpg")
        )
    }

    /**
     * A null or missing source, or a null target, is skipped silently.
     */
    private fun copyIfExists(from: File?, to: File?) {
        from?.takeIf { it.exists() }?.let { src ->
            to?.let { dest ->
                src.copyTo(dest)
            }
        }
    }
}
