package com.velmerel.utils

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.text.Spannable
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.activity.result.ActivityResultLauncher
import androidx.annotation.AttrRes
import androidx.core.app.ActivityOptionsCompat
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import com.velmerel.facts.R
import com.velmerel.model.Quote
import com.velmerel.model.Theme
import com.velmerel.utils.customviews.TextViewStroke

// Short forms of the view helpers in ViewExtensions, under the names the screens call them by.

fun View.showView() = show()

fun View.hideView() = hide()

fun View.visible() = show()

fun View.gone() = hide()

fun showViews(vararg views: View) = showAll(*views)

fun hideViews(vararg views: View) = hideAll(*views)

fun View.fadeViewWithDefaults(duration: Long, startDelay: Long) = fadeView(duration, startDelay)

fun View.animateFadeIn(duration: Long, startDelay: Long) = fadeView(duration, startDelay, 1F)

fun View.fadeTo(duration: Long, startDelay: Long, alpha: Float) = fadeView(duration, startDelay, alpha)

fun View.fadeToAlpha(duration: Long, startDelay: Long, targetAlpha: Float) =
    fadeView(duration, startDelay, targetAlpha)

/** Fades the view in from fully transparent. */
fun fadeIn(view: View, duration: Long, startDelay: Long) {
    view.alpha = 0F
    view.fadeView(duration, startDelay, 1F)
}

/** Grows the view by 8% and back, over and over, one pulse every duration ms. */
fun View.animatePulse(duration: Long) {
    ObjectAnimator.ofPropertyValuesHolder(
        this,
        PropertyValuesHolder.ofFloat(View.SCALE_X, 1F, 1.08F),
        PropertyValuesHolder.ofFloat(View.SCALE_Y, 1F, 1.08F),
    ).apply {
        this.duration = duration / 2
        repeatCount = ValueAnimator.INFINITE
        repeatMode = ValueAnimator.REVERSE
        start()
    }
}

// The list's divider view shows once the list is scrolled, bound to the screen's lifecycle.

fun RecyclerView.attachDivider(lifecycle: Lifecycle, divider: View) = bindToLifecycle(lifecycle, divider)

fun RecyclerView.attachScrollDivider(lifecycle: Lifecycle, divider: View) = bindToLifecycle(lifecycle, divider)

@JvmName("attachScrollDividerTo")
fun attachScrollDivider(list: RecyclerView, lifecycle: Lifecycle, divider: View) =
    list.bindToLifecycle(lifecycle, divider)

fun RecyclerView.bindDivider(lifecycle: Lifecycle, divider: View) = bindToLifecycle(lifecycle, divider)

fun RecyclerView.setupScrollDivider(lifecycle: Lifecycle, divider: View) = bindToLifecycle(lifecycle, divider)

fun RecyclerView.setupRecyclerDivider(lifecycle: Lifecycle, divider: View) = bindToLifecycle(lifecycle, divider)

fun RecyclerView.addDecorations(vararg decorations: RecyclerView.ItemDecoration) {
    decorations.forEach { addItemDecoration(it) }
}

fun ImageView.setTintAttr(@AttrRes attr: Int) = setTintFromThemeAttr(attr)

fun ImageView.tint(@AttrRes attr: Int) = setTintFromThemeAttr(attr)

fun TextViewStroke.applyThemeStyle(theme: Theme) = applyThemeToTextView(theme)

fun TextViewStroke.applyThemeToTextViewWithDefaults(theme: Theme, bold: Boolean, maxFactor: Float) =
    applyThemeToTextView(theme, bold, maxFactor)

fun TextViewStroke.showQuote(theme: Theme, quote: Quote) = setQuoteWithAuthor(theme, quote)

/** Puts the cursor after the text, ready to keep typing. */
fun configureEditText(editText: EditText) {
    editText.setSelection(editText.text?.length ?: 0)
}

/** Bolds the first occurrence of highlight in this text. */
fun Spannable.applyHighlight(highlight: String) {
    val start = indexOf(highlight)
    if (start < 0) return
    setSpan(StyleSpan(Typeface.BOLD), start, start + highlight.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
}

/** Marks the first occurrence of link in this text as a link: bold and underlined. */
fun Spannable.applyLink(link: String) {
    val start = indexOf(link)
    if (start < 0) return
    setSpan(StyleSpan(Typeface.BOLD), start, start + link.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    setSpan(UnderlineSpan(), start, start + link.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
}

/** Opens the screen sliding in from the right. */
fun ActivityResultLauncher<Intent>.launchWithTransition(activity: Activity, intent: Intent) {
    launch(
        intent,
        ActivityOptionsCompat.makeCustomAnimation(activity, R.anim.slide_enter_right_left, R.anim.slide_exit_right_left)
    )
}

/** Closes the screen sliding out to the right, back to the one below. */
@Suppress("DEPRECATION")
fun Activity.transitionBack() {
    overridePendingTransition(R.anim.slide_enter_left_right, R.anim.slide_exit_left_right)
}

/** Closes the screen with a fade. */
@Suppress("DEPRECATION")
fun Activity.transitionOut() {
    overridePendingTransition(R.anim.fade_in_large, R.anim.fade_out_large)
}
