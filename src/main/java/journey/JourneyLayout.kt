package journey

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Geometry of the journey board: a top inset, then one item per chapter made of a header and a
 * body with one row per game. Every offset is measured from the top of the list content.
 */
object JourneyLayout {
    val topInset: Dp = 24.dp
    val bottomPadding: Dp = 120.dp
    val headerHeight: Dp = 180.dp
    val tileWidth: Dp = 96.dp
    val tileHeight: Dp = 56.dp
    val tileDepth: Dp = 14.dp
    val rowHeight: Dp = 112.dp
    val zigzagOffset: Dp = 24.dp

    fun chapterBodyHeight(rows: Int): Dp = rowHeight * rows

    fun chapterHeight(gamesPerChapter: Int): Dp = headerHeight + chapterBodyHeight(gamesPerChapter)

    /** Center of the row of the game at [indexInChapter], from the top of the chapter body. */
    fun tileY(indexInChapter: Int): Dp = rowHeight * indexInChapter + rowHeight / 2

    /** Odd rows swing left or right of the center line; even rows stay centered. */
    fun isZigzag(indexInChapter: Int): Boolean = indexInChapter % 2 == 1

    /** Chapters alternate the side of their first swing. */
    fun startsLeft(chapterIndex: Int): Boolean = chapterIndex % 2 == 0

    /** Absolute offset of the center of the game at the flattened [index]. */
    fun gameOffsetY(index: Int, gamesPerChapter: Int): Dp {
        val chapter = index / gamesPerChapter
        return topInset + chapterHeight(gamesPerChapter) * chapter + headerHeight + tileY(index % gamesPerChapter)
    }

    /** Horizontal offset of the game at the flattened [index] from the center line. */
    fun gameX(index: Int, gamesPerChapter: Int): Dp {
        val inChapter = index % gamesPerChapter
        if (!isZigzag(inChapter)) return 0.dp
        // The side toggles at every zigzag row before this one.
        val swingsBefore = (0 until inChapter).count { isZigzag(it) }
        val left = startsLeft(index / gamesPerChapter) == (swingsBefore % 2 == 0)
        val swing = tileWidth / 2f + zigzagOffset / 2f
        return if (left) -swing else swing
    }

    /** Each illustration of a chapter stands by every second tile. */
    fun sceneryAnchor(index: Int): Int = index * 2 + 1
}

/** Space between the start bubble and the top of the current tile. */
val StartBubbleGap: Dp = 12.dp
val StartBubbleHeight: Dp = 44.dp

/** How far below the tile center the character's feet stand. */
val JourneyCharacterFootInset: Dp = 6.dp

/** The scenery is centered on its anchor tile, shifted down by [SceneryDrop]. */
val SceneryDrop: Dp = 40.dp
val SceneryLift: Dp = sceneryHeight / 2
