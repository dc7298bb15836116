/*
 * Vertical layout that styles its visible children as one grouped block, giving each child a
 * background chosen by its place in the group: single, top, inner or bottom. The four background
 * resources are read once at construction. When attributes are given they come from the
 * BlockLinearLayout styleable; otherwise all four are set to the theme's selectableItemBackground.
 * They are applied in dispatchDraw after the children have drawn, so the choice follows whichever
 * children are visible at each draw pass.
 */
package com.velmerel.utils.customviews

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.widget.LinearLayout
import androidx.core.view.children
import com.velmerel.facts.R

class BlockLinearLayout @JvmOverloads constructor(context: Context,
  attrs: AttributeSet?,
  defStyleAttr: Int = R.attr.settingsBlockStyle,
  defStyleRes: Int = 0) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

  /**
   * Roles a visible child can take; every role gets an entry in backgroundByPosition during
   * construction, which the non-null assertions in dispatchDraw rely on.
   */
  enum class BlockPosition { Single, Top, Inner, Bottom }

  companion object

  private val backgroundByPosition: MutableMap<BlockPosition, Int> = mutableMapOf()

  init {
    loadAttributes(attrs, defStyleAttr, defStyleRes)
  }

  private fun loadAttributes(attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
    setWillNotDraw(false)
    orientation = VERTICAL

    if (attrs != null) {
      context.obtainStyledAttributes(attrs, R.styleable.BlockLinearLayout, defStyleAttr, defStyleRes)
        .apply {
          // A missing attribute gives 0, and setBackgroundResource(0) later removes that child's
          // background.
          backgroundByPosition[BlockPosition.Single] = getResourceId(R.styleable.BlockLinearLayout_singleBlock, 0)
          backgroundByPosition[BlockPosition.Top] = getResourceId(R.styleable.BlockLinearLayout_topBlock, 0)
          backgroundByPosition[BlockPosition.Inner] = getResourceId(R.styleable.BlockLinearLayout_innerBlock, 0)
          backgroundByPosition[BlockPosition.Bottom] = getResourceId(R.styleable.BlockLinearLayout_bottomBlock, 0)
        }.recycle()
    } else {
      applyDefaultBackgrounds()
    }
  }

  private fun applyDefaultBackgrounds() {
    val default = defaultBackground
    BlockPosition.values().forEach { blockPosition ->
      backgroundByPosition[blockPosition] = default
    }
  }

  private val defaultBackground: Int
    get() {
      val outValue = TypedValue()
      context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
      return outValue.resourceId
    }

  override fun dispatchDraw(canvas: Canvas) {
    super.dispatchDraw(canvas)
    Log.d("BlockLinearLayout", "dispatchDraw() called with: canvas = $canvas")
    val visibleChildren = children
      .filter { it.visibility == VISIBLE }
      .toList()
    // With one visible child it takes Single; with two, index 0 is Top and index 1 Bottom; with
    // four, Top, Inner, Inner, Bottom. No visible children leaves the loop with nothing to do.
    when (visibleChildren.size) {
      1 -> {
        visibleChildren.firstOrNull()?.setBackgroundResource(backgroundByPosition[BlockPosition.Single]!!)
      }
      else -> {
        visibleChildren.forEachIndexed { index, view ->
          val background =
            when (index) {
              0 -> {
                backgroundByPosition[BlockPosition.Top]!!
              }
              visibleChildren.lastIndex -> {
                backgroundByPosition[BlockPosition.Bottom]!!
              }
              else -> {
                backgroundByPosition[BlockPosition.Inner]!!
              }
            }
          view.setBackgroundResource(background)
        }
      }
    }
  }
}
