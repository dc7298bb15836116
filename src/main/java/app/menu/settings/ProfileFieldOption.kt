/*
 * Holds one choice for a profile field as an id and a display label.
 */
package app.menu.settings

data class ProfileFieldOption(
    val id: String,
    val label: String
)
