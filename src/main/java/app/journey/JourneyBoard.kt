/*
 * Builds a game board from a JourneyConfig and finds games by flattened index. fromData turns the
 * template sequence into stages and repeats that stage list in every chapter. It stores the stage
 * count as gamesPerChapter, which gameAt uses to split an index into chapter and position. A null
 * config gives the shared empty board.
 */
package app.journey

data class JourneyBoard(
  val version: Int,
  val freeChapterCount: Int,
  /** Games per chapter, constant after flattening. */
  val gamesPerChapter: Int,
  /** The template this board was flattened from. Null for `empty`. */
  val template: JourneyConfig.GameTemplate?,
  val chapters: List<JourneyChapter>,
  val language: String = "en",
) {

  val gameCount: Int get() = chapters.size * gamesPerChapter

  fun chapterOf(game: JourneyGame): JourneyChapter? = chapters.getOrNull(game.chapterIndex)

  /** Flattened index → game. */
  fun gameAt(i: Int): JourneyGame? {
    // With zero games per chapter the division below would throw, so the empty board returns null
    // here.
    if (gamesPerChapter <= 0 || i < 0) return null
    // With 5 games per chapter, index 12 maps to chapter 2, game 2.
    val c = chapters.getOrNull(i / gamesPerChapter) ?: return null
    return c.games.getOrNull(i % gamesPerChapter)
  }

  val isEmpty: Boolean get() = gameCount == 0

  companion object {
    /**
     * empty() returns this one instance on every call.
     */
    private val EMPTY = JourneyBoard(0, 0, 0, null, emptyList())

    fun empty(): JourneyBoard = EMPTY

    fun fromData(config: JourneyConfig?): JourneyBoard {
      if (config == null) return empty()

      val gameTypes = config.gameTemplate.normal.mechanics.map { JourneyMechanic.fromKey(it) }

      // Boss stages stay as they are; every other stage cycles through the template's game types.
      var typeIndex = 0
      val stages =
        config.gameTemplate.sequence.map { key ->
          if (key == "boss") {
            JourneyStage.Boss
          } else {
            // Bosses do not advance typeIndex: mechanics [A, B] with sequence [normal, boss,
            // normal, normal] gives A, Boss, B, A.
            val type = if (gameTypes.isEmpty()) JourneyMechanic.GuessWord else gameTypes[typeIndex % gameTypes.size]
            typeIndex++
            JourneyStage.Normal(type)
          }
        }

      // globalIndex matches the index gameAt takes. Illustrations are capped at half the stage
      // count, so 7 stages keep 3.
      val chapters =
        config.chapters.mapIndexed { chapterIndex, c ->
          JourneyChapter(
            id = c.id,
            index = chapterIndex,
            title = c.title,
            illustrationUrls = c.illustrationUrls.take(halve(stages.size)),
            wordIds = c.wordIds,
            games =
              stages.mapIndexed { indexInChapter, stage ->
                JourneyGame(
                  globalIndex = stages.size * chapterIndex + indexInChapter,
                  chapterIndex = chapterIndex,
                  indexInChapter = indexInChapter,
                  kind = stage,
                )
              },
          )
        }

      // A negative freeChapter becomes 0.
      return JourneyBoard(
        version = config.version,
        freeChapterCount = config.freeChapter.coerceAtLeast(0),
        gamesPerChapter = stages.size,
        template = config.gameTemplate,
        chapters = chapters,
        language = config.language,
      )
    }

    fun halve(i: Int): Int = i / 2
  }
}
