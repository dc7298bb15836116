/*
 * Immutable challenge info screen data; defaults are Sprint with empty text and no rules.
 */
package challenge

import quiz2.GameType

data class ChallengeInfoScreenState(
    val gameType: GameType = GameType.Sprint,
    val title: String = "",
    val description: String = "",
    val rules: List<ChallengeRule> = emptyList()
)
