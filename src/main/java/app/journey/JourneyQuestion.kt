package app.journey

import com.velmerel.model.UserQuote

/**
 * One question of a journey round: the asked word ([quote]), its prompt and the options offered.
 * "Complete the word" questions hide the options and carry the word's [letters] and the order
 * they are dealt in ([shuffledLetters]).
 */
data class JourneyQuestion(
    val mechanic: JourneyMechanic,
    val quote: UserQuote,
    val prompt: String,
    val options: List<JourneyOption>,
    val letters: List<Char> = emptyList(),
    val shuffledLetters: List<Char> = emptyList(),
) {
    /** The correct option, null when none is marked correct. */
    val answer: JourneyOption?
        get() = options.firstOrNull { it.isCorrect }

    /** Shown as the pick when time runs out, so the right answer is revealed. */
    val timeoutOption: JourneyOption?
        get() = answer

    /** The options are hidden and the word is spelled from tiles instead. */
    val isHidden: Boolean
        get() = mechanic == JourneyMechanic.CompleteWord

    val solution: List<Char>
        get() = letters

    val tray: List<Char>
        get() = shuffledLetters
}
