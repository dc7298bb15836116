/*
 * A RelativeLayout that is Checkable: setChecked stores the flag and refreshes drawable state, and
 * onCreateDrawableState merges state_checked in while the flag is set, so state-list backgrounds
 * follow it.
 */
package com.velmerel.utils.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Checkable
import android.widget.RelativeLayout

class CheckableRelativeLayout(context: Context, attrs: AttributeSet?) :
  RelativeLayout(context, attrs), Checkable {

  companion object {
    private val CHECKED_STATE_SET = intArrayOf(android.R.attr.state_checked)
  }

  private var isChecked = false

  override fun isChecked(): Boolean = isChecked

  override fun onCreateDrawableState(extraSpace: Int): IntArray {
    // Reserves one extra slot so state_checked can be merged into the returned array.
    val drawableState = super.onCreateDrawableState(extraSpace + 1)
    if (isChecked) {
      View.mergeDrawableStates(drawableState, CHECKED_STATE_SET)
    }
    return drawableState
  }

  override fun setChecked(checked: Boolean) {
    isChecked = checked
    // Without this, drawables keep the old state until something else refreshes.
    refreshDrawableState()
  }

  override fun toggle() {
    setChecked(!isChecked)
  }
}
