package app.theme2

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import app.abtest.SkinFeature
import app.theme.AppTypography
import app.theme.ThemeColors
import app.theme.ThemeShapes
import com.velmerel.managers.SettingsManager
import com.velmerel.view.widget.StreaksWidget

/**
 * Holds the currently active theme skin and exposes it to the theming hierarchy.
 *
 * The selected skin name persists in [SettingsManager]; the JSON is read from bundled assets at
 * `assets/skins/<name>.json`. With no skin ([getSkinState] holds null) every helper below returns
 * its input unchanged.
 *
 * [init] must be called before any UI reads [getSkinState].
 */
object SkinManager {

    /** Application context for asset access and widget broadcasting; null before [init]. */
    private var appContext: Context? = null

    /** The active skin, or null when none is selected. Compose-observable. */
    private val skinState: MutableState<DesignTheme?> = mutableStateOf(null)

    /** Observable active-skin state; null means "no skin, default theme". */
    fun getSkinState(): State<DesignTheme?> = skinState

    /** Stores the application context and loads the persisted skin, if skins are enabled. */
    fun init(context: Context) {
        // This must be set before loadSkin, which returns null without a context. The application
        // context outlives any activity passed in.
        appContext = context.applicationContext
        skinState.value = loadSkin(selectedSkinName())
    }

    /**
     * Activates the skin named [name] (bundled asset `skins/<name>.json`), or clears the skin
     * when [name] is null. Persists the choice in SettingsManager.
     */
    fun setSkin(name: String?) {
        // The name is stored even when loading fails. Unlike init, this path does not check
        // SkinFeature.
        SettingsManager.setSkinName(name)
        skinState.value = loadSkin(name)
        // Before init there is no context, and the refresh is a no-op.
        refreshStreakWidgets()
    }

    /** Asks the streak widgets to redraw after the active skin changed. */
    private fun refreshStreakWidgets() {
        val context = appContext ?: return
        try {
            val manager = AppWidgetManager.getInstance(context)
            val ids = manager.getAppWidgetIds(ComponentName(context, (StreaksWidget::class).java))
            // With no placed widgets, no broadcast is sent.
            if (ids.isEmpty()) return
            context.sendBroadcast(
                Intent(context, (StreaksWidget::class).java).apply {
                    action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
                    // The update action with these ids makes the widget provider redraw exactly
                    // those instances.
                    putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)
                },
            )
        } catch (t: Throwable) {
            // A failed refresh only logs, and the skin change stands.
            Log.w("SkinManager", "Could not refresh the streak widgets after a skin change", t)
        }
    }

    /** Loads and parses a named skin from `assets/skins/`, or returns null when unavailable. */
    private fun loadSkin(name: String?): DesignTheme? {
        if (name == null) return null
        val context = appContext ?: return null
        return runCatching {
            // A missing asset or bad JSON throws here and is turned into null below.
            val text = context.assets.open("skins/$name.json").bufferedReader().use { it.readText() }
            SkinParser.parseSkin(text)
        }.getOrElse { t ->
            Log.w("SkinManager", "Skin '$name' could not be loaded; using the compiled theme", t)
            null
        }
    }

    /** The persisted skin name, or null when none is stored or skins are disabled. */
    private fun selectedSkinName(): String? {
        val name = SettingsManager.getSkinName()
        // The feature gate applies only to the persisted name read at startup.
        return if (name != null && SkinFeature.isEnabled()) name else null
    }

    // region layer composition: each function wraps the layer beneath it, consulting [skin]

    fun applySkinToColors(base: ThemeColors, skin: DesignTheme?): ThemeColors =
        if (skin != null) SkinOverlayColors(base, skin, false) else base

    /**
     * When the skin yields no shape overrides, the base shapes are returned unchanged.
     */
    fun applySkinToShapes(base: ThemeShapes, skin: DesignTheme?): ThemeShapes =
        if (skin != null) base.applyShapeSkin(skin) else base

    /**
     * Font names from the skin are resolved lazily through fontId.
     */
    fun wrapFontResolver(base: AppTypography, skin: DesignTheme?): AppTypography =
        if (skin != null) SkinTypography(base, skin, ::fontId) else base

    fun wrapSkinned(base: ThemeColors, skin: DesignTheme?, isDark: Boolean): ThemeColors =
        if (skin != null) SkinOverlayColors(base, skin, isDark) else base

    /** Resolves a font resource by name; null when absent. */
    private fun fontId(name: String): Int? {
        val context = appContext ?: return null
        // getIdentifier returns 0 when no font resource has that name.
        val id = context.resources.getIdentifier(name, "font", context.packageName)
        return if (id != 0) id else null
    }

    // endregion
}
