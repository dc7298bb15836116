package app.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.View
import androidx.core.graphics.drawable.DrawableCompat
import kotlin.math.roundToInt

/**
 * Density conversions and drawable helpers for views and widgets.
 */
object DensityUtils {
    fun dpToPx(dp: Int, context: Context): Int = dpToPx(dp.toFloat(), context)

    fun dpToPx(dp: Float, context: Context): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics).roundToInt()

    fun tint(drawable: Drawable, context: Context, color: ColorValue) {
        DrawableCompat.setTint(drawable.mutate(), color.toAndroidColor(context))
    }

    /**
     * Draws the drawable at its intrinsic size (1px when it has none) into a new bitmap.
     */
    fun toBitmap(drawable: Drawable): Bitmap {
        val width = drawable.intrinsicWidth.coerceAtLeast(1)
        val height = drawable.intrinsicHeight.coerceAtLeast(1)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

    fun adaptiveIconToBitmap(icon: Drawable): Bitmap = toBitmap(icon)

    fun show(view: View) {
        view.visibility = View.VISIBLE
    }
}
