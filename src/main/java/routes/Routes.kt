package routes

/**
 * Destinations of the special topic screens. Each route is the menu entry's name (MenuItemType),
 * so the screen named in a launching intent is also the route the host starts at.
 */
sealed class Routes(private val path: String) {
    fun route(): String = path

    object Favorites : Routes("Favorites")
    object Own : Routes("Own")
    object OwnAdd : Routes("AddOwn")
    object Collections : Routes("Collections")
    object PastQuotes : Routes("History")
}
