/*
 * A CardView button that shows an icon and a text label, and whose background color fades between
 * three states. The constructor inflates the binding first, then readAttributes fills colors,
 * divider and text settings from XML and applies icon and text. Setting currentState calls
 * applyBackgroundColor, which cancels any running fade and starts a 300 ms ARGB animation from the
 * card's present color to the state's color. The companion's update callback writes each step back
 * to the card.
 */
package com.velmerel.utils.customviews

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.drawable.ShapeDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.Px
import androidx.annotation.StyleRes
import androidx.cardview.widget.CardView
import androidx.core.widget.TextViewCompat
import databinding.ButtonHomeBinding
import com.velmerel.utils.ColorUtils
import extensions.visible
import resources.ColorRes
import resources.StyleableAttrs
import resources.ViewDefaults

class ButtonHomeView : CardView {

    private val binding: ButtonHomeBinding

    /**
     * The two-argument form passes ViewDefaults.DEF_STYLE_ATTR as the default style.
     */
    constructor(context: Context, set: AttributeSet?) : this(context, set, ViewDefaults.DEF_STYLE_ATTR)

    constructor(context: Context, set: AttributeSet?, defStyleAttr: Int) : super(context, set, defStyleAttr) {
        // The binding must exist before readAttributes, because that method writes into the
        // binding's views.
        binding = ButtonHomeBinding.inflate(LayoutInflater.from(getContext()), this)
        readAttributes(set, defStyleAttr)
    }

    /**
     * The background is only animated when this is assigned, so the card keeps its XML color until
     * the first assignment.
     */
    var currentState: ButtonState = ButtonState.Default
        set(value) {
            field = value
            applyBackgroundColor()
        }

    var icon: Int = 0
        set(value) {
            applyIcon(value)
        }

    var tint: Int = 0
        set(value) {
            binding.text.setTextColor(value)
            // With ignoreIconTint set from XML, the icon keeps its own colors and only the text
            // takes the tint.
            if (ignoreIconTint) binding.image.imageTintList = null else binding.image.imageTintList = ColorStateList.valueOf(value)
        }

    var text: String
        get() = binding.text.text.toString()
        set(value) {
            binding.text.text = value
        }

    private fun applyBackgroundColor() {
        val endColor: Int = when (currentState) {
            ButtonState.Default -> ColorUtils.getColor(this, ColorRes.DEFAULT)
            ButtonState.Light -> lightColor
            ButtonState.Dark -> darkColor
        }
        // Cancelling before reading the card color means a new fade starts from whatever blend an
        // interrupted fade left behind.
        colorAnimator?.cancel()
        val startColor = cardBackgroundColor.defaultColor
        // With equal colors no animator is made, and colorAnimator keeps pointing at the cancelled
        // one.
        if (startColor == endColor) return

        val animator = ValueAnimator.ofArgb(startColor, endColor)
        colorAnimator = animator
        animator.duration = 300

        // The listener goes through the companion, which sets the card color from the animated
        // ARGB value.
        animator.addUpdateListener { onColorAnimationUpdate(this, it) }
        animator.start()
    }

    private var colorAnimator: ValueAnimator? = null

    @ColorInt
    private var lightColor = 0

    @ColorInt
    private var darkColor = 0

    /**
     * Width in pixels of the divider drawn between the container's children; 0 when the attribute
     * is absent.
     */
    private var dividerWidth = 0
    private var showText = true
    private var ignoreIconTint = false

    private fun updateText(text: CharSequence?, textAppearance: Int) {
        // Move the text view to the first position of the container
        if (!showText) {
            binding.container.removeView(binding.text)
            binding.container.addView(binding.text, 0)
        }
        binding.text.text = text
        // A null or empty label hides the text view.
        binding.text.visible = !text.isNullOrEmpty()

        TextViewCompat.setTextAppearance(binding.text, textAppearance)
        updateDivider()
    }

    /**
     * Rebuilds the divider on every call as a ShapeDrawable of dividerWidth, tinted with
     * ColorRes.DIVIDER, and shown only between children.
     */
    private fun updateDivider() {
        binding.container.run {

            val shapeDrawable = ShapeDrawable()

            shapeDrawable.setIntrinsicWidth(dividerWidth)
            shapeDrawable.setTint(ColorUtils.getColor(this@ButtonHomeView, ColorRes.DIVIDER))
            dividerDrawable = shapeDrawable
            showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
        }
    }

    fun readAttributes(set: AttributeSet?, defStyleAttr: Int) {
        // Without XML attributes nothing is applied, and lightColor and darkColor stay 0.
        if (set == null) return
        val typedArray: TypedArray = context.obtainStyledAttributes(set, StyleableAttrs.BUTTON_HOME_ATTRS, defStyleAttr, 0)

        val text: CharSequence? = typedArray.getText(StyleableAttrs.TEXT)
        @DrawableRes val iconRes: Int = typedArray.getResourceId(StyleableAttrs.ICON, 0)

        @StyleRes val textAppearance: Int = typedArray.getResourceId(StyleableAttrs.TEXT_APPEARANCE, 0)
        // -1 marks a missing attribute, so the text view's own maxWidth is then left as it is.
        @Px val maxWidth = typedArray.getDimensionPixelOffset(StyleableAttrs.MAX_WIDTH, -1)
        if (maxWidth != -1) binding.text.maxWidth = maxWidth

        lightColor = typedArray.getColor(StyleableAttrs.LIGHT_COLOR, ColorUtils.getColor(this, ColorRes.LIGHT))
        darkColor = typedArray.getColor(StyleableAttrs.DARK_COLOR, ColorUtils.getColor(this, ColorRes.DARK))

        dividerWidth = typedArray.getDimensionPixelOffset(StyleableAttrs.DIVIDER_WIDTH, 0)

        showText = typedArray.getBoolean(StyleableAttrs.SHOW_TEXT, true)
        ignoreIconTint = typedArray.getBoolean(StyleableAttrs.IGNORE_ICON_TINT, false)

        // Icon and text are applied last, because updateText depends on showText and dividerWidth
        // being read first.
        applyIcon(iconRes)
        updateText(text, textAppearance)

        typedArray.recycle()
    }

    fun applyIcon(@DrawableRes iconRes: Int) {
        binding.image.setImageResource(iconRes)
    }

    enum class ButtonState { Dark, Light, Default }

    companion object {
        /**
         * animatedValue is an Int because the animator was built with ofArgb.
         */
        private fun onColorAnimationUpdate(buttonHomeView: ButtonHomeView, animation: ValueAnimator) {
            buttonHomeView.setCardBackgroundColor(animation.animatedValue as Int)
        }
    }
}
