/*
 * Holds the fixed table of profile item ids that the app can show, each tied to a menu item type
 * and the analytics event logged for it.
 */
package app.profile.config

import app.model.MenuItemType

internal object ProfileItemBindingRegistry {
    /**
     * Matching is exact and case-sensitive; any id not listed gives null, and buildItem then drops
     * that item, so a new remote item needs an entry here. A fresh binding is built on each call.
     */
    fun findBinding(itemId: String): ProfileItemBinding? = when (itemId) {
        "favorites" -> ProfileItemBinding(itemId, MenuItemType.Favorites, "More - Favorites")
        "wallpapers" -> ProfileItemBinding(itemId, MenuItemType.Wallpapers, "More - Wallpapers")
        "themes" -> ProfileItemBinding(itemId, MenuItemType.Themes, "More - Themes")
        "topics" -> ProfileItemBinding(itemId, MenuItemType.Topics, "More - Topics You Follow")
        "voices" -> ProfileItemBinding(itemId, MenuItemType.Voice, "More - Voices")
        "screenSaver" -> ProfileItemBinding(itemId, MenuItemType.ScreenSaver, "More - Screen Saver")
        "history" -> ProfileItemBinding(itemId, MenuItemType.History, "More - History")
        "reminders" -> ProfileItemBinding(itemId, MenuItemType.Reminders, "More - Reminders")
        "widgets" -> ProfileItemBinding(itemId, MenuItemType.Widget, "More - Widgets")
        "iconApp" -> ProfileItemBinding(itemId, MenuItemType.IconApp, "More - App Icon")
        "ownWords" -> ProfileItemBinding(itemId, MenuItemType.Own, "More - Add Your Own")
        "collections" -> ProfileItemBinding(itemId, MenuItemType.Collections, "More - Collections")
        else -> null
    }
}
