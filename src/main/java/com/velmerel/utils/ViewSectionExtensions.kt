package com.velmerel.utils

import android.view.View

/**
 * Shows the views of one settings section together: the section (its rows and its header) stays
 * visible while at least one of its rows is wired to an action, and is hidden as a whole otherwise.
 * Call it after the click listeners are set.
 */
fun Array<View>.adjustVisibility() {
  val visibility = if (any { it.hasOnClickListeners() }) View.VISIBLE else View.GONE
  forEach { it.visibility = visibility }
}
