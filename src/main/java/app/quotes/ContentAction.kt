package app.quotes

/** A user action on a quote that the feed confirms with a short message. */
enum class ContentAction {
    Favorite,
    Bookmark,
}
