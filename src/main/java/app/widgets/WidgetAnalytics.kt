/*
 * Sends widget analytics events as AnalyticsManager extensions, each building a parameter map and
 * passing it to registerAction under an event name. The read and action events turn the widget's
 * selected theme ids into names using the theme repository's cached themes, and label the
 * selection kind as mix, random or single. The bitmap event records text size, scaling iterations,
 * the default launcher package and the sizes of whichever bitmaps are present.
 */
package app.widgets

import android.graphics.Bitmap
import app.quote.model.ThemeSelection
import app.quote.model.selectionsOf
import app.utils.DeviceUtils
import com.velmerel.Quotes
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.AppContextHolder
import com.velmerel.managers.LanguageManager
import com.velmerel.model.UserQuote
import com.velmerel.model.Widget

fun AnalyticsManager.trackReadQuote(quote: UserQuote, widget: Widget, isDefaultRadius: Boolean) {
    val themeRepository = AppContextHolder.themeRepository()
    val themes = widget.themeSelected.selectionsOf()
    // Only themes already in the cache are matched, so ids missing from it add no name, and an
    // empty cache gives an empty list.
    val themeList = themeRepository.getCachedThemes()
        .filter { themes.contains(it.id) }
    val themeNames = themeList.map { it.name }
    // Two or more categories report "Mix", exactly one reports its id, and none reports an empty
    // string.
    val category = if(widget.categoriesWidget.size>1){
        "Mix"
    } else{
        widget.categoriesWidget.firstOrNull()?.id ?: ""
    }
    val theme = when (widget.themeSelected) {
        is ThemeSelection.Mix -> "mix"
        is ThemeSelection.Random -> "random"
        is ThemeSelection.Single -> "single"
    }
    registerAction(
        "Read Quote", mapOf(
            "Quote" to quote.quote,
            "Quote Id" to quote.id,
            "Category" to category,
            "Collection" to null,
            "Theme" to theme,
            "Theme List" to themeNames,
            "Context" to "Widget",
            "Is Read" to isDefaultRadius.toString(),
            "Origin" to quote.origin,
            "Quote Source" to quote.origin
        )
    )
}

fun AnalyticsManager.trackWidgetBitmaps(
    backgroundBitmap: Bitmap?,
    scaledFontBitmap: Bitmap?,
    scaleIterations: Int,
    widget: Widget,
) {
    // Values are typed Any, so a null launcher package has to be replaced, and a missing bitmap
    // leaves its width and height keys out.
    val params = mutableMapOf<String, Any>()
    params["Text Size"] = widget.txtSize.toString()
    params["scaleIterations"] = scaleIterations
    params["Home Launcher"] =
        DeviceUtils.getDefaultLauncherPackage(Quotes.appContext()) ?: ""

    if (backgroundBitmap != null) {
        params["backgroundBitmapWidth"] = backgroundBitmap.width
        params["backgroundBitmapHeight"] = backgroundBitmap.height
    }
    if (scaledFontBitmap != null) {
        params["fontBitmapWidth"] = scaledFontBitmap.width
        params["fontBitmapHeight"] = scaledFontBitmap.height
    }
    registerAction("Widget Bitmaps", params)
}

fun AnalyticsManager.trackWidgetAction(action: String, widget: Widget) {
    val themeRepository = AppContextHolder.themeRepository()
    val themes = widget.themeSelected.selectionsOf()
    val themeList = themeRepository.getCachedThemes()
        .filter { themes.contains(it.id) }
    val themeNames = themeList.map { it.name }
    val theme = when (widget.themeSelected) {
        is ThemeSelection.Mix -> "mix"
        is ThemeSelection.Random -> "random"
        is ThemeSelection.Single -> "single"
    }
    // Category names are sent with their language suffix removed.
    val categories = widget.categories.map { LanguageManager.stripLanguageSuffix(it) }

    registerAction(
        action, mapOf(
            "Text Size" to widget.txtSize,
            "Type" to widget.type,
            "Time" to widget.updateTime,
            "Theme" to theme,
            "Theme List" to themeNames,
            "Actions" to widget.actions,
            "Categories" to categories,
            "Home Launcher" to DeviceUtils.getDefaultLauncherPackage(AppContextHolder.getContext()),
            "Border" to if (widget.showBorder) "Yes" else "No"
        )
    )

}
