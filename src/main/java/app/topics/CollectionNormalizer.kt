package app.topics

/** The user's own lists shown on the Topics screen. */
enum class CollectionNormalizer {
    Own,
    Collections,
    Favorites,
    ReframingThoughts,
}
