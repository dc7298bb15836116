package app.journey

import app.flashcards.GenerateQuizUseCase
import app.quotes2.exampleFor
import app.quotes2.withoutWordTypes
import com.velmerel.managers.ContentManager
import com.velmerel.managers.QuoteHelper
import com.velmerel.managers.WordInformationManager
import com.velmerel.model.Quote
import com.velmerel.model.UserQuote
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.math.ceil

/**
 * Plans the next block of exercises for a journey game: picks the mechanic, selects
 * the words, and builds each question's options.
 */
class QuizPlanner(
    private val quizGenerator: GenerateQuizUseCase = GenerateQuizUseCase()
) {

    /**
     * Resolve the [ActiveRound] to play for [game].
     *
     * * Normal games ([JourneyStage.Normal]) use the game's mechanic, or the first
     *   configured alternative that a chapter word can host, for every question, with
     *   the normal template's lives and no time limit.
     * * The boss game ([JourneyStage.Boss]) spreads the boss template's mechanics
     *   over its question count, seen words first, with the boss template's lives and
     *   time limit (5 when unset).
     *
     * [excluded] holds the ids of the words already seen. Returns null when the board
     * has no template, the game has no chapter, or no chapter word offers any mechanic.
     */
    suspend fun generate(
        board: JourneyBoard,
        game: JourneyGame,
        excluded: Set<String>
    ): ActiveRound? = withContext(Dispatchers.Default) {
        val template = board.template ?: return@withContext null
        val chapter = board.chapterOf(game) ?: return@withContext null

        // distinct keeps a repeated id from counting twice; dropping words with no mechanic lets
        // plan take any word's first mechanic.
        val pool = chapter.wordIds
            .distinct()
            .mapNotNull { ContentManager.getUserQuote(it) }
            .map { QuizCandidate(it) }
            .filter { it.mechanics.isNotEmpty() }
        // This also gives plan's random() fallback a non-empty pool.
        if (pool.isEmpty()) return@withContext null

        // Only seen ids belonging to this chapter count toward seenCount.
        val activePool = excluded.filter { id -> pool.any { it.quoteId == id } }.toSet()
        val distractorSource = quizGenerator.loadAllQuotes()

        when (val stage = game.kind) {
            is JourneyStage.Normal -> {
                val normal = template.normal
                val anchor = chooseMechanic(
                    planned = stage.mechanic,
                    alternatives = normal.mechanics.map { JourneyMechanic.fromKey(it) },
                    pool = pool
                )
                // The question count follows the template; maxQuestions only orders the words.
                val mechanics = List(normal.questions) { anchor }
                val ordered = pickUnseen(
                    pool = pool,
                    seen = activePool,
                    count = maxQuestions(
                        game = game,
                        chapter = chapter,
                        template = template,
                        seenCount = activePool.size
                    )
                )
                ActiveRound(
                    game = game,
                    context = makeSlot(board, chapter, game, JourneyStage.Normal(anchor), normal.lives),
                    steps = plan(mechanics, ordered, pool, distractorSource),
                    lives = normal.lives,
                    timeLimit = null
                )
            }

            JourneyStage.Boss -> {
                val boss = template.boss
                // The GuessWord default also keeps distribute from dividing by zero.
                val mechanics = boss.mechanics.map { JourneyMechanic.fromKey(it) }.ifEmpty { listOf(JourneyMechanic.GuessWord) }
                // Seen words first, topped up with unseen ones when there are too few.
                val chapterWords = pickSeen(pool, activePool, boss.questions)
                val slot = makeSlot(board, chapter, game, JourneyStage.Boss, boss.lives)
                ActiveRound(
                    game = game,
                    context = slot,
                    steps = plan(distribute(mechanics, boss.questions), chapterWords, pool, distractorSource),
                    lives = boss.lives,
                    timeLimit = boss.secondsPerQuestion ?: 5
                )
            }
        }
    }

    /**
     * Build one [JourneyQuestion] per planned mechanic: each mechanic gets a word
     * that can host it, then every exercise's options are resolved while avoiding the
     * quotes already shown in the round.
     */
    private suspend fun plan(
        mechanics: List<JourneyMechanic>,
        candidates: List<QuizCandidate>,
        alternatives: List<QuizCandidate>,
        excluded: Set<UserQuote>
    ): List<JourneyQuestion> {
        val remaining = candidates.toMutableList()
        val counts = mutableMapOf<String, Int>()

        // Each mechanic takes the next unused candidate that hosts it; otherwise the
        // least-used alternative that hosts it; otherwise any word with its own first
        // mechanic.
        val picks = mechanics.map { mechanic ->
            val index = remaining.indexOfFirst { mechanic in it.mechanics }
            val pick = if (index >= 0) {
                remaining.removeAt(index) to mechanic
            } else {
                val hosted = alternatives
                    .filter { mechanic in it.mechanics }
                    .minByOrNull { counts[it.quoteId] ?: 0 }
                if (hosted != null) {
                    hosted to mechanic
                } else {
                    // Reached only when no pool word hosts the mechanic, so the question switches
                    // to the host's first mechanic. The pool is non-empty and every pool word has
                    // a mechanic, so neither random() nor first() throws.
                    val host = remaining.firstOrNull() ?: alternatives.random()
                    host to host.mechanics.first()
                }
            }
            // Every pick is counted, including words taken from remaining, so the fallbacks spread
            // over the least-used words.
            counts[pick.first.quoteId] = (counts[pick.first.quoteId] ?: 0) + 1
            pick
        }
        // Quotes already in the round: the picked words, plus every option handed out so far.
        val occupied = picks.map { it.first.userQuote }.toHashSet()

        return picks.map { (candidate, mechanic) ->
            val step = resolveCandidates(
                mechanic = mechanic,
                candidate = candidate,
                alternatives = alternatives,
                occupied = occupied,
                excluded = excluded
            )
            // The correct answer is among the options, so later steps won't offer this step's word
            // or distractors again.
            occupied.addAll(step.options.map { it.quote })
            step
        }
    }

    /**
     * Resolve one exercise's [JourneyQuestion]. A choice mechanic takes up to two
     * distractors, from the quiz generator's candidates first and then from the other
     * chapter words, and shuffles them with the correct answer. "Complete the word"
     * offers only the word itself, with its letters for typing.
     */
    private suspend fun resolveCandidates(
        mechanic: JourneyMechanic,
        candidate: QuizCandidate,
        alternatives: List<QuizCandidate>,
        occupied: Set<UserQuote>,
        excluded: Set<UserQuote>
    ): JourneyQuestion {
        if (mechanic == JourneyMechanic.CompleteWord) {
            // Spelling hints ride along: the letters of the (uppercased) word, and the
            // order a shuffle seeded with the quote id scatters them into. Empty when
            // the word can't be hinted.
            val shuffled = shuffle(candidate.letters ?: emptyList(), candidate.quoteId)
            return JourneyQuestion(
                mechanic = mechanic,
                quote = candidate.userQuote,
                prompt = candidate.meaning,
                options = listOf(
                    JourneyOption(candidate.userQuote, candidate.word, isCorrect = true)
                ),
                letters = candidate.letters ?: emptyList(),
                shuffledLetters = shuffled
            )
        }

        val answer = candidate.answerFor(mechanic)
        // A failing generator call yields no collection matches, leaving only chapter siblings as
        // distractors.
        val collectionMatches = runCatching {
            quizGenerator.selectCandidatesFor(
                quote = candidate.userQuote,
                set = occupied,
                availableQuotes = excluded
            )
        }.getOrDefault(emptyList())
        val fromCollection = collectionMatches.map { QuizCandidate(it) }
        // Occupied words are dropped here; collection matches are kept out of occupied only
        // through the generator's excluded argument.
        val siblings = alternatives.filter { it.quoteId != candidate.quoteId && it.userQuote !in occupied }
        val merged = (fromCollection + siblings.shuffled())
            .filter { it.quoteId != candidate.quoteId }
        val distractors = merged
            .map { it to it.answerFor(mechanic) }
            .filter { (_, text) -> text.isNotBlank() && !text.equals(answer, ignoreCase = true) }
            .distinctBy { (_, text) -> text.lowercase() }
            .distinctBy { (it.first.quoteId) }
        val options = buildList {
            distractors
                .take(2)
                .forEach { (option, text) -> add(JourneyOption(option.userQuote, text, isCorrect = false)) }
            add(JourneyOption(candidate.userQuote, answer, isCorrect = true))
        }.shuffled()
        return JourneyQuestion(
            mechanic = mechanic,
            quote = candidate.userQuote,
            prompt = candidate.promptFor(mechanic),
            options = options
        )
    }

    /**
     * Spread [count] mechanic slots over the [mechanics] as evenly as possible; the
     * remainder falls on the last mechanic.
     */
    fun distribute(mechanics: List<JourneyMechanic>, count: Int): List<JourneyMechanic> {
        val base = count / mechanics.size
        return buildList {
            mechanics.forEachIndexed { index, mechanic ->
                val isLast = index == mechanics.lastIndex
                // The last mechanic takes the remainder: 3 mechanics over 8 questions give 2, 2,
                // 4; over 2 questions they give 0, 0, 2.
                val repeats = if (isLast) count - base * (mechanics.size - 1) else base
                repeat(repeats) { add(mechanic) }
            }
        }
    }

    /** Up to [count] unseen words first, then the seen ones, then the rest of the unseen,
     *  each group shuffled; the whole pool shuffled when [count] covers it. */
    fun pickUnseen(pool: List<QuizCandidate>, seen: Set<String>, count: Int): List<QuizCandidate> {
        if (count >= pool.size) return pool.shuffled()
        val unseen = pool.filter { it.quoteId !in seen }.shuffled()
        val learned = pool.filter { it.quoteId in seen }.shuffled()
        // Every pool word is returned; count only decides how many unseen words lead. With count
        // 0, the seen words come first.
        return unseen.take(count) + learned + unseen.drop(count)
    }

    /**
     * The seen words, shuffled; when there are fewer than [count], topped up with
     * randomly chosen unseen ones.
     */
    fun pickSeen(pool: List<QuizCandidate>, seen: Set<String>, count: Int): List<QuizCandidate> {
        val learned = pool.filter { it.quoteId in seen }.shuffled()
        // All seen words are returned even beyond count; plan leaves the extras unused once the
        // mechanics run out.
        if (learned.size >= count) return learned
        val stillUnseen = pool.filter { it.quoteId !in seen }
        return learned + stillUnseen.shuffled().take(count - learned.size)
    }

    /** Never plan more cards than a player could actually reach this round. */
    fun maxQuestions(
        game: JourneyGame,
        chapter: JourneyChapter,
        template: JourneyConfig.GameTemplate,
        seenCount: Int
    ): Int {
        // At least 1, so a chapter with no normal games doesn't divide by zero.
        val normalCount = chapter.games.count { !it.kind.isBoss() }.coerceAtLeast(1)
        // wordIds may hold duplicates, unlike the distinct pool.
        val maxQuestions = minOf(template.boss.questions, chapter.wordIds.size)
        val minimumPace = ceil(maxQuestions.toDouble() / normalCount).toInt()
        val byChapter = minOf(template.normal.questions, minimumPace)
        // Example: 4 normal games, boss of 10 questions, 12 chapter words, 4 seen, this game at
        // index 2: maxQuestions 10, pace ceil(10/4) = 3, remaining ceil(6/2) = 3, so 3. Once
        // seenCount reaches maxQuestions, the result is 0.
        val byRemainingCapacity = ceil(
            (maxQuestions - seenCount).coerceAtLeast(0).toDouble() /
                (normalCount - game.indexInChapter).coerceAtLeast(1)
        ).toInt()
        return minOf(byChapter, byRemainingCapacity)
    }

    /** Prefer [planned]; when no chapter word can host it, choose the first of
     *  [alternatives] that at least one chapter word can host. */
    fun chooseMechanic(
        planned: JourneyMechanic,
        alternatives: List<JourneyMechanic>,
        pool: List<QuizCandidate>
    ): JourneyMechanic {
        val hostable = pool.flatMap { it.mechanics }.toSet()
        // Falls back to planned even if no word can host it; plan then swaps the mechanic per
        // question.
        return (listOf(planned) + alternatives).firstOrNull(hostable::contains) ?: planned
    }

    /** The round's context: chapter, 1-based chapter and game positions, stage, lives
     *  and board version. */
    private fun makeSlot(
        board: JourneyBoard,
        chapter: JourneyChapter,
        game: JourneyGame,
        stage: JourneyStage,
        lives: Int
    ): JourneyGameContext = JourneyGameContext(
        chapterId = chapter.id,
        chapterIndex = game.chapterIndex + 1,
        gameIndex = game.indexInChapter + 1,
        kind = stage,
        lives = lives,
        configVersion = board.version
    )

    /** A word the planner may spend on a question, with the mechanics it can host. */
    class QuizCandidate(val userQuote: UserQuote) {
        private val quote: Quote = QuoteHelper.toQuote(userQuote)
        val quoteId: String = userQuote.id
        val word: String = quote.word
        val meaning: String = quote.withoutWordTypes()
        private val gappedWord: String = quote.exampleFor(quote.word)
        private val synonym: String? by lazy {
            WordInformationManager.findWordInformation(userQuote)
                .synonyms
                .firstOrNull { !it.equals(word, ignoreCase = true) }
        }
        /** The word's letters for spelling hints, or null unless it is 3 to 12 letters
         *  long and made of letters only. */
        val letters: List<Char>? = word.uppercase().toList()
            .takeIf { it.size in wordLengthRange && it.all(Char::isLetter) }

        // Declared after meaning, gappedWord, synonym and letters because it reads them while the
        // object is built; moved above them, it would read them before they are set. Reading
        // synonym here also forces its lazy lookup for every candidate.
        val mechanics: List<JourneyMechanic> = buildList {
            if (word.isBlank()) return@buildList
            // A meaning is needed to phrase a choice question and to distract with.
            if (meaning.isNotBlank()) {
                add(JourneyMechanic.GuessWord)
                add(JourneyMechanic.MeaningMatch)
            }
            if (gappedWord.contains('_')) add(JourneyMechanic.FillGap)
            if (synonym != null) add(JourneyMechanic.SynonymMatch)
            if (letters != null && meaning.isNotBlank()) add(JourneyMechanic.CompleteWord)
        }

        fun answerFor(mechanic: JourneyMechanic): String = when (mechanic) {
            // Words without a synonym still give their word here, so they can serve as
            // distractors.
            JourneyMechanic.SynonymMatch -> synonym ?: word
            JourneyMechanic.MeaningMatch -> meaning
            else -> word
        }

        // There is no else branch, so a new mechanic must be handled here before this compiles.
        fun promptFor(mechanic: JourneyMechanic): String = when (mechanic) {
            JourneyMechanic.FillGap -> gappedWord
            JourneyMechanic.SynonymMatch, JourneyMechanic.MeaningMatch -> word
            // Guess the word and Complete the word show the meaning.
            JourneyMechanic.GuessWord, JourneyMechanic.CompleteWord -> meaning
        }
    }

    companion object {
        private val wordLengthRange = 3..12

        /**
         * Shuffle [letters] with a generator seeded from [seedSource], so the same source
         * always gives the same order. A result equal to [letters] is reversed instead.
         */
        fun shuffle(letters: List<Char>, seedSource: String): List<Char> {
            val result = letters.toMutableList()
            // Hash of seedSource: start at 5381, times 33 plus each char code, wrapping on Long
            // overflow; "a" gives 177670.
            var state = seedSource.fold(5381L) { hash, c -> hash * 33 + c.code }
            for (i in result.lastIndex downTo 1) {
                state = state * 6364136223846793005L + 1442695040888963407L
                // The top 31 bits of the state are non-negative, so j falls in 0..i, as the
                // Fisher–Yates swap needs.
                val j = (state ushr 33).rem((i + 1).toLong()).toInt()
                val tmp = result[i]; result[i] = result[j]; result[j] = tmp
            }
            // An order equal to the word would show it unscrambled, so it is reversed.
            if (result == letters && result.size > 1) result.reverse()
            // Palindromes reverse onto themselves: rotate them instead.
            if (result == letters && result.size > 1) result.add(result.removeAt(0))
            return result
        }
    }
}
