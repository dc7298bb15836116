/*
 * Lays out a title text, an indicator and a themed section inside a ConstraintLayout. The title
 * and showIndicator properties read and write the inflated children directly and get their
 * starting values from XML attributes at construction. Assigning themeConfig styles a second text
 * view and the themed row through applyTheme.
 */
package com.velmerel.utils.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.velmerel.facts.R
import com.velmerel.model.Theme
import com.velmerel.utils.applyThemeToTextView
import com.velmerel.utils.makeInvisible
import com.velmerel.utils.setPlainText
import com.velmerel.utils.show
import databinding.TitleImageRowBinding

class TitleImageRowView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    private val binding: TitleImageRowBinding = TitleImageRowBinding.inflate(LayoutInflater.from(context), this)

    init {
        applyAttributes(attrs, defStyle)
    }

    private fun applyAttributes(attrs: AttributeSet?, defStyle: Int) {
        attrs?.let {
            val a = context.obtainStyledAttributes(it, R.styleable.TitleImageRowView, defStyle, 0)
            a.getString(3)?.let { title = it }
            showIndicator = a.getBoolean(2, true)
            a.recycle()
        }
    }

    var title: String
        get() = binding.titleText.text.toString()
        set(value) = binding.titleText.setText(value)

    /**
     * Every assignment reapplies the theme, even for the same pair, and assigning null keeps
     * whatever styling was applied before.
     */
    var themeConfig: Pair<Theme, String>? = null
        set(value) {
            field = value
            applyTheme()
        }

    private fun applyTheme() {
        val (theme, text) = themeConfig ?: return
        // This is binding.title, not binding.titleText, so the themed text and the title property
        // live in different views.
        val themedTextView = binding.title
        themedTextView.applyThemeToTextView(theme)
        themedTextView.setPlainText(theme, text)
        // This fades the text to full opacity from its current alpha, and nothing visible happens
        // if the alpha is already 1.
        themedTextView.animate().alpha(1f)
        binding.themedRow.configure(theme, false)
    }

    var showIndicator: Boolean
        get() = binding.indicator.isVisible
        set(value) = if (value) binding.indicator.show() else binding.indicator.makeInvisible()


}
