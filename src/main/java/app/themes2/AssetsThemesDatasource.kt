package app.themes2

import android.content.Context
import app.json.defaultJsonFormat
import app.utils.copyToFile
import app.utils.logDebug
import app.utils.logFailure
import com.velmerel.model.themes.ThemesPreview
import java.io.File
import java.io.FileNotFoundException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Lee los previews JSON y los zips (`{themeId}.zip`) empaquetados en `assets/`.
 */
class AssetsThemesDatasource(private val context: Context) {

    /** Nombres de los zips presentes en `assets/` (con extensión), leídos una sola vez. */
    private val zipFiles: Set<String> by lazy {
        // Only top-level asset names are listed. A null listing becomes an empty set, so hasTheme
        // then returns false for every id.
        context.assets.list("")?.filter { it.endsWith(".zip") }?.toSet().orEmpty()
    }

    /**
     * Each getter re-opens and re-parses its file on every access. Nothing is cached.
     */
    val themesOnboarding: ThemesPreview get() = loadPreview("themes_onboarding.json")
    val wallpapersOnboarding: ThemesPreview get() = loadPreview("wallpapers_onboarding.json")
    val themesPreview: ThemesPreview get() = loadPreview("themes_preview.json")
    val wallpapersPreview: ThemesPreview get() = loadPreview("wallpapers_preview.json")

    /**
     * Any open, read or parse failure is logged and yields an empty ThemesPreview instead of
     * throwing.
     */
    private fun loadPreview(fileName: String): ThemesPreview = runCatching {
        val json = context.assets.open(fileName).use { it.readBytes() }.decodeToString()
        defaultJsonFormat.decodeFromString(ThemesPreview.serializer(), json)
    }.logFailure()
        .getOrElse { ThemesPreview() }

    /**
     * Copia el `{themeId}.zip` de assets a caché y devuelve el archivo.
     * Lanza [FileNotFoundException] si no existe.
     */
    suspend fun extractTheme(themeId: String): File {
        val zipName = withContext(Dispatchers.IO) {
            // The assets are listed again on the IO dispatcher. The cached zipFiles set is not
            // used here.
            context.assets.list("").orEmpty().find { it == "$themeId.zip" }
        } ?: throw FileNotFoundException("Theme zip not found: $themeId")

        logDebug("AssetsThemesDatasource", "Theme found in assets: $zipName")

        return withContext(Dispatchers.IO) {
            // A given theme always maps to the same cache path, named after its zip.
            val destinationFile = File(context.cacheDir, zipName)
            context.assets.open(zipName).copyToFile(destinationFile)
            destinationFile
        }
    }

    /**
     * Indica si el `{themeId}.zip` está empaquetado en los assets.
     */
    fun hasTheme(themeId: String): Boolean = "$themeId.zip" in zipFiles

    companion object
}
