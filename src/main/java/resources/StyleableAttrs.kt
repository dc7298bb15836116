/*
 * Gives the generated styleable arrays and their attribute indices fixed names that the custom
 * views use when reading their XML attributes. A view passes an array to obtainStyledAttributes.
 * Each index is a position in that array, and it is valid only in the TypedArray obtained with the
 * same array.
 */
package resources

/** Styleable arrays and attribute indices under the names the custom views read (res/values/quotes_customviews.xml). */
object StyleableAttrs {
    /**
     * The ButtonHomeView indices below, from TEXT to IGNORE_ICON_TINT, point into this array only.
     */
    @JvmField val BUTTON_HOME_ATTRS: IntArray = R.styleable.ButtonHomeView
    @JvmField val TEXT: Int = R.styleable.ButtonHomeView_android_text
    @JvmField val ICON: Int = R.styleable.ButtonHomeView_android_icon
    @JvmField val TEXT_APPEARANCE: Int = R.styleable.ButtonHomeView_android_textAppearance
    @JvmField val MAX_WIDTH: Int = R.styleable.ButtonHomeView_android_maxWidth
    @JvmField val LIGHT_COLOR: Int = R.styleable.ButtonHomeView_bhLightColor
    @JvmField val DARK_COLOR: Int = R.styleable.ButtonHomeView_bhDarkColor
    @JvmField val DIVIDER_WIDTH: Int = R.styleable.ButtonHomeView_bhDividerWidth
    @JvmField val SHOW_TEXT: Int = R.styleable.ButtonHomeView_bhShowText
    @JvmField val IGNORE_ICON_TINT: Int = R.styleable.ButtonHomeView_bhIgnoreIconTint

    /**
     * The ThemeBackgroundView indices below are positions in this array, not in BUTTON_HOME_ATTRS.
     */
    @JvmField val THEME_BACKGROUND_ATTRS: IntArray = R.styleable.ThemeBackgroundView
    @JvmField val AUTO_PLAY: Int = R.styleable.ThemeBackgroundView_tbAutoPlay
    @JvmField val RESUME_ON_ATTACH: Int = R.styleable.ThemeBackgroundView_tbResumeOnAttach
    @JvmField val SCALE_MODE: Int = R.styleable.ThemeBackgroundView_tbScaleMode
}
