package app.view.components

/**
 * Model for a single item inside the popup menu.
 */
data class ContentListMenuItem(
    val title: String,
    val icon: Int? = null,      // optional icon
    val isDestructive: Boolean = false,
    val isSelected: Boolean = false,
    val isHeader: Boolean = false,
    val onClick: () -> Unit = {}
)
