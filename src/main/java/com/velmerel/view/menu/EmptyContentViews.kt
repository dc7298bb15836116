package com.velmerel.view.menu

import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import te.EmptyContentBinding

// The empty state of the classic list screens: the empty_content views, added to the list's empty
// container on first use, with an image above the title and a message below it.

private fun LinearLayout.emptyContent(): EmptyContentBinding =
    if (childCount > 0) EmptyContentBinding.bind(getChildAt(0))
    else EmptyContentBinding.inflate(LayoutInflater.from(context), this, true)

/** The line below the title, for example what to do to fill the list. */
fun LinearLayout.setTextMessage(message: CharSequence) {
    emptyContent().textMessage.text = message
}

/** The image and title of the empty state; a null [message] keeps the message shown. */
fun LinearLayout.setContent(@DrawableRes image: Int, @StringRes title: Int, message: CharSequence?) {
    val content = emptyContent()
    content.textTitle.setText(title)
    content.textTitle.setCompoundDrawablesWithIntrinsicBounds(0, image, 0, 0)
    if (message != null) content.textMessage.text = message
}

fun LinearLayout.setState(@DrawableRes image: Int, @StringRes title: Int, message: CharSequence?) =
    setContent(image, title, message)
