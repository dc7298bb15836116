package com.velmerel.view.categories

import android.widget.TextView
import androidx.annotation.DrawableRes

/** Shows the drawable [iconRes] at the start of the button's text. */
internal fun TextView.setIcon(@DrawableRes iconRes: Int) {
    setCompoundDrawablesRelativeWithIntrinsicBounds(iconRes, 0, 0, 0)
}
