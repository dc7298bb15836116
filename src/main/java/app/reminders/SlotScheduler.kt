/*
 * Shifts reminder slot times within each routine and returns every slot sorted by time. process
 * groups slots by routine id, spreadSlots shifts each slot in a group, and the comparator restores
 * time order across all routines.
 */
package app.reminders

import app.model.ReminderSlot
import app.utils.DateUtils
import java.util.Random
import java.util.concurrent.TimeUnit

class SlotScheduler : SlotProcessor {

    override fun process(
        slots: List<ReminderSlot>
    ): List<ReminderSlot> {
        if (slots.isEmpty()) return slots
        val slotsByRoutine = slots.groupBy { it.routine.routineId }

        val processed = mutableListOf<ReminderSlot>()

        slotsByRoutine.forEach { (_, routineSlots) ->
            processed.addAll(spreadSlots(routineSlots))
        }

        return processed.sortedWith(SlotDateComparator())
    }

    private fun spreadSlots(slots: List<ReminderSlot>): List<ReminderSlot> {
        val out = ArrayList<ReminderSlot>(slots.size)

        slots.forEachIndexed { i, slot ->
            val dayKey = slot.time.time

            // The offset is 0 to 7 whole minutes, expressed in seconds. It is seeded by the slot's
            // time value, so the same time always gets the same shift.
            val offset = Random(dayKey).nextInt(8) * 60

            val adjusted =
                if (i != slots.lastIndex) shiftSlot(slot, offset)
                else shiftSlot(slot, offset - 240)

            out.add(adjusted)
        }

        return out
    }

    private fun shiftSlot(slot: ReminderSlot, seconds: Int): ReminderSlot {
        return slot.copy(
            time = DateUtils.plusDuration(slot.time, TimeUnit.SECONDS, seconds.toLong())
        )
    }

    class SlotDateComparator : Comparator<ReminderSlot> {
        override fun compare(o1: ReminderSlot, o2: ReminderSlot): Int {
                return o1.time compareTo o2.time
        }
    }
}
