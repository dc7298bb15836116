/*
 * Gathers extension helpers over Context, AudioManager and ActivityResultLauncher. Resource
 * lookups resolve names or ids against this package, animation pairs are chosen by layout
 * direction, and the launch helpers tag the intent with a swipe direction before deciding by API
 * level whether to pass custom animation options. Preferences come from one property delegate, and
 * the later functions and objects are alternate names, several with JvmName for Java callers, that
 * forward to the same implementations.
 */
package app.utils

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.media.AudioManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.telephony.TelephonyManager
import android.util.TypedValue
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.annotation.AttrRes
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import app.resources.AttrIds
import app.resources.DimenIds
import com.velmerel.managers.AppSettings
import com.velmerel.managers.LanguageManager
import kotlin.properties.ReadOnlyProperty

fun Context.getClipboardManager(): ClipboardManager = this.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

val isDeviceFlagSet: Boolean
    get() = AppSettings.isDeviceFlagSet

/**
 * The Configuration carries only the locale, and createConfigurationContext overlays it on this
 * context's own settings, returning a new context; the default language is read from AppSettings
 * on each call.
 */
fun Context.createLocalizedContext(language: String = AppSettings.language): Context {
    val config =
        Configuration().apply {
            setLocale(LanguageManager.toLocale(language))
        }
    return createConfigurationContext(config)
}

val AudioManager.maxMusicVolume: Int
    get() = getStreamMaxVolume(AudioManager.STREAM_MUSIC)

val AudioManager.musicVolume: Int
    get() = getStreamVolume(AudioManager.STREAM_MUSIC)

/**
 * Picks the enter and exit attribute ids by layout direction, so under RTL it returns
 * reverseEnterRtl to reverseExitRtl.
 */
fun Context.getReverseDimensions(): Pair<Int, Int> {
    val config = resources.configuration
    val isRtl = config.layoutDirection == View.LAYOUT_DIRECTION_RTL
    return if (!isRtl) {
        AttrIds.reverseEnterLtr to AttrIds.reverseExitLtr
    } else {
        AttrIds.reverseEnterRtl to AttrIds.reverseExitRtl
    }
}

fun Context.getDirectionalDimensions(): Pair<Int, Int> {
    val config = resources.configuration
    val isRtl = config.layoutDirection == View.LAYOUT_DIRECTION_RTL
    return if (!isRtl) {
        AttrIds.horizontalEnterLtr to AttrIds.horizontalExitLtr
    } else {
        AttrIds.horizontalEnterRtl to AttrIds.horizontalExitRtl
    }
}

fun Context.getDefaultDimensions(): Pair<Int, Int> = AttrIds.stay to AttrIds.verticalExit

/**
 * Every permission is checked before the result is tested, and with no arguments the empty list
 * makes all() return true.
 */
fun Context.hasPermissions(
    vararg permission: String,
): Boolean =
    permission
        .map { ContextCompat.checkSelfPermission(this, it) }
        .all { it == PackageManager.PERMISSION_GRANTED }

fun Context.isDarkMode(): Boolean {
    // Reads the application context's configuration, not this context's, and masks uiMode down to
    // its night bits before comparing.
    val currentNightMode = applicationContext.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
    return currentNightMode == Configuration.UI_MODE_NIGHT_YES
}

/**
 * Each extra argument is a string resource id resolved to its text first, so args R1, R2 become
 * getString(stringId, text1, text2).
 */
fun Context.getFormattedString(
    stringId: Int,
    vararg args: Int,
): String = getString(stringId, *args.map { getString(it) }.toTypedArray())

fun Context.getRawResourceUri(fileName: String?): Uri =
    Uri
        .Builder()
        .scheme("android.resource")
        .authority(this.packageName)
        .appendPath("raw")
        .appendPath(fileName)
        .build()

/**
 * Both a null name and a name that is not found give 0, so callers test for 0 to detect absence.
 */
fun Context.getDrawableId(name: String?): Int {
    if (name == null)
        return 0
    return resources.getIdentifier(name, "drawable", packageName)
}

fun Context.getStringId(name: String?): Int {
    if (name == null)
        return 0
    return resources.getIdentifier(name, "string", packageName)
}

fun Context.getRawId(name: String?): Int {
    if (name == null)
        return 0
    return resources.getIdentifier(name, "raw", packageName)
}

/**
 * Reads one attribute through the style DimenIds.themeStyle, falling back to 0 when it is unset;
 * the array is recycled in also, after the color is taken.
 */
fun Context.getThemeColor(
    @AttrRes color: Int,
): Int {
    val typedArray = theme.obtainStyledAttributes(DimenIds.themeStyle, intArrayOf(color))
    return typedArray.getColor(0, 0).also {
        typedArray.recycle()
    }
}

fun Context.makeDefaultOptions(): ActivityOptionsCompat {
    // Uses the vertical enter paired with stay, not getDefaultDimensions.
    val (enterAnim, exitAnim) = getDefaultAnimPair()
    return ActivityOptionsCompat.makeCustomAnimation(this, enterAnim, exitAnim)
}

fun Context.makeReverseOptions(): ActivityOptionsCompat {
    val (enterAnim, exitAnim) = getDirectionalDimensions()
    return ActivityOptionsCompat.makeCustomAnimation(this, enterAnim, exitAnim)
}

fun Context.getDefaultAnimPair() = AttrIds.verticalEnter to AttrIds.stay

/**
 * The delegate is created once for this top-level property and serves every Context that reads it.
 */
val Context.appPreferences: SharedPreferences by createPreferencesDelegate()

fun createPreferencesDelegate(): ReadOnlyProperty<Context, SharedPreferences> = PreferencesDelegate()

fun Context.getMimeType(uri: Uri): String? = contentResolver.getType(uri)

fun ActivityResultLauncher<Intent>.launchSplitVertical(activity: Context, intent: Intent) {
    // On API 34 and later the intent is launched without options; older versions get the custom
    // vertical animation pair.
    val splitVIntent = intent.withTransition(SwipeDirection.Vertical)

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
        launch(splitVIntent)
    } else {
        launch(splitVIntent, activity.makeDefaultOptions())
    }
}

fun ActivityResultLauncher<Intent>.launchSplitHorizontal(activity: Context, intent: Intent) {
    // Same branching as launchSplitVertical, but the older path uses the direction-aware
    // horizontal pair.
    val splitHIntent = intent.withTransition(SwipeDirection.Horizontal)

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
        launch(splitHIntent)
    } else {
        launch(splitHIntent, activity.makeReverseOptions())
    }
}

/**
 * Results are concatenated in argument order, each array keeping its own item order.
 */
fun Context.getAllStringArrayItems(vararg arrayIds: Int): List<String> =
    arrayIds.flatMap { resources.getStringArray(it).toList() }

fun Context.isVideoResource(resId: Int): Boolean {
    val typedValue = TypedValue()
    // Resolving references makes typedValue.string hold the file path, so a path such as
    // res/raw/intro.MP4 counts as video regardless of case.
    resources.getValue(resId, typedValue, true)
    val path = typedValue.string
    return path != null && path.endsWith(".mp4", ignoreCase = true)
}

/**
 * runCatching turns any exception into false, whereas isPackageInstalled below catches only
 * NameNotFoundException and lets others propagate.
 */
fun Context.isPackageInstalledSafe(packageName: String): Boolean =
    runCatching {
        packageManager.getPackageInfo(packageName, 0)
        true
    }.isSuccess

fun isPackageInstalled(context: Context, packageName: String): Boolean {
    return try {
        context.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}

fun Context.getNetworkCountryCode(): String {
    val manager = this.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
    // Gives an empty string when the service is unavailable or has no ISO code, and uppercases
    // with the root locale so us always becomes US.
    return manager?.networkCountryIso?.uppercase(java.util.Locale.ROOT) ?: ""
}

fun Context.isNetworkConnected(): Boolean {
    val connectivityManager = this.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val activeNetworkInfo = connectivityManager.activeNetworkInfo
    // A missing active network counts as not connected.
    return activeNetworkInfo?.isConnected == true
}

/**
 * The app's shared preferences, the same instance as [appPreferences].
 */
@JvmName("appPreferencesOf")
fun Context.getAppPreferences(): SharedPreferences = appPreferences

/**
 * The JvmName keeps this Java-facing name distinct from the extension's, and both return the
 * delegated appPreferences.
 */
@JvmName("getAppPreferencesOf")
fun getAppPreferences(context: Context): SharedPreferences = context.appPreferences

fun Context.getAppPreferences2(): SharedPreferences = appPreferences

@JvmName("getAppPreferences2Of")
fun getAppPreferences2(context: Context): SharedPreferences = context.appPreferences

@JvmName("musicVolumeLevel")
fun AudioManager.getMusicVolume(): Int = musicVolume

@JvmName("maxMusicVolumeLevel")
fun AudioManager.getMaxMusicVolume(): Int = maxMusicVolume

@JvmName("musicVolumeOf")
fun getMusicVolume(audioManager: AudioManager): Int = audioManager.musicVolume

@JvmName("maxMusicVolumeOf")
fun getMaxMusicVolume(audioManager: AudioManager): Int = audioManager.maxMusicVolume

/** Callers reach the device flag through this name. */
object ContextUtils {
    /**
     * The fully qualified name reaches the top-level property, which this member function of the
     * same name would otherwise shadow.
     */
    fun isDeviceFlagSet(): Boolean = app.utils.isDeviceFlagSet
}

/** Starts the screen through the launcher, sliding up from the bottom. */
fun ActivityResultLauncher<Intent>.launchWithTransition(activity: Context, intent: Intent) = launchSplitVertical(activity, intent)

/** Opens the paywall through the launcher, sliding up from the bottom. */
fun ActivityResultLauncher<Intent>.launchPaywall(activity: Context, intent: Intent) = launchSplitVertical(activity, intent)

/** Callers reach the launcher helpers through this name. */
object LauncherUtils {
    // Forwards to launchSplitVertical, so the same API-level branching applies.
    fun startActivityWithTransition(launcher: ActivityResultLauncher<Intent>, activity: Context, intent: Intent) =
        launcher.launchSplitVertical(activity, intent)
}

/** The uri of the raw resource of that name in the app's package. */
fun Context.getRawUri(resourceName: String): Uri = Uri.parse("android.resource://$packageName/raw/$resourceName")

/** The plan's name and price put into the given text. */
fun formatPlanPrice(context: Context, planName: String, planPrice: String, textRes: Int): String =
    context.getString(textRes, planName, planPrice)
