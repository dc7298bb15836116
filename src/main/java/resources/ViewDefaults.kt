package resources

/** Default style attributes of the custom views. */
object ViewDefaults {
    /** CardView's own default style attribute, as CardView(context, attrs) uses. */
    @JvmField val DEF_STYLE_ATTR: Int = androidx.cardview.R.attr.cardViewStyle
}
