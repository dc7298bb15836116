package app.themes2

import app.model.ThemeItem
import com.velmerel.model.themes.CoverPreview

/** The kind of a mix entry in the themes list. */
enum class MixType { Mix }

/**
 * A mix of themes shown as one entry of the themes list: its id and name, its themes, its cover,
 * whether it stays pinned (sticky) and whether it is the applied selection.
 */
data class ThemeMix(
    val id: String,
    val name: String = "",
    val items: List<ThemeItem> = emptyList(),
    val type: MixType = MixType.Mix,
    val sticky: Boolean = false,
    val averageColor: String = "#00000000",
    val cover: CoverPreview = CoverPreview(),
    val selected: Boolean = false,
) {
    val isSelected: Boolean
        get() = selected

    /** Sticky mixes are pinned before the others in the playlist. */
    val isPrioritized: Boolean
        get() = sticky

    /** Sticky mixes sort first, the others keep their order. */
    val sortKey: Int
        get() = if (sticky) 0 else 1
}
