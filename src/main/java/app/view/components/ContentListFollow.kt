package app.view.components

/**
 * The follow button of a content list header: its label and whether following is locked (the
 * button then shows a lock icon).
 */
data class ContentListFollow(
    val title: String,
    val isLocked: Boolean = false,
)
