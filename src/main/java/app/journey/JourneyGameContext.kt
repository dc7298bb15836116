/*
 * Describes the game being played and turns it into an analytics payload. lives and configVersion
 * are carried here but left out of the map.
 */
package app.journey

data class JourneyGameContext(
    val chapterId: String,
    val chapterIndex: Int,
    val gameIndex: Int,
    val kind: JourneyStage,
    val lives: Int,
    val configVersion: Int,
) {
    fun toAnalyticsMap(): Map<String, Any> =
        mapOf(
            "Chapter Id" to chapterId,
            "Chapter Number" to chapterIndex,
            "Game Number" to gameIndex,
            "Game Kind" to kind.typeName(),
            "Game type" to kind.analyticsName(),
        )
}
