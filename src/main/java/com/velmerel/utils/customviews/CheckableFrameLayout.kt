/*
 * Frame container that can be checked, toggled, or set from the android:checked XML attribute, and
 * exposes that state to drawables as state_checked so selectors in its background or foreground
 * can react. Every change goes through setChecked, which refreshes the drawable state.
 */
package com.velmerel.utils.customviews

import android.content.Context
import android.util.AttributeSet
import android.widget.Checkable
import android.widget.FrameLayout

// FrameLayout that implements Checkable and adds the checked state to its drawable state.
class CheckableFrameLayout(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs), Checkable {

    private var checked = false

    override fun setChecked(value: Boolean) {
        checked = value
        refreshDrawableState()
    }

    override fun isChecked() = checked

    override fun toggle() { setChecked(!checked) }

    /**
     * Asks the parent for one spare slot so state_checked fits when merged; when unchecked, the
     * array is returned without it.
     */
    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        val drawableState = super.onCreateDrawableState(extraSpace + 1)
        if (checked) mergeDrawableStates(drawableState, CHECKED_STATE_SET)
        return drawableState
    }

    companion object {
        private val CHECKED_STATE_SET = intArrayOf(android.R.attr.state_checked)
    }

    init {
        if (attrs != null) {
            val arr = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.checked), 0, 0)
            val initialChecked = arr.getBoolean(0, false)
            arr.recycle()

            setChecked(initialChecked)
        }
    }
}
