/*
 * Builds a share string by appending the target's key to a fixed prefix.
 */
package advent

import com.velmerel.advent.ShareTarget

object ShareLinks {
    fun shareText(target: ShareTarget): String =
        "advent-day.share.${target.key}"
}
