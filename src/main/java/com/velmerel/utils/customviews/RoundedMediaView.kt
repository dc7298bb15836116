/*
 * Clips a native-ad MediaView to a rectangle with rounded top corners, rebuilding the clip path on
 * every onDraw before MediaView draws.
 */
package com.velmerel.utils.customviews

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import com.google.android.gms.ads.nativead.MediaView
import resources.R

class RoundedMediaView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : MediaView(context, attrs, defStyleAttr) {

    override fun onDraw(canvas: Canvas) {
        val path = Path()
        val radius = resources.getDimensionPixelSize(R.dimen.corner_radius)
        // Radii come in x,y pairs for top-left, top-right, bottom-right and bottom-left, so the
        // first four values round the top corners. Clipping before super.onDraw confines the media
        // to this shape.
        path.addRoundRect(
            RectF(0f, 0f, width.toFloat(), height.toFloat()),
            floatArrayOf(
                radius.toFloat(),
                radius.toFloat(),
                radius.toFloat(),
                radius.toFloat(),
                0f, 0f, 0f, 0f
            ), // Rounded corners only on the top
            Path.Direction.CW
        )
        canvas.clipPath(path)
        super.onDraw(canvas)
    }
}
