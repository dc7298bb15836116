/*
 * Places one game both by its overall position and by its position within its chapter.
 */
package app.journey

data class JourneyGame(
    val globalIndex: Int,
    val chapterIndex: Int,
    val indexInChapter: Int,
    val kind: JourneyStage,
)
