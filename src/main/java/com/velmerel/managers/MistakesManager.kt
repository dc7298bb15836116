/*
 * Stores quiz answers as game sessions whose answers are JSON-encoded into a payload, and reads
 * every stored session back to collect the words that were answered wrongly. Both recording paths
 * build a list of GameAnswer values and pass it to recordSession, which writes one session through
 * the DAO. loadQuotesForMistakes looks up a quote for each word from loadMistakes. Database and
 * lookup work runs on the IO dispatcher.
 */
package com.velmerel.managers

import app.content.GameSessionDao
import app.content.GameSessionEntity
import app.json.defaultJsonFormat
import app.utils.logDebug
import com.velmerel.RoomProvider
import content.repository.ContentRepository
import com.velmerel.model.UserQuote
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.builtins.ListSerializer
import quiz2.GameType
import quiz2.QuizSession
import java.util.UUID

object MistakesManager {
    /**
     * The DAO is created on first access, so the database is not opened until a load or record
     * call runs.
     */
    private val repository by lazy { createRepository() }

    private fun createRepository(): GameSessionDao {
        return RoomProvider.getUserDatabase().getGameSessionDao()
    }

    suspend fun loadMistakes(): List<String> {
        return withContext(Dispatchers.IO) {
            // Example: one session holds [a wrong, b right] and another holds [a wrong, c wrong];
            // the result is ["a", "c"], because distinct keeps the first-seen order.
            repository
                .getAllSessions()
                .asSequence()
                .flatMap(::decodeAnswers)
                .filter { !it.isCorrect }
                .map(GameAnswer::word)
                .distinct()
                .toList()
        }
    }

    suspend fun loadQuotesForMistakes(): List<UserQuote> {
        // Resolve the repository from the registered services; a missing entry fails the cast.
        val quoteRepository =
            AppContextProvider.services[ContentRepository::class]?.value as ContentRepository
        val mistakes = loadMistakes()
        // Words with no matching quote are dropped, so the result can be shorter than the mistakes
        // list.
        return withContext(Dispatchers.IO) { mistakes.mapNotNull(quoteRepository::findQuote) }
    }

    suspend fun recordAnswers(answers: List<Pair<UserQuote, Boolean>>, gameType: GameType) {
        withContext(Dispatchers.IO) {
            val pairs =
                answers.map { (quote, isCorrect) ->
                    val word = runCatching { quote.toQuote().word }.getOrDefault("")
                    GameAnswer(quote.id, word, isCorrect)
                }
            recordSession(pairs, gameType)
        }
    }

    suspend fun recordFromAttempt(session: QuizSession, gameType: GameType) {
        withContext(Dispatchers.IO) {
            val pairs =
                session.questions
                    .filter { it.pickedOption != null }
                    .map { question ->
                        val quote = question.successOption
                        val word = runCatching { quote.toQuote().word }.getOrDefault("")
                        // The answer counts as correct only when the picked option equals the
                        // success option.
                        GameAnswer(quote.id, word, question.pickedOption == question.successOption)
                    }
            recordSession(pairs, gameType)
        }
    }

    private suspend fun recordSession(answers: List<GameAnswer>, gameType: GameType) {
        // An empty list writes no session and logs nothing.
        if (answers.isEmpty()) return
        val session =
            GameSessionEntity(
                id = UUID.randomUUID().toString(),
                gameType = gameType.name,
                score = answers.count(GameAnswer::isCorrect),
                playedAt = System.currentTimeMillis(),
                wordPackId = DEFAULT_PACK_ID,
                payload =
                    defaultJsonFormat.encodeToString(
                        ListSerializer(GameAnswer.serializer()),
                        answers,
                    ),
            )
        repository.insertSession(session)
        logDebug(
            "MistakesManager",
            "Recorded session ${session.id} (${gameType.name}) with ${answers.size} answers",
        )
    }

    // An unreadable payload contributes no answers.
    private fun decodeAnswers(session: GameSessionEntity): Sequence<GameAnswer> {
        // A decode failure affects only this session, so the other sessions still contribute their
        // answers.
        return runCatching {
                defaultJsonFormat
                    .decodeFromString(ListSerializer(GameAnswer.serializer()), session.payload)
                    .asSequence()
            }
            .getOrDefault(emptySequence())
    }

    /**
     * Every recorded session is stored with this pack id.
     */
    private const val DEFAULT_PACK_ID = "app"
}
