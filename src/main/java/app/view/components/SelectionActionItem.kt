/*
 * Describes one selection action, and isDestructive defaults to false.
 */
package app.view.components

data class SelectionActionItem(
    val id: String,
    val title: String,
    val icon: Int,
    val isDestructive: Boolean = false,
)
