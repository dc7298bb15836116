/*
 * Pairs a journey game with a duration and holds no logic.
 */
package journey

import app.journey.JourneyGame
import kotlin.time.Duration

internal class GameSession(
    val game: JourneyGame,
    val duration: Duration,
)
