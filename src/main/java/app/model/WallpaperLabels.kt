/*
 * Turns wallpaper type and refresh time settings into localized labels and descriptions, each read
 * from its own string resource.
 */
package app.model

import android.content.Context
import app.resources.StringRes
import com.velmerel.model.WallpaperRefreshTime
import com.velmerel.model.WallpaperType

/**
 * The when has no else, so adding a WallpaperType case stops compilation until a label is mapped
 * here.
 */
fun getTypeLabel(context: Context, type: WallpaperType): String = when (type) {
    WallpaperType.Home -> context.getString(StringRes.wallpaperHome)
    WallpaperType.Lock -> context.getString(StringRes.wallpaperLock)
    WallpaperType.HomeAndLock -> context.getString(StringRes.wallpaperHomeAndLock)
}

/**
 * Matching is exhaustive in the same way, with one label resource for each refresh time.
 */
fun getRefreshTimeLabel(context: Context, time: WallpaperRefreshTime): String = when (time) {
    WallpaperRefreshTime.MorningAndEvening -> context.getString(StringRes.refreshMorningAndEvening)
    WallpaperRefreshTime.Hourly -> context.getString(StringRes.refreshHourly)
    WallpaperRefreshTime.OnceDay -> context.getString(StringRes.refreshOnceDay)
}

/**
 * Descriptions match the labels above. Case order differs, but that does not change the result.
 */
fun getRefreshTimeDescription(context: Context, time: WallpaperRefreshTime): String = when (time) {
    WallpaperRefreshTime.Hourly -> context.getString(StringRes.refreshHourlyDescription)
    WallpaperRefreshTime.MorningAndEvening -> context.getString(StringRes.refreshMorningAndEveningDescription)
    WallpaperRefreshTime.OnceDay -> context.getString(StringRes.refreshOnceDayDescription)
}
