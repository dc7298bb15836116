package utils

import com.velmerel.model.Tag

/** Summaries of lists for analytics events. */
object ListHelper {
    /** The names of the selected tags, one after the other, as the "Results" of Follow Tags. */
    fun toResults(tags: List<Tag>): String =
        tags.filter { it.isSelected() }.joinToString("") { it.name ?: "" }
}
