/*
 * Links a profile item id to its menu type and analytics event name.
 */
package app.profile.config

import app.model.MenuItemType

internal data class ProfileItemBinding(
    val itemId: String,
    val sectionType: MenuItemType,
    val analyticsEvent: String
)
