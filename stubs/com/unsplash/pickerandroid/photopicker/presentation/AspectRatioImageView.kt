// Stand-in for com.github.unsplash:unsplash-photopicker-android (JitPack only, vendored in obfuscated
// form): an image view whose height follows the photo's aspect ratio.
package com.unsplash.pickerandroid.photopicker.presentation

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class AspectRatioImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatImageView(context, attrs) {

    private var aspectRatio = 0.0

    /** Height divided by width of the shown photo; 0 keeps the measured height. */
    fun setAspectRatio(width: Int, height: Int) {
        aspectRatio = if (width > 0) height.toDouble() / width else 0.0
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (aspectRatio > 0.0) {
            setMeasuredDimension(measuredWidth, (measuredWidth * aspectRatio).toInt())
        }
    }
}
