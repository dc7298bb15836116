package app.topics

/** What the Topics screen shows: the category sections, or search results. */
enum class CategoryMode {
    Default,
    Search,
}
