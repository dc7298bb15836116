/*
 * Joins tag ids with "+": ids 3 and 7 give "3+7", and an empty list gives an empty string.
 */
package app.utils

import com.velmerel.model.Tag

fun List<Tag>.joinTagIds(): String = this.joinToString("+") { it.id.toString() }

/**
 * Only selected tags are included.
 */
fun List<Tag>.joinActiveTagIds(): String =
    this.filter { it.isSelected }.joinToString("+") { it.id.toString() }

object TagUtils {
    fun joinTagIds(tags: List<Tag>): String = tags.joinTagIds()

    fun joinActiveTagIds(tags: List<Tag>): String = tags.joinActiveTagIds()
}
