/*
 * Describes the journey screen as one of six states; every state except Idle carries the
 * JourneyGame it concerns.
 */
package journey

import app.journey.JourneyGame

sealed interface GameState {
    data object Idle : GameState
    data class InGame(val game: JourneyGame) : GameState
    data class Ascending(val game: JourneyGame) : GameState
    data class GameFinished(val game: JourneyGame) : GameState
    data class GameFailed(val game: JourneyGame) : GameState
    data class Descending(val game: JourneyGame) : GameState
}
