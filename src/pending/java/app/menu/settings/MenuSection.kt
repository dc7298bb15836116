package app.menu.settings

/**
 * A named group of menu items; items are shown in list order.
 */
data class MenuSection(
    val name: String,
    val items: List<MenuItem>
)
