/*
 * A titled toggle row with its current state and click callback.
 */
package app.model

data class TrailingToggleItem(
    val title: String,
    val isOn: Boolean,
    val onClick: () -> Unit
)
