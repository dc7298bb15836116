package app.auth

/** Names the app gives its built-in collections. */
object CollectionDefaults {
    /** Stored name of the favourites collection; screens show the localized "Favorites" title instead. */
    const val favouriteName = "Favorites"
}
