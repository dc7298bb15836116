package app.migration

/**
 * The user content moved from preferences to SQLite; each kind keeps its own migration version.
 */
enum class MigrationType {
    Favorite,
    Own,
    Collections,
    Read,
    Past,
}
