package app.model

import android.content.Context
import com.velmerel.model.WallpaperRefreshTime
import com.velmerel.model.WallpaperType

/**
 * The wallpaper label functions under the name the wallpaper screens call them by.
 */
object WallpaperLabels {
    fun getTypeLabel(context: Context, type: WallpaperType): String = app.model.getTypeLabel(context, type)

    fun getRefreshTimeLabel(context: Context, time: WallpaperRefreshTime): String =
        app.model.getRefreshTimeLabel(context, time)

    fun getRefreshTimeDescription(context: Context, time: WallpaperRefreshTime): String =
        app.model.getRefreshTimeDescription(context, time)
}
