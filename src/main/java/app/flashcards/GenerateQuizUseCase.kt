package app.flashcards

import com.velmerel.managers.AppContextHolder
import com.velmerel.managers.CategoryManager
import com.velmerel.managers.ContentManager
import com.velmerel.managers.FavoritesManager
import com.velmerel.managers.RaltaTorManager
import com.velmerel.managers.QuotesManager
import com.velmerel.managers.QuoteActionsManager
import com.velmerel.managers.SettingsManager
import com.velmerel.model.Category
import com.velmerel.model.UserQuote
import com.velmerel.managers.CollectionsManager
import content.repository.ContentLanguage
import content.repository.ContentRepository
import quiz2.QuizQuestion
import quiz2.QuizSession
import quiz2.ReadState
import quiz2.value
import app.quotes2.wordTypeOf
import util.Logger
import quotes.QuoteQueue
import java.util.UUID
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Genera cuestionarios de opción múltiple a partir de las frases del usuario.
 *
 * Cada pregunta recibe alternativas tomadas de las mismas categorías que la frase
 * y, a veces, una favorita o "por memorizar" del mismo tipo de palabra.
 *
 * @param contentRepository Repositorio de contenido para lookups de categorías y metadatos.
 * @see QuizSession
 * @see QuizQuestion
 */
class GenerateQuizUseCase(
    private val contentRepository: ContentRepository =
        AppContextHolder.dependencies[ContentRepository::class]?.value as ContentRepository
) {
    /**
     * The value is read once, on first use. Later language changes are not seen by this instance.
     */
    private val userId: String by lazy { SettingsManager.language }

    private fun flattenQuotes(list: List<QuizQuestion>): List<UserQuote> = list.flatMap { it.getShuffledOptions() }

    private fun filterByQuoteId(collection: Collection<UserQuote>, quoteId: String): List<UserQuote>
        = collection.filter {
            contentRepository.isAvailable(it.id, quoteId)
        }

    private fun buildAlternativeQuotes(list: List<Category>, set: Set<UserQuote>): List<UserQuote> {
        // Categories without a realmId are skipped. A non-numeric realmId makes toInt throw
        // NumberFormatException.
        val realms = list.mapNotNull { category -> category.realmId?.toInt() }

        val alternatives: Iterable<UserQuote>
        if(ContentLanguage.isDisabled) {
            // Already used quotes are removed after shuffling, so the pool can shrink below the
            // requested size.
            alternatives = contentRepository.quotesForRealms(realms, realms.size, 300).shuffled().minus(set)
        } else {
            alternatives = contentRepository.quotesForRealms(realms, list.size, 300).shuffled().minus(set)
        }

        // Every alternative is tagged Alternative, whatever its source category.
        return alternatives.map { it.copy(origin = ReadState.Alternative.value) }.toList()
    }

    private fun findLevelCategory(list: List<Category>): Category? =
        list.firstOrNull { it.id in LEVEL_IDS }

    private fun findWordTypeCategory(list: List<Category>): Category? =
        list.firstOrNull { it.id in WORD_TYPE_IDS }

    // Categoría aleatoria que no sea de nivel, tipo de palabra, idioma ni "quotes"
    private fun findOtherCategory(list: List<Category>): Category? =
        list.filter { it.id !in WORD_TYPE_IDS && it.id !in LEVEL_IDS && it.id !in LANGUAGE_IDS && it.id !in setOf("quotes") }.shuffled().firstOrNull()

    private fun toQuoteRecords(list: List<UserQuote>, type: ReadState): List<QuizQuestion>
        = list.map {
            QuizQuestion(
                successOption = it.copy(origin = type.value),
                source = type
            )
        }

    /**
     * Recupera favoritos y frases por memorizar, excluyendo las frases propias y las de las
     * categorías de idioma, y filtradas con la clave del usuario.
     * La operación ocurre en un hilo aislado para no bloquear el ciclo de interfaz de usuario.
     */
    suspend fun loadAllQuotes(): Set<UserQuote> {
        val set = mutableSetOf<UserQuote>()
        set.addAll(RaltaTorManager.allQuotes)
        set.addAll(contentRepository.quotesInCategories(*LANGUAGE_IDS.toTypedArray()))
        // This is a snapshot of own quotes and language category quotes. They are excluded from
        // favourites and "to memorize" quotes.
        val dominated = set.toSet()

        // filterByQuoteId calls the repository once per quote, so it runs on the Default
        // dispatcher.
        return withContext(Dispatchers.Default) {
            filterByQuoteId(
                (FavoritesManager.favorites + CollectionsManager.getCollectionById("want-to-memorize")?.quotes().orEmpty()) - dominated,
                userId
            ).toSet()
        }
    }

    /**
     * Selecciona hasta dos alternativas para una frase a partir de sus categorías.
     * Con probabilidad 3/10 sustituye la primera por una favorita o "por memorizar"
     * del mismo tipo de palabra.
     *
     * @param quote Frase de referencia.
     * @param set Frases ya usadas, que no pueden repetirse.
     * @param availableQuotes Favoritas y "por memorizar" disponibles.
     * @return Las alternativas seleccionadas, en orden aleatorio.
     */
    suspend fun selectCandidatesFor(quote: UserQuote, set: Set<UserQuote>,
                                    availableQuotes: Set<UserQuote>): List<UserQuote>
        = selectCandidates(quote, set, availableQuotes)

    private suspend fun selectCandidates(quote: UserQuote, quotes: Set<UserQuote>,
                             availableQuotes: Set<UserQuote>): List<UserQuote> = withContext(Dispatchers.Default) {
        // The range 1..10 is inclusive, so the branch for 1, 2 and 3 below runs with probability
        // 3/10.
        val r = (1..10).random()

        val categories = contentRepository.categoriesOf(quote.id)
        // The set keeps insertion order: default, level, word type, then the other category. Any
        // of them may be missing.
        val categoriesSet = buildSet {
            ContentManager.fetchDefaultCategory()?.let { add(it) }
            findLevelCategory(categories)?.let { add(it) }
            findWordTypeCategory(categories)?.let { add(it) }
            findOtherCategory(categories)?.let { add(it) }
        }
        val categoriesList = categoriesSet.toList()

        var otherQuotes = buildAlternativeQuotes(categoriesList, quotes)

        // Si no hay resultados, se relaja la búsqueda quitando categorías del final
        if (otherQuotes.isEmpty()) {
            // dropLast removes from the end, so the random "other" category goes first, then word
            // type, then level. With four categories, three drops leave only the default one.
            otherQuotes = buildAlternativeQuotes(categoriesList.dropLast(1), quotes)
        }

        if (otherQuotes.isEmpty()) {
            otherQuotes = buildAlternativeQuotes(categoriesList.dropLast(2), quotes)
        }

        if (otherQuotes.isEmpty()) {
            otherQuotes = buildAlternativeQuotes(categoriesList.dropLast(3), quotes)
        }

        // Content smaller than the quiz leaves no unused quote: used ones, but never this one, then serve again.
        if (otherQuotes.isEmpty()) {
            otherQuotes = buildAlternativeQuotes(categoriesList, setOf(quote))
        }

        // At most two alternatives, and fewer or none when every relaxed search came back short.
        val resultList = otherQuotes.take(2).toMutableList()

        when (r) {
            1, 2, 3 -> {

                // Used quotes are subtracted so the favourite or "to memorize" pick cannot repeat
                // an option already in the session.
                val similarTypeQuotes = (availableQuotes - quotes).filter {
                    it.wordTypeOf() == quote.wordTypeOf()
                }

                val generalQuotes = filterByQuoteId(similarTypeQuotes, userId)
                    .shuffled()
                    .take(1)
                    .map { it.copy(origin = ReadState.AlternativeFavWantMemo.value) }

                val favQuote = generalQuotes.firstOrNull()
                if (favQuote != null) {
                    if (resultList.isEmpty()) {
                        resultList.add(favQuote)
                    } else {
                        // The pick replaces the first alternative instead of being added, so the
                        // list never grows past two.
                        resultList[0] = favQuote
                    }
                }
            }
            else -> {}
        }

        resultList.shuffled()
    }

    companion object {
        private val LEVEL_IDS = listOf("beginner", "intermediate", "adjective")
        private val WORD_TYPE_IDS = listOf("noun", "verb", "adjective")
        private val LANGUAGE_IDS = listOf("spanish", "french-words", "german-words")
    }

    /**
     * Crea una sesión con una sola pregunta sobre la frase indicada.
     * Las alternativas se buscan entre las categorías de la frase y entre las
     * favoritas y "por memorizar" del usuario.
     *
     * @param quote Frase de la pregunta.
     * @return Una sesión con una única pregunta.
     */
    suspend fun generateQuizForQuote(quote: UserQuote): QuizSession {
        val set = mutableSetOf<UserQuote>()
        set.addAll(RaltaTorManager.allQuotes)
        set.addAll(contentRepository.quotesInCategories(*LANGUAGE_IDS.toTypedArray()))
        val dominated = set.toSet()

        val generalQuotes = withContext(Dispatchers.Default) {
            filterByQuoteId(FavoritesManager.favorites - dominated, userId).toList()
        }

        val wantQuotes = withContext(Dispatchers.Default) {
            filterByQuoteId(CollectionsManager.getCollectionById("want-to-memorize")?.quotes().orEmpty() - dominated, userId).toList()
        }

        val favsAndWant = (generalQuotes + wantQuotes).toSet()

        val questionQuote = quote.copy(origin = ReadState.Alternative.value)

        // The question's quote and the excluded quotes form the used set passed to
        // selectCandidates.
        val usedQuotes = hashSetOf(questionQuote)
        usedQuotes.addAll(dominated)

        val pickedQuotes = selectCandidates(questionQuote, usedQuotes, favsAndWant)

        val question = QuizQuestion(
            successOption = questionQuote,
            source = ReadState.Alternative,
            options = (pickedQuotes + questionQuote).shuffled()
        )

        return QuizSession(
            id = UUID.randomUUID().toString(),
            questions = listOf(question)
        )
    }

    /**
     * Produce una batería de preguntas tipo test.
     * Sin frases dadas, reparte [minCount] frases entre las categorías de la mezcla propia,
     * priorizando la mitad de leídas, después no leídas y, si faltan, frases generales.
     * Cada pregunta recibe alternativas procedentes de sus mismas categorías.
     *
     * @param minCount número de frases a reunir entre las categorías
     * @param maxCount número de preguntas de la sesión
     * @param quotes frases de las preguntas; si es null se eligen de la mezcla propia
     * @return la sesión generada
     */
    suspend fun generateQuiz(minCount: Int = 20, maxCount: Int = 10, quotes: List<UserQuote>? = null
    ): QuizSession {

        // Throws IllegalArgumentException when minCount is below maxCount.
        require(minCount >= maxCount)
        val set = mutableSetOf<UserQuote>()
        set.addAll(RaltaTorManager.allQuotes)
        set.addAll(contentRepository.quotesInCategories(*LANGUAGE_IDS.toTypedArray()))
        val dominedSet = set.toSet()

        // Declarando Collections (favoritos...)
        val favoritesQuotes = withContext(Dispatchers.Default) {
            filterByQuoteId(FavoritesManager.favorites - dominedSet, userId).toList()
        }

        val wantQuotes = withContext(Dispatchers.Default) {
            filterByQuoteId(CollectionsManager.getCollectionById("want-to-memorize")?.quotes().orEmpty() - dominedSet, userId).toList()
        }

        // Combinación de todas las palabras destacadas
        val favsAndWant = (favoritesQuotes + wantQuotes).toSet()

        val questions = if (quotes == null) {
            // Declaraciones generales de cara a la creación del Quiz
            val usedCategoryIds = CategoryManager.ownMix

            val readQuotes = filterByQuoteId(
                (QuoteActionsManager.getUserQuotes() - dominedSet).toSet(),
                userId
            ).toList()

            Logger.d("GenerateQuizUseCase", "generate2: $usedCategoryIds")

            // Each category's share comes from integer division. Example: minCount 20 and 3
            // categories give 20 / 3 = 6, so 18 quotes are gathered. With more categories than
            // minCount the divisor is capped at minCount, so each category gets 1.
            val shareQuotes = minCount / usedCategoryIds.size.coerceAtMost(minCount).coerceAtLeast(1)

            // A LinkedHashSet drops duplicate entries and keeps insertion order until the shuffle
            // below.
            val setWords = LinkedHashSet<UserQuote>()
            // Lazy, so the full quote list is loaded only if some category still falls short.
            val generalQueue by lazy { QuoteQueue(QuotesManager.getQuoteFlow().toList()) }

            for (categoryId in usedCategoryIds) {
                val unreadThisCategory =
                    QuotesManager.quotesOfCategory(categoryId).toSet() - dominedSet - setWords
                // The first part holds quotes found in readQuotes and the second holds the rest.
                val (quotesInFavsOrWant, quotesOutFavsOrWant) = unreadThisCategory.partition { it in readQuotes }

                val fetchingMessage = "Fetching $shareQuotes from $categoryId"
                val readsMessage = "Reads from $categoryId: ${quotesInFavsOrWant.size}"
                val unreadsMessage = "Unreads from $categoryId: ${quotesOutFavsOrWant.size}"
                Logger.d("GenerateQuizUseCase", "$fetchingMessage\n$readsMessage\n$unreadsMessage\n")

                // Datos reservados para ser incluidos individualmente en cada entry
                val preparedSet = mutableSetOf<UserQuote>()
                preparedSet.addAll(
                    quotesInFavsOrWant.shuffled().take((shareQuotes / 2f).roundToInt())
                        .map { it.copy(origin = ReadState.Read.value) }
                )

                // Unread quotes fill whatever the read quotes left short of the share.
                if (preparedSet.size < shareQuotes) {
                    preparedSet.addAll(
                        quotesOutFavsOrWant.shuffled().take(shareQuotes - preparedSet.size)
                            .map { it.copy(origin = ReadState.Unread.value) }
                    )
                }

                if (preparedSet.size < shareQuotes) {
                    Logger.d("GenerateQuizUseCase", "Fetching from general as fallback")
                    preparedSet.addAll(
                        generalQueue.takeFirst(shareQuotes - preparedSet.size).map {
                            it.copy(
                                origin = if (it in readQuotes)
                                    ReadState.Read.value else ReadState.Unread.value
                            )
                        }
                    )
                }

                setWords.addAll(preparedSet)
            }

            // The gathered quotes are shuffled before the cut. Example: 18 gathered with maxCount
            // 10 yields 10 questions.
            toQuoteRecords(setWords.shuffled().take(maxCount), ReadState.Alternative)
        } else {
            toQuoteRecords(quotes.take(maxCount), ReadState.Alternative)
        }

        val usedQuotes = (flattenQuotes(questions) + dominedSet).toHashSet()
        val sessionId = UUID.randomUUID().toString()

        // Questions are prepared one after another, and each adds its options to usedQuotes. Later
        // questions therefore avoid options already shown.
        val preparedQuestions = questions.map { question ->
            val prepared = (selectCandidates(question.successOption, usedQuotes, favsAndWant) + question.successOption).shuffled()
            usedQuotes.addAll(prepared)
            question.copy(options = prepared)
        }

        return QuizSession(id = sessionId, questions = preparedQuestions)
    }
}
