/*
 * Hosts one game round: a view model keyed by the round id and a retry counter drives which of
 * three screens is shown (round, score, review). A cloud curtain starts opaque and fades out on
 * entry, then fades back in once canClose becomes true. Back presses and the screens' callbacks
 * all go through the view model or onLeave. Each "try again" raises the counter, which makes a
 * fresh view model.
 */
package journey.game

import android.view.View
import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.EaseInOut
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.compose.ui.unit.dp
import journey.JourneyCloudCurtain
import app.journey.ActiveRound
import app.journey.JourneySoundManager
import app.journey.Revisit
import app.journey.VibrationHelper
import app.theme.AppTheme
import kotlinx.coroutines.delay

/**
 * Returns the navigation bar's bottom inset in dp as a raw float, for example 126 px at density 3
 * gives 42.
 */
@Composable
fun rootNavigationBarBottomPadding(): Float {
    val view = LocalView.current
    val density = LocalDensity.current
    // When the root insets are unavailable the chain yields null, and the padding falls back to 0.
    val bottom = ViewCompat.getRootWindowInsets(view)?.getInsets(WindowInsetsCompat.Type.navigationBars())?.bottom
    return with(density) { (bottom ?: 0).toDp() }.value
}

@Composable
fun JourneyGameCover(
    round: ActiveRound,
    sounds: JourneySoundManager,
    haptics: VibrationHelper,
    canClose: Boolean,
    onFinished: (Revisit) -> Unit,
    onLeave: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Keyed by round.id, so a new round resets the counter to 0.
    var roundIndex by remember(round.id) { mutableIntStateOf(0) }

    // The key changes with every retry, so each attempt gets its own view model instance built by
    // the factory.
    val viewModel = viewModel<JourneyGameViewModel>(
        key = round.id + "#" + roundIndex,
        factory = JourneyGameViewModelFactory(round, sounds, haptics)
    )
    // Reassigned on every recomposition so the view model always calls the latest callback.
    viewModel.onFinished = onFinished

    val gameState = viewModel.scope.collectAsState()

    val bottomInset = rootNavigationBarBottomPadding()

    // Starts at 1 so the curtain fully covers the content on the first frame.
    val alpha = remember { Animatable(1f) }
    var visible by remember { mutableStateOf(true) }
    // Keyed by Unit, this runs once when the cover enters composition.
    LaunchedEffect(Unit) {
        // wait about one frame before fading the cover out
        delay(16)
        alpha.animateTo(0f, tween(1200, easing = EaseInOut))
        visible = false
    }
    // Only a true value acts: it shows the curtain again and fades it back to opaque, while false
    // leaves it as it is.
    LaunchedEffect(canClose) {
        if (canClose) {
            visible = true
            alpha.animateTo(1f, tween(900, easing = EaseInOut))
        }
    }

    // Back closes through the view model during a round, leaves from the score screen and returns
    // from review to the score.
    BackHandler {
        when (gameState.value.stage) {
            SessionSection.Round -> viewModel.onClosedTapped()

            SessionSection.Score -> onLeave()

            SessionSection.Review -> viewModel.showScore()
        }
    }

    Box(
        modifier = modifier
            .fillMaxWidth()
            .background(AppTheme.colorScheme.background)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = {}
            ),
        contentAlignment = Alignment.Center
    ) {

        when (gameState.value.stage) {

            SessionSection.Round -> JourneyRoundScreen(gameState.value, viewModel, sounds, haptics, bottomInset.dp, onLeave)

            SessionSection.Score ->
                gameState.value.result?.let { result ->
                    JourneyScoreScreen(
                        result = result,
                        allowReview = false,
                        progress = bottomInset,
                        onViewed = { viewModel.logFinishViewed() },
                        onReview = { viewModel.onReviewTapped() },
                        onTryAgain = {
                            viewModel.onTryAgainTapped()
                            roundIndex += 1
                        },
                        onShare = { viewModel.onShareTapped() },
                        onClose = onLeave
                    )
                }

            SessionSection.Review ->
                gameState.value.result?.let { result ->
                    ReviewScreen(
                        result = result,
                        bottomPadding = bottomInset.dp,
                        onViewed = { viewModel.logReviewViewed() },
                        onTrack = { action, quote -> quote?.let { viewModel.logQuoteAction(action, it) } },
                        onBack = { viewModel.showScore() },
                        onFinish = {
                            viewModel.logFinishTapped()
                            onLeave()
                        }
                    )
                }
        }

        // Drawn after the screens so it sits on top; the lambda reads alpha while the animation
        // runs.
        if (visible) {
            JourneyCloudCurtain(progress = { alpha.value })
        }
    }
}
