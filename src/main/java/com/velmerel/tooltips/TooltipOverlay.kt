/*
 * Draws a dimming layer over the whole view, with a transparent hole over the anchor view's
 * visible area, to highlight that view. Each dispatchDraw call rebuilds an offscreen bitmap of the
 * view's current size through buildOverlay and draws it at the origin. Changes to anchor or
 * overlayColor therefore show up on the next redraw.
 */
package com.velmerel.tooltips

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import androidx.core.graphics.createBitmap
import androidx.core.graphics.toColorInt
import ui.OverlayShapes
import ui.StaticHolder
import com.velmerel.utils.dpToPx
import kotlin.math.roundToInt

class TooltipOverlay @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : View(context, attrs, defStyle) {

    var anchor: View? = null
    var shape: StaticHolder = OverlayShapes
    private var overlayBitmap: Bitmap? = null
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isAntiAlias = true
        isFilterBitmap = true
        isDither = true
    }
    private val clearPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isAntiAlias = true
        isFilterBitmap = true
        isDither = true
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        color = Color.TRANSPARENT
        style = Paint.Style.STROKE
        strokeWidth = 1.dpToPx(context).toFloat()
    }

    var overlayColor: Int = "#B3000000".toColorInt()

    private fun toAlpha(alpha: Float)= (255 * alpha).roundToInt()

    /**
     * The old bitmap is recycled before a new one of the current size is allocated, so only one
     * overlay bitmap is kept at a time.
     */
    private fun buildOverlay() {
        if (overlayBitmap?.isRecycled == false) overlayBitmap?.recycle()
        overlayBitmap = createBitmap(width, height)
        val canvas = Canvas(overlayBitmap!!)
        fillPaint.apply {
            // The new bitmap starts fully transparent, and SRC_OUT keeps the source wherever the
            // destination is transparent, so the rectangle below fills the whole bitmap with
            // overlayColor.
            xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OUT)
            alpha = toAlpha(0.7f)
            color = overlayColor
        }
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), fillPaint)
        anchor?.let { a ->
            val rect = Rect()
            // The anchor's rectangle comes from getGlobalVisibleRect, so only its currently
            // visible part is cut out.
            a.getGlobalVisibleRect(rect)
            fillPaint.apply {
                // CLEAR sets every pixel under the rectangle to zero, which punches the
                // see-through hole in the dimming layer.
                xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
                color = Color.TRANSPARENT
            }
            canvas.drawRect(rect, fillPaint)
        }
    }

    private fun getStatusBarHeight(): Int {
        val rect = Rect()
        val context = context
        if (context is Activity) {
            context.window.decorView.getWindowVisibleDisplayFrame(rect)
            return rect.top
        }
        return 0
    }

    override fun dispatchDraw(canvas: Canvas) {
        buildOverlay()
        // A null paint copies the bitmap's pixels, hole included, straight onto the canvas.
        overlayBitmap?.let { canvas.drawBitmap(it, 0f, 0f, null) }
    }

    override fun performClick(): Boolean {
        return super.performClick()
    }
}
