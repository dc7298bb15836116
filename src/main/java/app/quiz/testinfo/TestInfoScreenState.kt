/*
 * Holds the game type, texts and rules that the test info screen renders, all defaulting to empty.
 */
package app.quiz.testinfo

import quiz2.GameType

internal data class TestInfoScreenState(
    val gameType: GameType = GameType.Test,
    val title: String = "",
    val description: String = "",
    val rules: List<TestRule> = emptyList(),
    val ctaText: String = "",
)
