package app.view.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import app.R
import app.theme.AppTheme
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieComposition

/**
 * Stamps of the streak week rows: a day done, a day frozen, today and a day still to come.
 * [progress] is the frame of the stamp animation to show (0..1; larger values show the last frame).
 */
@Composable
fun StreakDoneStamp(progress: Float, modifier: Modifier = Modifier.size(56.dp)) =
    StreakLottieStamp(R.raw.streak_stamp, progress, modifier)

@Composable
fun StreakFreezeStamp(progress: Float, modifier: Modifier = Modifier.size(56.dp)) =
    StreakLottieStamp(R.raw.streak_freeze, progress, modifier)

/** Today: the stamp at [progress] inside a dashed ring, the day being still open. */
@Composable
fun streakTodayMotivationStamp(modifier: Modifier = Modifier.size(56.dp), progress: Float = 1f) {
    val color = AppTheme.colorScheme.accent
    Box(modifier = modifier) {
    Canvas(modifier = Modifier.matchParentSize()) {
        drawCircle(
            color = color,
            radius = size.minDimension / 2 - 1.2.dp.toPx(),
            style = Stroke(
                width = 1.2.dp.toPx(),
                cap = StrokeCap.Round,
                pathEffect = PathEffect.dashPathEffect(floatArrayOf(2.dp.toPx(), 5.dp.toPx())),
            ),
        )
    }
    StreakLottieStamp(R.raw.streak_stamp, progress, Modifier.matchParentSize())
    }
}

/** A day not done yet: a plain ring. */
@Composable
fun StreakPendingMotivationStamp(modifier: Modifier = Modifier.size(56.dp)) {
    val color = AppTheme.colorScheme.border
    Canvas(modifier = modifier) {
        drawCircle(color = color, radius = 13.dp.toPx(), style = Stroke(width = 1.2.dp.toPx()))
    }
}

@Composable
private fun StreakLottieStamp(rawRes: Int, progress: Float, modifier: Modifier) {
    val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(rawRes))
    LottieAnimation(
        composition = composition,
        progress = { progress.coerceIn(0f, 1f) },
        modifier = modifier,
        contentScale = ContentScale.Crop,
    )
}
