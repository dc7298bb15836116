package managers

import com.velmerel.model.Tag
import fh.TagChip

/** Turns the content tags into the chips of the tag picker, in the same order. */
object TagChipMapper {
    fun mapToChips(tags: List<Tag>): List<TagChip> =
        tags.map { TagChip(it.name ?: "", it.isSelected()) }
}
