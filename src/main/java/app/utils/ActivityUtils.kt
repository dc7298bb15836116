/*
 * Activity and Context extensions for screen transitions, window measurements, analytics screen
 * names, app-wide theme and locale, and a custom snackbar. Starting a screen always writes its
 * SwipeDirection into the intent. Below API 34 the start also passes an options bundle. Finishing
 * turns the direction into an animation pair and hands it to finishWithAnimations, whose call
 * order depends on the API level. Theme and locale helpers read SettingsManager and pass the
 * result to AppCompatDelegate. The ActivityUtils object forwards to these extensions for callers
 * that use static calls.
 */
package app.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Build
import android.util.DisplayMetrics
import android.util.Size
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowManager
import android.widget.FrameLayout
import com.velmerel.utils.show
import androidx.activity.result.ActivityResultLauncher
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.core.os.LocaleListCompat
import com.google.android.material.snackbar.Snackbar
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.LanguageManager
import com.velmerel.managers.SettingsManager
import app.resources.AttrIds
import app.resources.BoolIds
import app.resources.ColorIds
import app.resources.DrawableIds
import databinding.ShareSnackbarBinding

/**
 * Finishes with the same enter and exit animation pair that applyExitTransition sets for screens
 * that call finish() themselves.
 */
fun Activity.finishWithDefaultTransition() =
    finishWithAnimations(this, AttrIds.activityEnterAnim to AttrIds.activityExitAnim)

fun Activity.finishWithTransition(transitionType: SwipeDirection = SwipeDirection.None) {
    // None maps to the pair 0 and 0, which the platform takes as no animation; Vertical pairs with
    // the default dimensions and Horizontal with the reverse ones, matching the options used when
    // starting.
    val dimensions = when (transitionType) {
        SwipeDirection.None -> 0 to 0
        SwipeDirection.Vertical -> getDefaultDimensions()
        SwipeDirection.Horizontal -> getReverseDimensions()
    }
    finishWithAnimations(this, dimensions)
}

/**
 * Extension function to retrive a string metadata and ignore warnings
 */
@Suppress("deprecation")
fun Activity.getMetaDataString(key: String): String? {
    // API 33 and above need the ComponentInfoFlags overload; older levels use the deprecated
    // int-flag call. The result is null when the activity declares no meta-data bundle or lacks
    // the key.
    val info = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        packageManager.getActivityInfo(
            componentName,
            PackageManager.ComponentInfoFlags.of(PackageManager.GET_META_DATA.toLong())
        )
    } else {
        packageManager.getActivityInfo(componentName, PackageManager.GET_META_DATA)
    }
    return info.metaData?.getString(key, null)
}

/**
 * An explicit screenName wins over the manifest "screen_name" meta-data; if neither exists nothing
 * is logged. For example, the name Home is sent as the action "Home - Viewed".
 */
fun Activity.logScreenView(screenName: String? = null, params: Map<String, Any?> = mapOf()) {
    (screenName ?: getMetaDataString("screen_name"))?.let {
        AnalyticsManager.registerAction("$it - Viewed", params)
    }
}

/**
 * Uses the same name lookup as logScreenView, but reports through
 * AnalyticsManager.trackCloseButtonTapped; with no name nothing is sent.
 */
fun Activity.logScreenEvent(screenName: String? = null, params: Map<String, Any?> = mapOf()) {
    (screenName ?: getMetaDataString("screen_name"))?.let {
        AnalyticsManager.trackCloseButtonTapped(it, params)
    }
}

/**
 * On API 30 and above the system bar insets are taken off the current window bounds. For example,
 * a height of 2400 with a top inset of 80 and a bottom inset of 48 gives 2272.
 */
fun Activity.getUsableHeight(): Int {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        val metrics = windowManager.currentWindowMetrics
        val insets = metrics.windowInsets
            .getInsets(WindowInsets.Type.systemBars())

        metrics.bounds.height() - insets.top - insets.bottom
    } else {
        // Below API 30 the deprecated display metrics supply heightPixels as is, with no insets
        // subtracted here.
        val size = DisplayMetrics()
        @Suppress("DEPRECATION")
        windowManager.defaultDisplay.getMetrics(size)
        size.heightPixels
    }
}

fun Activity.getUsableWidth(): Int {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        val metrics = windowManager.currentWindowMetrics
        val insets = metrics.windowInsets
            .getInsets(WindowInsets.Type.systemBars())

        metrics.bounds.width() - insets.left - insets.right
    } else {
        val size = DisplayMetrics()
        @Suppress("DEPRECATION")
        windowManager.defaultDisplay.getMetrics(size)
        size.widthPixels
    }
}

/**
 * Unlike getUsableHeight and getUsableWidth, system bars are not subtracted; below API 30 the real
 * metrics give the full display size.
 */
fun Activity.getWindowSize(): Size {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        val metrics = windowManager.currentWindowMetrics
        val bounds = metrics.bounds

        Size(bounds.width(), bounds.height())
    } else {
        val size = DisplayMetrics()
        @Suppress("DEPRECATION")
        windowManager.defaultDisplay.getRealMetrics(size)
        Size(size.widthPixels, size.heightPixels)
    }
}

/**
 * Uses the maximum window metrics, so the size can be larger than getWindowSize while the window
 * does not fill the display; works from any Context.
 */
fun Context.getScreenSize(): Size {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        val windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val metrics = windowManager.maximumWindowMetrics

        val bounds = metrics.bounds
        return Size(bounds.width(), bounds.height())
    } else {
        val size = DisplayMetrics()
        @Suppress("DEPRECATION")
        (getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getRealMetrics(
            size
        )

        return Size(size.widthPixels, size.heightPixels)
    }
}

fun applyDarkModeSetting() {
    val nightMode =
        if (SettingsManager.isDarkMode()) AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_NO
    AppCompatDelegate.setDefaultNightMode(nightMode)
}

/**
 * The default language is stored only on the first run, and the flag is cleared after it is saved.
 * The stored language tag is applied as the app locale on every call.
 */
fun applyStoredSettings() {
    if (SettingsManager.isLanguageFirst()) {
        val language = LanguageManager.getDefaultLanguage()
        SettingsManager.setLanguage(language)
        SettingsManager.disableLanguageFirst()
    }

    val locales = LocaleListCompat.forLanguageTags(SettingsManager.getLanguage())
    AppCompatDelegate.setApplicationLocales(locales)
}

/**
 * On API 34 and above the close transition is registered before finish(). Older levels require
 * overridePendingTransition right after finish(), so the order of the two calls differs by branch.
 */
private fun finishWithAnimations(activity: Activity, animations: Pair<Int, Int>) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
        activity.overrideActivityTransition(
            Activity.OVERRIDE_TRANSITION_CLOSE,
            animations.first,
            animations.second
        )
        activity.finish()
    } else {
        activity.finish()
        activity.overridePendingTransition(animations.first, animations.second)
    }
}

@Suppress("DEPRECATION")
internal fun Context.showSnackbar(
    message: String, @DrawableRes icon: Int? = null,
    bitmap: Bitmap? = null,
    actionText: String? = null, action: (() -> Unit)? = null,
    duration: Int = Snackbar.LENGTH_LONG
) {
    // Returns without showing anything when the Context is not an Activity or the content view
    // cannot be found.
    if (this !is Activity) return

    val layout = findViewById<View>(android.R.id.content) ?: return

    // The custom layout is inflated without a parent and then added inside the Snackbar's own
    // view, beside its default content.
    val binding = ShareSnackbarBinding.bind(View.inflate(this, BoolIds.snackbarLayout, null))

    val snackbarBottomMargin =
        resources.getDimensionPixelSize(DrawableIds.snackbarBottomMargin)

    Snackbar.make(layout, "", duration).apply {
        setAnimationMode(1)
        addCallback(object : Snackbar.Callback() {
            override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                super.onDismissed(transientBottomBar, event)
            }
        })
        view.setBackgroundColor(ContextCompat.getColor(this@showSnackbar, ColorIds.snackbarBackground))

        (view as ViewGroup).addView(binding.root)
    }.also { snack ->
        binding.message.text = message
        icon?.let {
            binding.icon.setImageResource(it)
            binding.icon.show()
        }
        bitmap?.also {
            binding.image.show()
            binding.image.setImageBitmap(it)
        }
        // The action button stays hidden unless both the text and the callback are given.
        if (actionText != null && action != null) {
            binding.btnAction.show()
            binding.btnAction.text = actionText
            binding.btnAction.setOnClickListener(SnackbarActionListener(action, snack))
        }

        // Both casts require the snackbar view's layout params to be FrameLayout.LayoutParams;
        // other params throw ClassCastException. The width becomes wrap-content so the bar sizes
        // to its content.
        with(snack.view.layoutParams as ViewGroup.MarginLayoutParams) {
            width = ViewGroup.LayoutParams.WRAP_CONTENT
            snack.view.layoutParams = this
        }

        // Centres the bar horizontally at the bottom, raised by the configured margin.
        with(snack.view.layoutParams as FrameLayout.LayoutParams) {
            gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
            bottomMargin = snackbarBottomMargin
            snack.view.layoutParams = this
        }
        // Shown only after the content and layout are set, so the first frame already has the
        // final size.
        snack.show()
    }
}

/**
 * Dispatches on the direction; None starts the intent without adding the transition extra.
 */
fun Context.startActivityWithTransition(intent: Intent, transitionType: SwipeDirection) {
    when (transitionType) {
        SwipeDirection.Horizontal -> startActivityHorizontal(intent)
        SwipeDirection.Vertical -> startActivityVertical(intent)
        SwipeDirection.None -> startActivity(intent)
    }
}

/**
 * On API 34 and above only the intent extra carries the transition; below that the default options
 * bundle is passed as well.
 */
fun Context.startActivityVertical(intent: Intent) {
    val updatedIntent = intent.withTransition(SwipeDirection.Vertical)

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
        startActivity(updatedIntent)
    } else {
        startActivity(updatedIntent, makeDefaultOptions().toBundle())
    }
}

/**
 * Same as startActivityVertical, but with the Horizontal extra and the reverse options bundle.
 */
fun Context.startActivityHorizontal(intent: Intent) {
    val updatedIntent = intent.withTransition(SwipeDirection.Horizontal)

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
        startActivity(updatedIntent)
    } else {
        startActivity(updatedIntent, makeReverseOptions().toBundle())
    }
}

/**
 * Writes the transition the started screen plays into the intent, read back by ScreenAnimation.
 */
fun Intent.withTransition(transitionType: SwipeDirection): Intent =
    putExtra(AppConstants.EXTRA_TRANSITION_TYPE, transitionType)

/**
 * Static entry points to the activity helpers of this file.
 */
object ActivityUtils {
    fun startActivityWithTransition(context: Context, intent: Intent, transitionType: SwipeDirection) =
        context.startActivityWithTransition(intent, transitionType)

    fun startActivityVertical(context: Context, intent: Intent) = context.startActivityVertical(intent)

    fun startActivityHorizontal(context: Context, intent: Intent) = context.startActivityHorizontal(intent)

    fun finishActivityVertical(activity: Activity) = activity.finishWithTransition(SwipeDirection.Vertical)

    fun finishActivityHorizontal(activity: Activity) = activity.finishWithTransition(SwipeDirection.Horizontal)

    // Finishes the activity itself, unlike applyExitTransition and navigateBack, which leave
    // finish() to the caller.
    fun applyCloseTransition(activity: Activity) = activity.finishWithDefaultTransition()

    /** The close animation of a screen whose caller calls finish() itself. */
    fun applyExitTransition(activity: Activity) =
        activity.overridePendingTransition(AttrIds.activityEnterAnim, AttrIds.activityExitAnim)

    /** Back from an onboarding step: the same exit animation; the caller finishes. */
    fun navigateBack(activity: Activity) = applyExitTransition(activity)

    fun applyDarkModeSetting() = app.utils.applyDarkModeSetting()

    fun showSnackbar(context: Context, message: String, thumbnailBitmap: Bitmap? = null) =
        context.showSnackbar(message, bitmap = thumbnailBitmap)

    // Starts the intent through launchSplitVertical on the given result launcher.
    fun launch(launcher: ActivityResultLauncher<Intent>, context: Context, intent: Intent) =
        launcher.launchSplitVertical(context, intent)
}
