/*
 * Turns a list of source ids into at most ten flashcards. Ids are resolved on the IO dispatcher
 * into quotes from favorites, own quotes, named collections or the content repository. With no
 * ids, the answer quotes of a generated quiz are used instead. Quotes are then filtered,
 * de-duplicated by word and shuffled on the Default dispatcher, and annotated with transcription
 * and speaker state. If no cards survive, generated quiz words are tried once as a fallback.
 */
package app.flashcards

import app.model.CollectionType
import app.model.QuoteState
import app.quotes2.findWordType
import app.quotes2.withoutWordTypes
import app.utils.isCollectionName
import com.velmerel.managers.CollectionsManager
import content.repository.ContentRepository
import com.velmerel.managers.AppContextProvider
import com.velmerel.managers.FavoritesManager
import com.velmerel.managers.RaltaTorManager
import com.velmerel.managers.QuoteHelper
import com.velmerel.model.UserQuote
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The default repository comes from AppContextProvider dependencies, and the cast throws if none
 * is registered.
 */
class FlashcardBuilder(
    private val generateQuiz: GenerateQuizUseCase = GenerateQuizUseCase(),
    private val contentRepository: ContentRepository =
        AppContextProvider.dependencies()[ContentRepository::class]?.value as ContentRepository,
) {

    suspend fun buildFlashcards(ids: List<String>): List<Flashcard> {
        val quotes = if (ids.isNotEmpty()) {
            loadQuotesByIds(ids)
        } else {
            // With empty ids and no usable generated words, the fallback below generates a quiz a
            // second time.
            fetchGeneratedWords()
        }
        val flashcards = buildCards(quotes)
        if (flashcards.isNotEmpty()) return flashcards
        // Fall back to generated quiz words when the selected sources yield no cards
        val fallbackQuotes = fetchGeneratedWords()
        return buildCards(fallbackQuotes)
    }

    /**
     * Any exception from quiz generation becomes an empty list, so callers never see the error.
     */
    private suspend fun fetchGeneratedWords(): List<UserQuote> {
        return runCatching {
            generateQuiz
                .generateQuiz(maxCount = 10)
                .questions
                .map { it.successOption }
        }.getOrElse { emptyList() }
    }

    private suspend fun buildCards(quotes: List<UserQuote>): List<Flashcard> {
        val baseFlashcards = withContext(Dispatchers.Default) {
            // Holds lowercased words already used, so the first quote for each word wins: "Run"
            // and "run" give one card.
            val seen = mutableSetOf<String>()
            // Deduplication runs before shuffling and taking ten, so 25 distinct usable words give
            // 10 random cards, while 4 give all 4.
            quotes.mapNotNull { quote ->
                val converted = QuoteHelper.toQuote(quote)
                val word = converted.word.trim()
                val definition = converted.withoutWordTypes()
                // A quote whose trimmed word or definition is empty produces no card.
                if (word.isEmpty() || definition.isEmpty()) return@mapNotNull null
                val key = word.lowercase()
                if (!seen.add(key)) return@mapNotNull null
                Flashcard(
                    userQuote = quote,
                    word = word,
                    wordType = converted.findWordType()?.label.orEmpty(),
                    definition = definition,
                    example = converted.example.trim(),
                )
            }.shuffled().take(10)
        }
        if (baseFlashcards.isEmpty()) return baseFlashcards
        // Results are matched to cards by position. Only transcription and speaker availability
        // are read back, so the favorite and collection flags passed in do not affect the cards.
        val annotated = QuoteHelper.annotateQuotes(
            baseFlashcards.map { flashcard ->
                QuoteState(
                    quote = flashcard.userQuote,
                    isFavorite = false,
                    isInCollection = false,
                )
            }
        )
        return baseFlashcards.mapIndexed { index, flashcard ->
            val state = annotated.getOrNull(index) ?: return@mapIndexed flashcard
            flashcard.copy(
                transcription = state.transcription.takeIf { !it.isNullOrBlank() },
                speakerAvailable = state.speakerAvailable,
            )
        }
    }

    /**
     * Quotes are concatenated in id order. Duplicates across sources are left for buildCards to
     * drop by word.
     */
    private suspend fun loadQuotesByIds(ids: List<String>): List<UserQuote> = withContext(Dispatchers.IO) {
        val result = mutableListOf<UserQuote>()
        ids.forEach { id ->
            val quotes = when {
                id == CollectionType.Favorites.id -> FavoritesManager.getFavorites()
                id == CollectionType.Own.id -> RaltaTorManager.getAllQuotes()
                id.isCollectionName() -> {
                    // Collection ids carry a "collection_" prefix that is stripped before lookup.
                    // An unknown collection contributes nothing.
                    CollectionsManager.getCollectionById(id.removePrefix("collection_"))?.quotes() ?: emptyList()
                }
                else -> contentRepository.findQuotesByIds(arrayOf(id))
            }
            result.addAll(quotes)
        }
        result
    }

    companion object
}
