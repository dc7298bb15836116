package ie

import com.velmerel.model.Tag

object TagsHelper {

    // Fresh copies, so a list adapter sees a toggled tag as changed against the list it holds.
    fun copyTags(tags: List<Tag>): List<Tag> = tags.map { it.copy() }
}
