package goals

/** The goals the app tracks; each keeps its progress under its own preference keys. */
enum class GoalType {
    Favorites,
    Collections,
    Reads;

    /** Prefix of this goal's preference keys, e.g. "favorites" for favorites_goal... */
    fun keyPrefix(): String = name.lowercase()
}
