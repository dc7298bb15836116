/*
 * Defines one step that maps a list of reminder slots to a new list.
 */
package app.reminders

import app.model.ReminderSlot

interface SlotProcessor {
    fun process(slots: List<ReminderSlot>): List<ReminderSlot>
}
