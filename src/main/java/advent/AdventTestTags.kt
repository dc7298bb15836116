package advent

import com.velmerel.advent.ShareTarget

/** Test tags of the Advent screens, in the "advent-…" naming the screens use. */
object AdventTestTags {
    /** The calendar door of [day], e.g. "advent.door.7". */
    fun door(day: Int): String = "advent.door.$day"

    /** A social share button of the day screen, e.g. "advent-day.social.whatsApp". */
    fun socialButton(target: ShareTarget): String = "advent-day.social.${target.key}"
}
