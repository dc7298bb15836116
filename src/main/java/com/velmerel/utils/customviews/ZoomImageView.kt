package com.velmerel.utils.customviews

import android.content.Context
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image the user can pinch to zoom (1x to 4x, around the fingers) and drag while zoomed, used
 * to place a picture behind a custom theme.
 */
class ZoomImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    private val imageMatrixState = Matrix()
    private var currentScale = 1f
    private var lastX = 0f
    private var lastY = 0f

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            val target = (currentScale * detector.scaleFactor).coerceIn(MIN_SCALE, MAX_SCALE)
            val factor = target / currentScale
            currentScale = target
            imageMatrixState.postScale(factor, factor, detector.focusX, detector.focusY)
            imageMatrix = imageMatrixState
            return true
        }
    })

    init {
        scaleType = ScaleType.MATRIX
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastX = event.x
                lastY = event.y
            }
            MotionEvent.ACTION_MOVE -> {
                if (!scaleDetector.isInProgress && currentScale > MIN_SCALE) {
                    imageMatrixState.postTranslate(event.x - lastX, event.y - lastY)
                    imageMatrix = imageMatrixState
                }
                lastX = event.x
                lastY = event.y
            }
            MotionEvent.ACTION_POINTER_UP -> {
                val remaining = if (event.actionIndex == 0) 1 else 0
                lastX = event.getX(remaining)
                lastY = event.getY(remaining)
            }
        }
        return true
    }

    /** True once the user has dragged the image through [onTouch]. */
    var isMovedImage = false
        private set

    /** Handles a touch forwarded from another view, as if it landed on this image. */
    fun onTouch(view: View, event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_MOVE) isMovedImage = true
        return onTouchEvent(event)
    }

    /** Starts zooming and dragging from [matrix], the matrix the caller has just set. */
    fun setMatrixZoomable(matrix: Matrix) {
        imageMatrixState.set(matrix)
    }

    /** Keeps the zoom scale in step with a scale the caller applied to the view. */
    fun setScaleValue(scale: Float) {
        currentScale = scale.coerceIn(MIN_SCALE, MAX_SCALE)
    }

    private companion object {
        const val MIN_SCALE = 1f
        const val MAX_SCALE = 4f
    }
}
