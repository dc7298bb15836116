/*
 * Settings row that inflates an icon, a title and an arrow image into this horizontal
 * LinearLayout. XML attributes are applied once in init straight to the bound views. The icon and
 * title properties update the same views when set from code. The XML path does not write those
 * properties, so they keep 0 and an empty string until assigned.
 */
package com.velmerel.utils.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.velmerel.facts.R
import com.velmerel.utils.setVisible
import databinding.ViewSettingsItemBinding

class SettingsItemView @JvmOverloads constructor(context: Context,
  attrs: AttributeSet?,
  defStyleAttr: Int = R.attr.settingsItemStyle,
  defStyleRes: Int = R.style.MenuRowContainerStyle
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {
    private val binding = ViewSettingsItemBinding.inflate(LayoutInflater.from(context), this)
    /**
     * An id of 0 sets no image and passes false to setVisible for the icon.
     */
    var icon = 0
    set(value) {
        binding.icon.setImageResource(value)
        binding.icon.setVisible(value != 0
        )
        field = value
    }
    var title = ""
    set(value) {
        binding.txtTitle.text = value
        field = value
    }
    init {
        orientation = HORIZONTAL
        if (attrs != null) {
            context.obtainStyledAttributes(
                attrs,
                R.styleable.SettingsItemView,
                defStyleAttr,
                defStyleRes
            )
              .apply {
                  val idDrawable = getResourceId(
                    R.styleable.SettingsItemView_siIcon,
                    0
                  )
                  binding.icon.setImageResource(idDrawable)
                  binding.icon.setVisible(idDrawable != 0
                  )
                  binding.txtTitle.text = getString(
                    R.styleable.SettingsItemView_siTitle
                  )
                  // siDrawBottomBar, which defaults to true, controls imgArrowFavorites.
                  binding.imgArrowFavorites.setVisible(getBoolean(
                    R.styleable.SettingsItemView_siDrawBottomBar,
                    true
                  ))
                  // -1 marks an absent siIconSize and leaves the icon's layout size untouched.
                  // Otherwise the one value sets both width and height, and the params are
                  // reassigned so the layout updates.
                  val iconSize = getDimensionPixelOffset(
                    R.styleable.SettingsItemView_siIconSize,
                    -1
                  )
                  if (iconSize != -1) {
                      binding.icon.layoutParams =
                          (binding.icon.layoutParams as LayoutParams).apply {
                              height = iconSize
                              width = iconSize
                          }
                  }
                  // siIconTint defaults to true; false removes any tint on the icon.
                  val disableTint = !getBoolean(
                    R.styleable.SettingsItemView_siIconTint,
                    true
                  )
                  if (disableTint) binding.icon.imageTintList = null
              }
              .recycle()
        }

    }
}
