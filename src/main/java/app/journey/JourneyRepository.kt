/*
 * Saves each finished journey round as a database row that holds its questions and answers as JSON
 * strings. It can later rebuild a replayable Revisit from the latest passed row of a game.
 * saveResult encodes the round's context, the questions answered so far and the answers.
 * findRevisit decodes them and resolves word ids back to quotes through ContentManager, returning
 * null when a step fails. loadQuoteIds gathers the asked word ids across a chapter's passed rows.
 * Each method runs on Dispatchers.IO.
 */
package app.journey

import app.content.JourneyRound
import app.content.JourneyRoundDao
import app.json.getDefaultJsonFormat
import app.utils.logDebug
import com.velmerel.RoomProvider
import com.velmerel.managers.ContentManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import java.util.UUID

/**
 * Stores finished journey rounds and rebuilds saved sessions from them.
 */
object JourneyRepository {

    /**
     * Decodes the stored answer list; null or malformed JSON gives an empty list instead of
     * throwing, which findRevisit reads as nothing to revisit.
     */
    private fun parseRounds(raw: String?): List<StoredJourneyAnswer> {
        if (raw != null) {
            return runCatching {
                getDefaultJsonFormat().decodeFromString<List<StoredJourneyAnswer>>(raw)
            }.getOrDefault(emptyList())
        } else return emptyList()
    }

    /**
     * Decodes the stored question list with the same empty-list fallback; both findRevisit and
     * loadQuoteIds read questions through it.
     */
    private fun parseChapters(raw: String?): List<StoredJourneyQuestion> {
        if (raw != null) {
            return runCatching {
                getDefaultJsonFormat().decodeFromString<List<StoredJourneyQuestion>>(raw)
            }.getOrDefault(emptyList())
        } else return emptyList()
    }

    /**
     * The DAO is fetched from RoomProvider on every call rather than kept in a field.
     */
    private fun journeyDaoOf(): JourneyRoundDao = RoomProvider.getUserDatabase().getJourneyRoundDao()

    suspend fun saveResult(revisit: Revisit) = withContext(Dispatchers.IO) {
        val step = revisit.round
        // A new random id on each call, so saving the same round twice writes two separate rows.
        val stepId = UUID.randomUUID().toString()
        val chapterId = step.context.chapterId
        val ix = step.context.chapterIndex
        val roundCount = step.context.gameIndex
        val kind = step.context.kind.typeName()
        // Null when the kind has no mechanic; the row then stores a null mechanic.
        val mechanic = step.context.kind.mechanicOrNull()?.key
        val lives = step.lives
        val result = revisit.result.key

        // Only the questions that were actually answered are stored.
        val questions = runCatching {
            // An encoding failure leaves the questions JSON null; the row is still inserted, but
            // findRevisit will return null for it.
            getDefaultJsonFormat().encodeToString(
                step.steps.take(revisit.answers.size).map {
                    StoredJourneyQuestion(
                        mechanic = it.mechanic.key,
                        wordId = it.quote.id,
                        prompt = it.prompt,
                        optionIds = it.options.map { option -> option.quote.id },
                        optionTexts = it.options.map { option -> option.text },
                        solution = it.solution.joinToString(""),
                        tray = it.tray.joinToString("")
                    )
                }
            )
        }.getOrNull()
        val answers = runCatching {
            getDefaultJsonFormat().encodeToString(
                revisit.answers.map {
                    StoredJourneyAnswer(
                        it.questionIndex,
                        it.quote?.id,
                        it.correct
                    )
                }
            )
        }.getOrNull()
        val configVersion = step.context.configVersion

        val round = JourneyRound(
            stepId, chapterId, ix, roundCount, kind, mechanic, lives, result,
            questions, answers, configVersion, System.currentTimeMillis()
        )

        // An insert failure is only logged, so the caller gets no error and the round is simply
        // not recorded.
        runCatching {
            journeyDaoOf().insert(round)
        }.onFailure {
            logDebug("JourneyRounds", "Could not save journey round $stepId: ${it.message}")
        }
    }

    /**
     * Rebuilds the finished round of [loadScope] from its recorded round.
     * Null when there is no such round yet, or its content is unavailable.
     */
    suspend fun findRevisit(
        chapterSource: JourneyBoard,
        loadScope: JourneyGame
    ): Revisit? {
        return withContext(Dispatchers.IO) {

            // A game whose chapter is not on the board cannot be revisited.
            val chapter = chapterSource.chapterOf(loadScope)
                ?: return@withContext null
            val round = runCatching {
                // The game position is queried as indexInChapter + 1, so the first game (index 0)
                // is looked up as 1. A DAO error is treated like a missing row.
                journeyDaoOf().findLatestPassedByChapter(chapter.id, loadScope.indexInChapter + 1)
            }
                .getOrNull()
                ?: return@withContext null
            val questions = parseChapters(round.questionsJson)
            val rounds = parseRounds(round.answersJson)
            // Either list being empty, from null or undecodable JSON, leaves nothing to rebuild.
            if (questions.isEmpty() || rounds.isEmpty()) return@withContext null

            val games = questions
                .map { question ->
                    val quote = ContentManager.getUserQuote(question.wordId)
                        ?: return@withContext null
                    val mechanic = JourneyMechanic.fromKey(question.mechanic)
                    val prompt = question.prompt
                    // Options whose quote is gone are dropped. Texts are still matched by stored
                    // index, with "" when the text list is shorter. An option counts as correct
                    // when its id equals the question's word id.
                    val options = question.optionIds.mapIndexedNotNull { index, id ->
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
                        question.solution.toList(),
                        question.tray.toList()
                    )
                }
            // Unlike questions, an answer whose picked quote is missing keeps a null pick instead
            // of aborting.
            val answers = rounds.map { answer ->
                JourneyAnswer(
                    answer.questionIndex,
                    answer.pickedId?.let { ContentManager.getUserQuote(it) },
                    answer.isCorrect
                )
            }
            // The kind string stored in the row is not read back; the kind is taken from
            // loadScope.
            val context = JourneyGameContext(
                round.chapterId,
                round.chapterIndex,
                round.gameIndex,
                loadScope.kind,
                round.score,
                round.configVersion
            )
            val step = ActiveRound(
                loadScope,
                context,
                games,
                round.score,
                // Boss rounds are timed as QuizPlanner plans them, 5 seconds when the template sets none.
                if (loadScope.kind.isBoss()) chapterSource.template?.boss?.secondsPerQuestion ?: 5 else null
            )
            Revisit(step, answers)
        }
    }

    /**
     * Ids of the quotes asked in the recorded rounds of one chapter.
     */
    suspend fun loadQuoteIds(chapterId: String): Set<String> = withContext(Dispatchers.IO) {
        val rounds = runCatching {
            // A DAO failure yields an empty set.
            journeyDaoOf().findPassedByChapter(chapterId)
        }.getOrNull().orEmpty()

        // Word ids repeated across rounds collapse into one entry, and rows with undecodable
        // questions contribute nothing.
        rounds.flatMap { round ->
            parseChapters(round.questionsJson).map { question -> question.wordId }
        }.toSet()
    }
}
