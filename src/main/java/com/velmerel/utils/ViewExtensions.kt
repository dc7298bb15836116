/*
 * Extension and top-level helpers for Android views. Quote text is built as spannables styled by a
 * Theme: typeface, text case, and a scaled author or watermark tail. Theme settings are pushed
 * onto a stroked TextView: color, alignment, autosize ceiling, shadow and ConstraintLayout
 * vertical bias. The remaining helpers toggle visibility, fade, tint, load resources by name,
 * animate background colors and tie a RecyclerView scroll listener to a Lifecycle. The text
 * builders start from an empty SpannableStringBuilder and end by assigning an immutable
 * SpannedString, except applyWatermark, which extends the current text.
 */
package com.velmerel.utils

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.AttrRes
import androidx.annotation.ColorRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.core.graphics.toColorInt
import androidx.core.widget.ImageViewCompat
import androidx.core.widget.TextViewCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView

import common.DebugFlags
import common.PaletteBuilder
import common.ViewAttachListener

import com.airbnb.lottie.LottieAnimationView
import com.velmerel.facts.R
import com.velmerel.model.Quote
import com.velmerel.model.Theme
import com.velmerel.model.VerticalAlignment
import com.velmerel.utils.customviews.TextViewStroke

import app.ui.views.StyledTypefaceSpan as CustomTypefaceSpan

import fonts.FontSubstitutionPolicy
import fonts.TextFormatter

import com.velmerel.managers.AppSettings as AppPreferences
import app.utils.ColorValue

import colors.DominantColorOptions

import textcase.TextCaseFormatter

/**
 * Appends a second line to the current text holding either the watermark or padding, shrunk to 60%
 * and in the theme typeface, then colors that tail. Because it starts from this.text, calling it
 * twice appends two tails.
 */
fun TextView.applyWatermark(theme: Theme, watermark: String, showWatermark: Boolean) {
    val customText = SpannableStringBuilder()
    customText.append(this.text)

    // When hidden, the watermark becomes spaces of the same length so the trailing line still
    // takes room; for example, "abc" gives three spaces. An empty watermark still yields one
    // space, since padEnd never shortens a string.
    val fillString = if (showWatermark && AppPreferences.isWatermarkEnabled())
        watermark
    else
        " ".padEnd(watermark.length, ' ')

    customText.append('\n')

    val typefaceSpan = CustomTypefaceSpan("", theme.getTypeface())

    // Taken after the newline, so both spans below cover only the fill string and leave the
    // existing text untouched.
    val starIndex = customText.length
    val spanRelativeSize = RelativeSizeSpan(0.6f)
    val fillStringIndex: Int = customText.length
    customText.append(fillString)
    customText.setSpan(
        spanRelativeSize,
        fillStringIndex,
        customText.length,
        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
    )

    customText.setSpan(
        typefaceSpan,
        starIndex,
        customText.length,
        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
    )

    this.text = SpannedString(customText)

    // Keeps the characters of the theme text color after the first three and forces alpha 0x40,
    // about 25%; for example, "#FF112233" becomes "#40112233". The hidden case uses fully
    // transparent white.
    val colorString = if (showWatermark && AppPreferences.isWatermarkEnabled())
        "#40" + theme.getTextColor().substring(3)
    else
        "#00FFFFFF"

    // Rewrapped as a SpannableString because the SpannedString assigned above cannot take further
    // spans.
    val spannableString: Spannable = SpannableString(this.text)
    // The colored range is the last watermark.length characters, which is the fill string appended
    // above.
    spannableString.setSpan(
        ForegroundColorSpan(colorString.toColorInt()),
        this.text.length - watermark.length,
        this.text.length,
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
    )

    this.text = spannableString
}

fun View.setVisible(isVisible: Boolean) = if (isVisible) show() else hide()

/**
 * Builds the quote with the author appended directly after it, with no separator. The author is
 * scaled to 60%, and the whole string uses the theme typeface. A null or empty author leaves only
 * the quote.
 */
fun TextView.setQuoteText(theme: Theme, quote: Quote) {
    val customText = SpannableStringBuilder()
    val originalText = TextCaseFormatter.format(quote.text, theme.getTextCase())
    val fontName = theme.currentFont()

    val formattedText = TextFormatter.format(
        text = originalText,
        fontId = fontName,
        context = context,
        policy = FontSubstitutionPolicy()
    )

    val fillString = quote.author?.let {
        val authorFont = theme.currentFont()
        TextFormatter.formatAuthor(it, authorFont, context)
    }

    val typefaceSpan = CustomTypefaceSpan("", theme.getTypeface())

    val starIndex = customText.length
    customText.append(TextCaseFormatter.format(formattedText, theme.getTextCase()))
    if (fillString != null && fillString.isNotEmpty()) {
        val spanRelativeSize = RelativeSizeSpan(0.6f)
        val fillStringIndex: Int = customText.length
        customText.append(fillString)
        customText.setSpan(
            spanRelativeSize,
            fillStringIndex,
            customText.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
    }

    // starIndex is 0 here, so the typeface span covers the quote and the author together.
    customText.setSpan(
        typefaceSpan,
        starIndex,
        customText.length,
        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
    )

    this.text = SpannedString(customText)
}

/**
 * Same as setQuoteText, except a newline separates quote and author so the author sits on its own
 * line. The newline is added only when the author string is non-empty.
 */
fun TextView.setQuoteWithAuthor(theme: Theme, quote: Quote, authorOverride: String? = null) {
    val customText = SpannableStringBuilder()
    val originalText = TextCaseFormatter.format(quote.text, theme.getTextCase())
    val fontName = theme.currentFont()

    val formattedText = TextFormatter.format(
        text = originalText,
        fontId = fontName,
        context = context,
        policy = FontSubstitutionPolicy()
    )

    val fillString = quote.author?.let {
        val authorFont = theme.currentFont()
        TextFormatter.formatAuthor(it, authorFont, context)
    }

    val typefaceSpan = CustomTypefaceSpan("", theme.getTypeface())

    val starIndex = customText.length
    customText.append(TextCaseFormatter.format(formattedText, theme.getTextCase()))
    if (fillString != null && fillString.isNotEmpty()) {
        customText.append('\n')
        val spanRelativeSize = RelativeSizeSpan(0.6f)
        val fillStringIndex: Int = customText.length
        customText.append(fillString)
        customText.setSpan(
            spanRelativeSize,
            fillStringIndex,
            customText.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
    }

    customText.setSpan(
        typefaceSpan,
        starIndex,
        customText.length,
        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
    )

    this.text = SpannedString(customText)
}

/**
 * Applies only the text case and the theme typeface, with no TextFormatter pass and no author.
 */
fun TextView.setPlainText(theme: Theme, quote: String) {
    val customText = SpannableStringBuilder()
    val typefaceSpan = CustomTypefaceSpan("", theme.getTypeface())
    val starIndex = customText.length
    customText.append(TextCaseFormatter.format(quote, theme.getTextCase()))
    customText.setSpan(
        typefaceSpan,
        starIndex,
        customText.length,
        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
    )

    this.text = SpannedString(customText)
}

/**
 * getIdentifier looks up a raw resource by name at runtime and returns 0 when none matches.
 */
fun LottieAnimationView.setLottieAnimationByName(animationName: String) {
    val animId: Int = resources.getIdentifier(animationName, "raw", context.packageName)
    setAnimation(animId)
}

/**
 * Applies, in order: color and stroke, horizontal alignment, autosize ceiling, shadow, and
 * optionally gravity and ConstraintLayout bias.
 */
fun TextViewStroke.applyThemeToTextView(
    theme: Theme,
    bold: Boolean = false,
    maxFactor: Float = 0.6F,
    adjustConstraints: Boolean = true
) {
    setTextColorAndStroke(theme)

    // Alignment
    val textAlignment = theme.getAlignment()
    setTextAlignment(textAlignment.toViewAlignment(context))

    // Font Size
    when (theme.getTextSize()) {
        0 -> TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
            this,
            6,
            resources.getDimension(R.dimen.theme_font_s).toInt(),
            1,
            0
        )

        1 -> TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
            this,
            6,
            resources.getDimension(R.dimen.theme_font_m).toInt(),
            1,
            0
        )

        2 -> TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
            this,
            6,
            resources.getDimension(R.dimen.theme_font_l).toInt(),
            1,
            0
        )

        3 -> TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
            this,
            6,
            resources.getDimension(R.dimen.theme_font_xl).toInt(),
            1,
            0
        )

        4 -> TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
            this,
            6,
            resources.getDimension(R.dimen.theme_font_xxl).toInt(),
            1,
            0
        )

    }

    val shadowColor = theme.shadowColorValue
    setLayerType(View.LAYER_TYPE_SOFTWARE, null)
    // The shadow blur radius scales with the current text size; for example, 60px text gives a
    // 10px radius with no offset. A zero radius removes the shadow layer.
    if (shadowColor != null) setShadowLayer(
        textSize / 6F,
        0f,
        0f,
        ColorResolver.resolve(shadowColor, context)
    ) else setShadowLayer(
        0f,
        0f,
        0f,
        R.color.transparent
    )


    // Constraints
    if (adjustConstraints) {
        val verticalAlignment = theme.verticalAlignment
        // A null vertical alignment falls back to vertically centered gravity.
        gravity = verticalAlignment?.toGravity() ?: Gravity.CENTER_VERTICAL

        // When adjustConstraints is true the view must already have a parent, because a null
        // parent fails this cast. Parents other than ConstraintLayout receive only the gravity.
        val parentGroup = parent as ViewGroup

        if (parentGroup is ConstraintLayout) {
            val constraintSet = ConstraintSet()

            // Capped by maxFactor. With the 0.6 default all three alignments pass through
            // unchanged, while a maxFactor of 0.5 turns Bottom's 0.6 into 0.5.
            val alignmentFactor = verticalAlignmentFactor(theme.verticalAlignment)
                .coerceAtMost(maxFactor)

            // Cloning copies the parent's current constraints, so applying the set changes only
            // this view's vertical bias.
            constraintSet.clone(parentGroup)
            constraintSet.setVerticalBias(
                id,
                alignmentFactor
            )
            constraintSet.applyTo(parentGroup)
        }
    }
}

/**
 * Maps an alignment to a ConstraintLayout vertical bias kept between 0.4 and 0.6. A null alignment
 * gives 0.5.
 */
fun verticalAlignmentFactor(alignment: VerticalAlignment?): Float {
    return when (alignment) {
        VerticalAlignment.Top -> 0.4f
        VerticalAlignment.Center -> 0.5f
        VerticalAlignment.Bottom -> 0.6f
        else -> 0.5f
    }
}

fun ViewGroup.getLayoutInflater(): LayoutInflater = LayoutInflater.from(this.context)

fun View.hide() {
    this.visibility = View.GONE
}

fun View.makeInvisible() {
    this.visibility = View.INVISIBLE
}

fun View.show() {
    this.visibility = View.VISIBLE
}

/**
 * ViewPropertyAnimator starts by itself, so no start call is needed. The defaults wait 500 ms,
 * then animate to full opacity over 750 ms.
 */
fun View.fadeView(
    duration: Long = 750,
    startDelay: Long = 500,
    alpha: Float = 1F
) {
    this.animate()
        .setDuration(duration)
        .setStartDelay(startDelay)
        .alpha(alpha)
}

fun fadeAllViews(
    duration: Long,
    startDelay: Long,
    alpha: Float,
    vararg views: View
) {
    views.forEach { view ->
        view.fadeView(duration, startDelay, alpha)
    }
}

fun hideAll(vararg views: View) {
    views.forEach { view ->
        view.hide()
    }
}

fun showAll(vararg views: View) {
    views.forEach { view ->
        view.show()
    }
}

/**
 * A null name does nothing. An unknown name resolves to id 0, which clears the background.
 */
fun View.setBackgroundResourceByName(imageName: String?) {
    if (imageName != null) {
        val imageId = resources.getIdentifier(imageName, "drawable", context.packageName)
        setBackgroundResource(imageId)
    }
}

/**
 * Sets the color instantly when the current background color cannot be read. Otherwise it
 * interpolates in ARGB from the old color using ValueAnimator's default duration.
 */
fun ImageView.setBackgroundColorAnimated(newColor: Int) {
    val currentColor = getBackgroundColor(this)

    if (currentColor == null) {
        setBackgroundColor(newColor)
        return
    }

    val backgroundFrom = currentColor
    val backgroundTo = newColor

    ValueAnimator.ofArgb(backgroundFrom, backgroundTo).run {
        addUpdateListener { setBackgroundColor(it.animatedValue as Int) }
        start()
    }
}

/**
 * A bitmap background reports its dominant color through PaletteBuilder, and a plain color
 * background reports its color. Any other drawable, or no background, gives null.
 */
private fun getBackgroundColor(imageView: ImageView): Int? {
    when (val background = imageView.background) {
        is BitmapDrawable -> {
            val bitmap = background.bitmap
            return PaletteBuilder
                .from(bitmap).dominantColor(DominantColorOptions.DEFAULT.defaultColor())
        }

        is ColorDrawable -> {
            return background.color
        }

        else -> {
            return null
        }
    }
}

/**
 * SRC_IN keeps the drawable's own alpha shape and replaces its colors with the resolved color.
 */
fun Drawable.tintDrawable(context: Context, colorValue: ColorValue) {
    colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
        ColorResolver.resolve(colorValue, context),
        BlendModeCompat.SRC_IN
    )
}

/**
 * The size comes from the intrinsic dimensions, so a drawable without one (which reports -1) makes
 * createBitmap throw. setBounds also overwrites this drawable's bounds.
 */
fun Drawable.drawableToBitmap(): Bitmap {
    val bitmap = Bitmap.createBitmap(
        this.intrinsicWidth,
        this.intrinsicHeight, Bitmap.Config.ARGB_8888
    )

    val canvas = Canvas(bitmap)
    this.setBounds(0, 0, canvas.width, canvas.height)
    this.draw(canvas)
    return bitmap
}

/**
 * The result is truncated toward zero; for example, 10 at density 2.625 gives 26.25, returned as
 * 26.
 */
fun Int.dpToPx(context: Context): Int {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, this.toFloat(),
        context.resources.displayMetrics
    ).toInt()
}

/**
 * Mutates the receiver and returns the same instance, so after the call left is greater than or
 * equal to right.
 */
fun Rect.flipRect(): Rect {
    val tempLeft = this.left
    this.left = this.right
    this.right = tempLeft
    return this
}

fun RecyclerView.removeItemDecorations(
    vararg components: RecyclerView.ItemDecoration
) {
    components.forEach {
        removeItemDecoration(it)
    }
}

/**
 * The scroll listener is attached on ON_CREATE, then released and removed on ON_DESTROY.
 * addObserver replays earlier events, so a lifecycle that is already created still triggers
 * onCreate.
 */
fun RecyclerView.bindToLifecycle(lifecycle: Lifecycle, view: View) {
    val eventListener = ViewAttachListener(view)
    lifecycle.addObserver(object : DefaultLifecycleObserver {
        override fun onCreate(owner: LifecycleOwner) {
            super.onCreate(owner)
            addOnScrollListener(eventListener)
        }

        override fun onDestroy(owner: LifecycleOwner) {
            super.onDestroy(owner)
            eventListener.release()
            removeOnScrollListener(eventListener)
        }
    })
}

/**
 * Falls back to treating position as a child index and accepts that child only if its adapter
 * position matches, which covers lists whose children start at position 0.
 */
fun RecyclerView.LayoutManager.findViewForPosition(position: Int): View? =
    findViewByPosition(position) ?: getChildAt(position)?.takeIf { getPosition(it) == position }

fun ImageView.setImageResourceByName(imageName: String) {
    val imageId = resources.getIdentifier(imageName, "drawable", context.packageName)
    // A missing name is logged only in debug builds, and setImageResource still receives the 0 id.
    if (imageId == 0 && DebugFlags.isDebug())
        Log.d("ViewExtensions", "Error loading resource from drawable: $imageName")
    setImageResource(imageId)
}

fun ImageView.setTintColorRes(@ColorRes colorRes: Int) {
    // Converts the resource to a color int and routes it through setTintColorValue, so every tint
    // path resolves through ColorResolver.
    setTintColorValue(ColorValue.Computed(ContextCompat.getColor(context, colorRes)))
}

fun ImageView.setTintColorValue(colorValue: ColorValue) {
    ImageViewCompat.setImageTintList(
        this,
        ColorStateList.valueOf(ColorResolver.resolve(colorValue, context))
    )
}

fun ImageView.setTintFromThemeAttr(@AttrRes attr: Int) {
    val typedValue = android.util.TypedValue()
    // Passing true follows references. The attribute must point at a color resource, because a
    // literal color leaves resourceId at 0 and getColor then throws.
    context.theme.resolveAttribute(attr, typedValue, true)

    val color = ColorValue.Computed(ContextCompat.getColor(context, typedValue.resourceId))
    setTintColorValue(color)
}

@SuppressLint("RestrictedApi")
fun ImageView.setFavoriteIcon(theme: Theme, isFavorite: Boolean) {
    // SRC_ATOP paints the theme color only over the icon's opaque pixels, then the filled or
    // outline heart is chosen.
    setColorFilter(
        ColorResolver.resolve(theme.colorValue, context),
        PorterDuff.Mode.SRC_ATOP
    )
    val favoriteIcon = if (isFavorite)
        R.drawable.ic_favorite_full_line
    else
        R.drawable.ic_favorites_line

    setImageResource(favoriteIcon)
}

/**
 * Uses the same theme tint as setFavoriteIcon, then chooses the filled or outline collection icon.
 */
@SuppressLint("RestrictedApi")
fun ImageView.setCollectionIcon(theme: Theme, isCollection: Boolean) {
    setColorFilter(
        ColorResolver.resolve(theme.colorValue, context),
        PorterDuff.Mode.SRC_ATOP
    )
    val icon = if (isCollection)
        R.drawable.ic_collection_full
    else
        R.drawable.ic_collection

    setImageResource(icon)
}
