package app.journey

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

// Journey config: chapter structure and the game template.
@Serializable
data class JourneyConfig(
    val version: Int = 0,
    val freeChapter: Int = 0,
    val gameTemplate: GameTemplate,
    val chapters: List<Chapter>,
) {
    // Set locally, not part of the serialized payload.
    @Transient
    var language: String = "en"

    // Returns this config only if it's usable, else null.
    fun validate(): JourneyConfig? = if (gameTemplate.sequence.isNotEmpty() && chapters.isNotEmpty() &&
            chapters.all { it.id.isNotEmpty() && it.wordIds.isNotEmpty() }) this else null

    /**
     * An empty sequence also makes validate return null.
     */
    @Serializable
    data class GameTemplate(
        val sequence: List<String>,              // game order
        val normal: NormalTemplate,
        val boss: BossTemplate,
    )

    @Serializable
    data class NormalTemplate(val questions: Int, val lives: Int, val mechanics: List<String>)

    /**
     * secondsPerQuestion is null when absent from the payload.
     */
    @Serializable
    data class BossTemplate(
        val questions: Int,
        val lives: Int,
        val secondsPerQuestion: Int? = null,
        val mechanics: List<String>,
    )

    /**
     * One chapter with an empty id or empty wordIds makes validate reject the whole config;
     * illustrationUrls may be omitted and defaults to empty.
     */
    @Serializable
    data class Chapter(
        val id: String,
        val title: String,
        val illustrationUrls: List<String> = emptyList(),
        val wordIds: List<String>,
    )

}
