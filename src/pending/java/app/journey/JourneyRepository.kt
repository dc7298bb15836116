package app.journey

import app.content.JourneyRound
import app.content.JourneyRoundDao
import app.json.defaultJsonFormat
import app.utils.logDebug
import com.velmerel.RoomProvider
import com.velmerel.managers.ContentManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString

/**
 * Stores finished journey rounds and rebuilds saved sessions from them.
 */
object JourneyRepository {

    private fun parseRounds(raw: String?): List<StoredJourneyAnswer> {
        if (raw != null) {
            // Malformed JSON gives an empty list, which callers treat the same as no data.
            return runCatching {
                defaultJsonFormat().decodeFromString<List<StoredJourneyAnswer>>(raw)
            }.getOrDefault(emptyList())
        } else return emptyList()
    }

    private fun parseChapters(raw: String?): List<StoredJourneyQuestion> {
        if (raw != null) {
            return runCatching {
                defaultJsonFormat().decodeFromString<List<StoredJourneyQuestion>>(raw)
            }.getOrDefault(emptyList())
        } else return emptyList()
    }

    private fun journeyDaoOf(): JourneyRoundDao = RoomProvider.getUserDatabase().journeyRoundDao()

    suspend fun saveJourney(journey: SavedToCollection) = withContext(Dispatchers.IO) {
        val step = journey.step
        val stepId = step.id
        val chapterId = step.progress.chapterId
        val ix = step.progress.index
        val roundCount = step.progress.roundCount
        val kind = step.progress.gameType.id
        val mechanic = step.progress.gameType.mechanic?.key
        val lives = journey.lives
        val result = journey.result.key

        // Only the questions that were actually answered are stored.
        val questions = runCatching {
            // If there are more answers than rounds, every round is kept.
            defaultJsonFormat().encodeToString(
                step.rounds.take(journey.answers.size).map {
                    StoredJourneyQuestion(
                        mechanic = it.mechanic.key,
                        wordId = it.quote.id,
                        prompt = it.prompt,
                        optionQuoteIds = it.options.map { option -> option.quote.id },
                        optionTexts = it.options.map { option -> option.text },
                        solutionByOption = it.solution.joinToString(""),
                        tray = it.tray.joinToString("")
                    )
                }
            )
        }.getOrNull()
        // A failed encoding stores null instead of aborting the save, as with the questions above.
        val answers = runCatching {
            defaultJsonFormat().encodeToString(
                journey.answers.map {
                    StoredJourneyAnswer(
                        it.round,
                        it.quote?.id,
                        it.correct
                    )
                }
            )
        }.getOrNull()
        val configVersion = step.progress.configVersion

        val round = JourneyRound(
            stepId, chapterId, ix, roundCount, kind, mechanic, lives, result,
            questions, answers, configVersion, journey.timestamp
        )

        // A failed insert is only logged, and the caller gets no error.
        runCatching {
            journeyDaoOf().insert(round)
        }.onFailure {
            logDebug("JourneyRounds", "Could not save journey round ${step.id}: ${it.message}")
        }
    }

    /**
     * Rebuilds the session of [loadScope] from its recorded round.
     * Null when there is no such round yet, or its content is unavailable.
     */
    suspend fun buildChapter(
        chapterSource: JourneyBoard,
        loadScope: Game
    ): SavedToCollection? {
        return withContext(Dispatchers.IO) {

            val chapter = chapterSource.chapterFor(loadScope)
                ?: return@withContext null
            val round = runCatching {
                // The lookup uses the scope's index plus one, so a scope with index 0 finds the
                // round stored with game index 1.
                journeyDaoOf().findPassedByChapter(chapter.id, loadScope.index + 1)
            }
                .getOrNull()
                ?: return@withContext null
            val questions = parseChapters(round.questions)
            val rounds = parseRounds(round.answers)
            // Both lists must be present, and either one being empty means the session cannot be
            // rebuilt.
            if (questions.isEmpty() || rounds.isEmpty()) return@withContext null

            val games = questions
                .map { question ->
                    val quote = ContentManager.getUserQuote(question.wordId)
                        ?: return@withContext null
                    val mechanic = JourneyMechanic.fromKey(question.mechanic)
                    val prompt = question.prompt
                    // Options whose quote is missing are skipped, a missing text becomes an empty
                    // string, and only the option matching the asked word is marked correct.
                    val options = question.optionQuoteIds.mapIndexedNotNull { index, id ->
                        ContentManager.getUserQuote(id)?.let { optionQuote ->
                            JourneyOption(
                                optionQuote,
                                question.optionTexts.getOrElse(index) { "" },
                                id == question.wordId
                            )
                        }
                    }
                    JourneyQuestion(
                        mechanic,
                        quote,
                        prompt,
                        options,
                        question.solutionByOption.toList(),
                        question.tray.toList()
                    )
                }
            // An answer whose quote is missing keeps a null quote rather than being dropped.
            val answers = rounds.map { answer ->
                JourneyAnswer(
                    answer.round,
                    answer.quoteId?.let { ContentManager.getUserQuote(it) },
                    answer.correct
                )
            }
            val gameType = loadScope.gameType
            // Each wrong answer moves the next round on by one, so five answers with two wrong
            // give round 3.
            val nextRound = answers.count { !it.correct } + 1
            val step = JourneyStep(
                round.stepId,
                loadScope,
                JourneyProgress(
                    round.chapterId,
                    round.gameIndex,
                    round.roundCount,
                    gameType,
                    nextRound,
                    round.configVersion
                ),
                games,
                nextRound,
                null
            )
            SavedToCollection(step, answers, round.timestamp)
        }
    }

    /**
     * Ids of the quotes asked in the recorded rounds of one chapter.
     */
    suspend fun loadQuoteIds(chapterId: String): Set<String> = withContext(Dispatchers.IO) {
        val rounds = runCatching {
            journeyDaoOf().findLatestPassedByChapter(chapterId)
        }.getOrNull().orEmpty()

        // Rows that fail to parse add nothing, and a word asked in several rounds appears once.
        rounds.flatMap { round ->
            parseChapters(round.questions).map { question -> question.wordId }
        }.toSet()
    }
}
