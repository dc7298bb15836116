package app.view.components

/**
 * What a content list header offers below its subtitle: nothing, a row of study-mode shortcut
 * cards, or one button that opens the list in the feed.
 */
sealed interface ContentListHeaderActions {
    data object None : ContentListHeaderActions

    data class Shortcuts(val shortcuts: List<ContentListShortcut>) : ContentListHeaderActions

    data class ReadInFeed(val label: String) : ContentListHeaderActions
}
