package cf

import com.velmerel.model.Tag

object TagNames {

    // The names of the selected tags, comma separated, as the "Follow Tags" event reports them.
    fun from(tags: List<Tag>): String =
        tags.filter { it.isSelected() }.mapNotNull { it.name }.joinToString(", ")
}
