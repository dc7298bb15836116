/*
 * Builds the quiz game menus, gives labels for game types, and decides which concrete game runs
 * for a collection game at a given slot. Most choices turn on one flag that defaults to the
 * vocabulary-flavor check. When set, that flag folds GuessTheWord and MatchSynonyms into
 * MeaningMatch. resolveGameType, getMappedGameTypes and getAvailableGames all go through
 * mapReminderType, so the menu offers the same games that are later chosen.
 */
package quiz2

import android.content.Context
import app.resources.StringIds
import app.resources.StringRes
import app.utils.FlavorChecks
import com.velmerel.managers.AppContextHolder
import com.velmerel.managers.AppSettings
import content.repository.ContentRepository

object GameTypes {
    // Game type for each slot index outside the vocabulary flavor
    private val allGameTypes: List<GameType> = listOf(
        GameType.GuessTheWord, GameType.FillInTheGap, GameType.MeaningMatch,
        GameType.FillInTheGap, GameType.GuessTheWord, GameType.FillInTheGap, GameType.MeaningMatch,
        GameType.GuessTheWord, GameType.FillInTheGap, GameType.MeaningMatch, GameType.GuessTheWord,
        GameType.FillInTheGap, GameType.MeaningMatch, GameType.FillInTheGap, GameType.GuessTheWord,
        GameType.FillInTheGap, GameType.MeaningMatch, GameType.GuessTheWord, GameType.FillInTheGap,
        GameType.MeaningMatch, GameType.GuessTheWord, GameType.FillInTheGap, GameType.MeaningMatch,
        GameType.FillInTheGap, GameType.GuessTheWord, GameType.FillInTheGap, GameType.MeaningMatch,
        GameType.GuessTheWord, GameType.FillInTheGap, GameType.MeaningMatch
    )
    /**
     * Cycled by slot index when the neutral label flag is set, so consecutive slots alternate
     * MeaningMatch and FillInTheGap.
     */
    private val randomGameTypes = listOf(GameType.MeaningMatch, GameType.FillInTheGap)

    /**
     * Neutral-label substitutions applied by mapReminderType; any type that is not a key passes
     * through unchanged.
     */
    private val reminderBaseMap = mapOf(
        GameType.GuessTheWord to GameType.MeaningMatch,
        GameType.MatchSynonyms to GameType.MeaningMatch,
        GameType.ReminderSynonymMatch to GameType.ReminderMeaningMatch
    )

    /**
     * The MeaningMatch title differs in the vocabulary flavor, and this list order is the order
     * getAvailableGames returns.
     */
    private fun createBasicGames(context: Context): List<Game> = listOf(
        Game(context.getString(StringRes.guessTheWord), StringIds.iconGuessTheWord, GameType.GuessTheWord),
        Game(
            context.getString(if (FlavorChecks.isVocabularyFlavor()) StringRes.meaningMatchVocabularyTitle else StringRes.meaningMatch),
            StringIds.iconMeaningMatch,
            GameType.MeaningMatch
        ),
        Game(context.getString(StringRes.fillInTheGap), StringIds.iconFillInTheGap, GameType.FillInTheGap),
        Game(context.getString(StringRes.matchSynonyms), StringIds.iconMatchSynonyms, GameType.MatchSynonyms)
    )

    fun getLabelResId(isNeutralLabel: Boolean = FlavorChecks.isVocabularyFlavor()): Int =
        if (isNeutralLabel) StringRes.gameLabelNeutral else StringRes.gameLabelDefault

    fun getDefaultGameType(isNeutralLabel: Boolean = FlavorChecks.isVocabularyFlavor()): GameType =
        if (isNeutralLabel) GameType.MeaningMatch else GameType.GuessTheWord

    fun getFactsCategories(): List<CategoryGame> {
        // Facts categories need both the facts switch and English as the app language; otherwise
        // the result is empty.
        if (!isFactsEnabled() || AppSettings.language != "en") return emptyList()

        val contentRepository = AppContextHolder.dependencies[ContentRepository::class]?.value as ContentRepository

        // Keys with no category in the repository are dropped, and a missing category name becomes
        // an empty string. The display name only capitalizes the key's first character, so
        // "animals" shows as "Animals".
        return CategoryGame.categories.mapNotNull { (key, resourceId) ->
            contentRepository.getCategory(key)?.let { category ->
                val name = category.name ?: ""
                val displayName = key.replaceFirstChar { it.uppercase() }

                CategoryGame(name, resourceId, key, displayName)
            }
        }
    }

    fun getTimedGames(context: Context): List<Game> = listOf(
        Game(context.getString(StringRes.sprint), StringIds.iconSprint, GameType.Sprint),
        Game(context.getString(StringRes.rush), StringIds.iconRush, GameType.Rush),
        Game(context.getString(StringRes.perfection), StringIds.iconPerfection, GameType.Perfection)
    )

    fun getHistoryGames(context: Context): List<Game> = listOf(
        Game(context.getString(StringRes.historyGame), StringIds.iconHistoryGame, GameType.HistoryGame),
        Game(context.getString(StringRes.mistakesGame), StringIds.iconMistakesGame, GameType.MistakesGame)
    )

    /**
     * Timed, reminder and any other unlisted types fall to the else branch and get an empty label.
     */
    fun getGameTypeLabel(gameType: GameType, context: Context): String = when (gameType) {
        GameType.HistoryGame -> context.getString(StringRes.historyGame)
        GameType.MistakesGame -> context.getString(StringRes.mistakesGame)
        GameType.GuessTheWord -> context.getString(StringRes.guessTheWord)
        GameType.FillInTheGap -> context.getString(StringRes.fillInTheGap)
        GameType.MeaningMatch -> context.getString(
            if (FlavorChecks.isVocabularyFlavor()) StringRes.meaningMatchVocabularyLabel else StringRes.meaningMatch
        )

        GameType.MatchSynonyms -> context.getString(StringRes.matchSynonyms)
        GameType.Flashcards -> context.getString(StringRes.flashcards)
        else -> ""
    }

    /**
     * Collection-style games are expanded per slot, while every other type keeps its own game
     * apart from the neutral-label substitution.
     */
    fun resolveGameType(
        baseGameType: GameType,
        slotIndex: Int,
        isNeutralLabel: Boolean = FlavorChecks.isVocabularyFlavor()
    ): GameType = when (baseGameType) {
        GameType.Shuffle, GameType.Test, GameType.HistoryGame,
        GameType.MistakesGame, GameType.ListGame -> {
            if (isNeutralLabel) {
                // Negative slots are clamped to 0 before the modulo. For example, slot 3 gives 3 %
                // 2 = 1, which is FillInTheGap, and slot -4 gives MeaningMatch.
                randomGameTypes[slotIndex.coerceAtLeast(0) % randomGameTypes.size]
            } else {
                // Pick the game type of this slot, GuessTheWord when out of range
                allGameTypes.getOrElse(slotIndex) { GameType.GuessTheWord }
            }
        }

        else -> mapReminderType(baseGameType, isNeutralLabel)
    }

    fun getAvailableGames(context: Context): List<Game> {
        val mappedTypes = getMappedGameTypes()
        return createBasicGames(context).filter { it.gameType in mappedTypes }
    }

    /**
     * Keeps only the types the substitution leaves unchanged: all four normally, but just
     * MeaningMatch and FillInTheGap with the neutral label.
     */
    fun getMappedGameTypes(isNeutralLabel: Boolean = FlavorChecks.isVocabularyFlavor()): List<GameType> =
        listOf(
            GameType.GuessTheWord,
            GameType.MeaningMatch,
            GameType.FillInTheGap,
            GameType.MatchSynonyms
        ).filter { mapReminderType(it, isNeutralLabel) == it }

    /**
     * The default argument is evaluated on each call, so the flavor check is read every time
     * rather than cached.
     */
    fun mapReminderType(
        gameType: GameType,
        isNeutralLabel: Boolean = FlavorChecks.isVocabularyFlavor()
    ): GameType =
        if (isNeutralLabel) reminderBaseMap[gameType] ?: gameType else gameType

    fun isFactsEnabled(): Boolean = listOf("vocabulary", "silbo").contains("facts")
}
