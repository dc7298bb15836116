/*
 * Card view that sets its height from its width: the height spec from the parent is replaced by
 * the width divided by 0.6.
 */
package com.velmerel.utils.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.cardview.widget.CardView
import kotlin.math.roundToInt

class AspectRatioCardView(context: Context,
  attrs: AttributeSet?
) : CardView(context, attrs) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec).toFloat()
        val height = MeasureSpec.getSize(heightMeasureSpec).toFloat()
        val desiredRatio = 0.6f

        // Example: a 300 px width gives 300 / 0.6 = 500 px, forced as an EXACTLY spec so the card
        // takes exactly that height.
        val newHeight = (width / desiredRatio).roundToInt()
        val newHeightSpec = MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY)
        super.onMeasure(widthMeasureSpec, newHeightSpec)
    }
}
