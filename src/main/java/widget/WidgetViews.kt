/*
 * Extension helpers that set the fixed views of the quote widget layout, by id, on RemoteViews.
 * Icons are loaded as drawables, tinted with the given color and rendered to bitmaps, since
 * RemoteViews cannot carry a Drawable object. A drawable that fails to load leaves that button's
 * image unchanged.
 */
package widget

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.RemoteViews
import androidx.core.content.ContextCompat
import app.resources.IdIds
import app.resources.StringIds
import app.utils.ColorValue
import app.utils.DensityUtils

fun RemoteViews.setColorFilter(isVisible: Boolean, color: Int) {
    if (isVisible) {
        // setColorFilter is invoked by name on the remote view, so the id must refer to a view
        // whose setColorFilter(int) method is marked remotable.
        setInt(
            IdIds.colorFilter,
            "setColorFilter",
            color
        )
        setViewVisibility(IdIds.colorFilter, View.VISIBLE)
    } else {
        setViewVisibility(IdIds.colorFilter, View.GONE)
    }
}

fun RemoteViews.setFavoriteIcon(context: Context, isFavorite: Boolean,colorValue: ColorValue) {
    val drawable =ContextCompat.getDrawable(context,  if (isFavorite) StringIds.favoriteFilled else StringIds.favoriteOutline)
    if (drawable != null) {
        DensityUtils.tint(drawable, context, colorValue)
        setImageViewBitmap(IdIds.favoriteButton, DensityUtils.toBitmap(drawable))
    }
}

fun RemoteViews.setShareIcon(context: Context,colorValue: ColorValue) {
    val shareDrawable = ContextCompat.getDrawable(context, StringIds.shareIcon)
    if (shareDrawable != null) {
        DensityUtils.tint(shareDrawable, context, colorValue)
        setImageViewBitmap(IdIds.shareButton, DensityUtils.toBitmap(shareDrawable))
    }
}

fun RemoteViews.setBackgroundColor(color: Int) {
    setInt(IdIds.background,"setBackgroundColor",color)
}


fun RemoteViews.setImageBitmap(bitmap: Bitmap?) {
    // A null overlay skips the call and keeps whatever image the layout already has.
    if (bitmap != null)
        setImageViewBitmap(IdIds.overlayImage, bitmap)
}

fun RemoteViews.setQuoteVisible(visible: Boolean) {
    setViewVisibility(IdIds.quoteImage, if (visible) View.VISIBLE else View.GONE)
}

fun RemoteViews.setLogoVisible(visible: Boolean) {
    setViewVisibility(IdIds.logo, if (visible) View.VISIBLE else View.GONE)
}

fun RemoteViews.setQuoteImage(bitmap: Bitmap) {
    setImageViewBitmap(IdIds.quoteImage, bitmap)
}
