/*
 * One selectable reminder sound, flagged when it is the current choice.
 */
package app.model

data class ReminderSound(
    val id: String,
    val name: String,
    val isSelected: Boolean
)
