/*
 * A horizontal, vertically centred row showing a title, a detail text and an indicator. Each of
 * these is a property that reads and writes the inflated child views directly, and XML attributes
 * are copied into those properties once, at construction.
 */
package com.velmerel.utils.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.view.isVisible
import com.velmerel.facts.R
import com.velmerel.utils.makeInvisible
import com.velmerel.utils.show
import databinding.TitleDetailRowBinding

class TitleDetailRowView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    /**
     * This must stay above the init block, because initializers and init blocks run in order and
     * applyAttributes reaches binding through the properties.
     */
    private val binding = TitleDetailRowBinding.inflate(LayoutInflater.from(context), this)

    init {
        applyAttributes(attrs, defStyle)
    }

    private fun applyAttributes(attrs: AttributeSet?, defStyle: Int) {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        attrs?.let {
            val a = context.obtainStyledAttributes(it, R.styleable.TitleDetailRowView, defStyle, 0)
            a.getString(3)?.let { title = it }
            a.getString(0)?.let { detail = it }
            // A missing attribute means true, so the indicator shows unless the layout turns it
            // off, while missing strings above leave the texts as inflated.
            showIndicator = a.getBoolean(2, true)
            a.recycle()
        }
    }

    var title: String
        get() = binding.title.text.toString()
        set(value) = binding.title.setText(value)

    var detail: String
        get() = binding.detail.text.toString()
        set(value) = binding.detail.setText(value)

    var showIndicator: Boolean
        get() = binding.indicator.isVisible
        set(value) = if (value) binding.indicator.show() else binding.indicator.makeInvisible()
}
