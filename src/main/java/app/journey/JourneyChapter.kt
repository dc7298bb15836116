package app.journey

/**
 * A Journey Board chapter with its games.
 */
data class JourneyChapter(
    val id: String,
    val index: Int,
    val title: String,
    val illustrationUrls: List<String>,
    val wordIds: List<String>,
    val games: List<JourneyGame>,
)
