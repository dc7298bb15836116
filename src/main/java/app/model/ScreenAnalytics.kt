package app.model

/**
 * An entry of the menu, settings and profile lists: what it opens, its icon and title, and the
 * analytics event (with its parameters) sent when it is tapped.
 */
data class ScreenAnalytics(
    val type: MenuItemType,
    val drawable: Int,
    val title: String,
    val analyticsEvent: String,
    val isLast: Boolean = false,
    val important: Boolean = false,
    val analyticsParams: Map<String, Any> = emptyMap(),
    val subtitle: String? = null,
) {
    /** The profile configuration names the icon its position and the title its section. */
    constructor(
        type: MenuItemType,
        position: Int,
        section: String,
        analyticsEvent: String,
        analyticsParams: Map<String, Any>,
        subtitle: String?,
    ) : this(type, position, section, analyticsEvent, false, false, analyticsParams, subtitle)
}
