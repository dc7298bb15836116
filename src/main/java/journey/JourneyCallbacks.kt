/*
 * Bundles the journey screen's event handlers into one holder, so they can be passed along as a
 * single value.
 */
package journey

import app.journey.JourneyGame

/**
 * Only onGameTapped and onCompletedGameTapped receive the game, and onGameTapped also gets an Int;
 * onCloudTransition takes a Boolean flag.
 */
class JourneyCallbacks(
    val onGameTapped: (JourneyGame, Int) -> Unit,
    val onCompletedGameTapped: (JourneyGame) -> Unit,
    val onLockedGameTapped: () -> Unit,
    val onInfoStartTapped: () -> Unit,
    val onInfoClosed: () -> Unit,
    val onPlayDockTapped: () -> Unit,
    val onJumpPillTapped: () -> Unit,
    val onChapterCompleteContinueTapped: () -> Unit,
    val onAscentFinished: () -> Unit,
    val onDescentFinished: () -> Unit,
    val onCloudTransition: (Boolean) -> Unit,
)
