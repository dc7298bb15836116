/*
 * Turns font names into Android Typefaces, using a catalog parsed lazily from a bundled JSON asset
 * and font files kept under the app's files directory. getTypeface works synchronously through
 * loadTypeface and an LRU cache. When a font fails, it falls back to the theme's default font and
 * then to the bundled resource font. fontOf returns a Flow that tries the file on disk, then a
 * download, then the bundled font, and caches what the first two produce. syncFont puts a file on
 * disk by copying a bundled asset or downloading it.
 */
package com.velmerel.managers

import android.content.Context
import android.graphics.Typeface
import android.util.Log
import android.util.LruCache
import androidx.core.content.res.ResourcesCompat
import app.json.getDefaultJsonFormat
import app.resource.download.ResourceDownloader
import app.resources.IntegerIds
import app.themes2.DefaultTheme
import app.utils.ensureParentDirs
import app.utils.logDebug
import app.utils.logFailure
import com.velmerel.model.Font
import endpoints.RemoteResource
import endpoints.ResourceUris
import java.io.File
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onEmpty
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString

class FontsManager(private val context: Context) {

    companion object

    @Serializable
    private data class FontsCatalog(
        val fonts: List<Font>,
    )

    /**
     * Keyed by font name and holds up to 40 typefaces. loadTypeface and fontOf both fill it, so a
     * typeface that fontOf loaded also serves a later getTypeface call for the same name.
     */
    private val typefaceCache = LruCache<String, Typeface>(40)
    /**
     * The asset is parsed on the first read of catalogFonts. A parse failure yields an empty list,
     * which is then kept for the life of this instance.
     */
    private val catalog = lazy { readFontsFromAssets("themes_fonts.json") }

    private val catalogFonts: List<Font>
        get() = catalog.value

    private fun loadTypeface(file: String): Typeface {
        // Never downloads: a name missing from the catalog, or a font whose file is not on disk,
        // throws FontNotFoundException.
        typefaceCache.get(file)?.let { return it }
        val font = catalogFonts.find { it.name == file }
        val localFile = font?.file?.toFile()
        if (localFile == null || !localFile.exists()) {
            throw FontNotFoundException()
        }
        val typeface = Typeface.createFromFile(localFile)
        typefaceCache.put(file, typeface)
        return typeface
    }

    /**
     * Reads the font catalog from the asset at [path], either a flat list or a
     * `{ "fonts": [...] }` object. Empty when the asset cannot be read or parsed.
     */
    private fun readFontsFromAssets(path: String): List<Font> = runCatching {
        // Tries the flat list form first. If the object form also fails, that failure reaches
        // mapCatching, is logged, and becomes an empty list.
        context.assets.open(path).use { it.readBytes() }.decodeToString()
    }.mapCatching { jsonString ->
        runCatching { getDefaultJsonFormat().decodeFromString<List<Font>>(jsonString) }
            .getOrElse { getDefaultJsonFormat().decodeFromString<FontsCatalog>(jsonString).fonts }
    }.logFailure()
        .getOrElse { emptyList() }

    /** Copies a bundled font asset to [target]; false, with [target] deleted, when that fails. */
    private fun copyFromAssets(
        fileName: String,
        target: File,
    ): Boolean = runCatching {
        // Deleting the target on failure matters because syncFont accepts any non-empty file, so a
        // partly copied file would otherwise be kept.
        context.assets.open("theme_fonts/$fileName").use { input ->
            target.outputStream().use { input.copyTo(it) }
        }
    }.onFailure { target.delete() }
        .isSuccess

    private fun String.toKey() = replace("-", "-").lowercase()

    private fun Font.fontUrl(): String = ResourceUris.toUri(
        RemoteResource.FontResource(this.file),
    ).toString()

    /**
     * The catalog name is lowercased, then compared with currentFont ignoring case. Returns the
     * first match, or null when none matches.
     */
    fun findFont(currentFont: String) = catalogFonts.firstOrNull { it.name.toKey().equals(currentFont, true) }

    fun fontOf(fontName: String, fontFile: String): Flow<Typeface?> {
        logDebug("FontsManager", "fontOf() called with: fontName = $fontName, fontFile = $fontFile")
        if (typefaceCache.get(fontName) != null) {
            return flowOf(typefaceCache.get(fontName))
        }

        // Font file already on disk
        val fromDisk = flow<Typeface> {
            val catalogFont = catalogFonts.find { it.name == fontName }
            // A name that is not in the catalog falls back to fontFile, resolved under the same
            // fonts directory.
            val file = catalogFont?.file?.toFile() ?: fontFile.toFile()
            if (file.exists() && file.length() > 0) {
                try {
                    val typeface = Typeface.createFromFile(file)
                    emit(typeface)
                } catch (e: Exception) {
                    // A file that fails to load is reported, and the flow completes empty, which
                    // lets the download step run.
                    AnalyticsManager.registerAction(
                        "FontBug",
                        mapOf("font" to fontName, "file" to fontFile),
                    )
                }
            }
        }

        // Download, falling back to the bundled default font when the file cannot be loaded
        val downloaded = flow<Typeface> {
            val catalogFont = catalogFonts.find { it.name == fontName }
            // Only catalog fonts are downloaded; any other name leaves this flow empty.
            val file = catalogFont?.file?.toFile() ?: return@flow

            ResourceDownloader.downloadResource(
                ResourceUris.toUri(RemoteResource.FontResource(fontFile)).toString(),
                file,
            )
                .mapCatching { Typeface.createFromFile(it) }
                .recoverCatching { ResourcesCompat.getFont(context, IntegerIds.defaultFont)!! }
                .onSuccess { emit(it) }
                .onFailure { it.printStackTrace() }
        }

        val fallback = flow<Typeface> {
            emit(ResourcesCompat.getFont(context, IntegerIds.defaultFont)!!)
        }

        // onEach sits before the last onEmpty, so a fallback typeface is never cached. For
        // example, an uncatalogued name with no file on disk gets the bundled font, and the next
        // call tries the disk again.
        return fromDisk
            .onEmpty { emitAll(downloaded) }
            .onEach { typefaceCache.put(fontName, it) }
            .onEmpty { emitAll(fallback) }
    }

    /** The font catalog read from the assets. */
    fun listFonts() = catalogFonts

    /**
     * The inner catch returns null only when the theme default also fails to load; that null
     * triggers the final step, the bundled resource font.
     */
    fun getTypeface(fontName: String): Typeface = try {
        loadTypeface(fontName)
    } catch (e: Throwable) {
        Log.e("FontsManager", "Font: $fontName not found")
        try {
            loadTypeface(DefaultTheme.theme().font)
        } catch (ignored: Throwable) {
            null
        }
    } ?: run {
        Log.e("FontsManager", "Font: ${DefaultTheme.theme().font} not found")
        ResourcesCompat.getFont(context, IntegerIds.defaultFont)!!
    }

    /**
     * Brings [font] to disk: the copy bundled in the APK when it ships one,
     * a download otherwise. A non-empty file already on disk is kept.
     */
    suspend fun syncFont(font: Font) {
        val target = font.file.toFile()
        // An existing non-empty file is trusted as it is and is not checked for validity.
        if (target.exists() && target.length() > 0) {
            return
        }
        if (copyFromAssets(font.file, target)) {
            return
        }
        logDebug("FontsManager", "sync: ${font.file} not found in bundled assets, downloading")
        ResourceDownloader.downloadResource(font.fontUrl(), target)
            .onFailure { logDebug("FontsManager", "Error when downloading ${font.file}") }
    }

    /** Brings [font] to disk ahead of its first use; the same as [syncFont]. */
    suspend fun prefetch(font: Font) = syncFont(font)

    fun allFonts(): List<Font> {
        return listFonts()
    }

    private fun String.toFile(): File {
        val file = File(
            context.filesDir,
            ThemePaths.fontAssetPath(this),
        )
        // Parent directories are prepared here, so callers such as syncFont can write to the
        // returned path.
        return file.ensureParentDirs()
    }

    private class FontNotFoundException : Throwable() {
        /**
         * Skipping stack capture keeps this throwable cheap, since getTypeface catches it as an
         * expected case.
         */
        override fun fillInStackTrace(): Throwable = this
    }
}
