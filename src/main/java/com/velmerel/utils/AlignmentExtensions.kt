package com.velmerel.utils

import android.content.Context
import android.view.Gravity
import android.view.View
import app.model.TextAlignment
import app.model.VerticalAlign

/** The View text alignment for a theme alignment; natural follows the text direction like left. */
fun TextAlignment.toViewAlignment(context: Context): Int = when (this) {
    TextAlignment.center -> View.TEXT_ALIGNMENT_CENTER
    TextAlignment.right -> View.TEXT_ALIGNMENT_VIEW_END
    TextAlignment.left, TextAlignment.natural -> View.TEXT_ALIGNMENT_VIEW_START
}

fun VerticalAlign.toGravity(): Int = when (this) {
    VerticalAlign.Top -> Gravity.TOP
    VerticalAlign.Center -> Gravity.CENTER_VERTICAL
    VerticalAlign.Bottom -> Gravity.BOTTOM
}
