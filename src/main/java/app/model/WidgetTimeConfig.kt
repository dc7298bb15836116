/*
 * Describes one selectable widget time option with a name, subtitle, value and selection flag.
 */
package app.model

data class WidgetTimeConfig(
    val name: String,
    val subtitle: String = "",
    val value: Int,
    val isSelected: Boolean = false
)
