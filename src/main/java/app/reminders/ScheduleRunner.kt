/*
 * Runs the given slot processors in order, each receiving the previous output.
 */
package app.reminders

import app.model.ReminderSlot

fun List<ReminderSlot>.runAll(vararg schedulers: SlotProcessor): List<ReminderSlot> {
    return schedulers.fold(this) { acc, scheduler ->
        scheduler.process(acc)
    }
}
