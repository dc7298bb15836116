package streaks

import androidx.annotation.RawRes
import androidx.compose.runtime.Composable
import app.resources.StyleIds
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.velmerel.facts.R
import com.velmerel.managers.AppContextHolder

/**
 * The frames a streak animation loops over after its first play: the animation's "loop" marker,
 * or the whole animation when it has none. An animation that cannot be loaded gives 0 to 0.
 */
private fun loopFrames(@RawRes res: Int): Pair<Int, Int> {
    val composition = LottieCompositionFactory.fromRawResSync(AppContextHolder.appContext, res).value
        ?: return 0 to 0
    val marker = composition.getMarker("loop")
    return if (marker != null) {
        marker.startFrame.toInt() to (marker.startFrame + marker.durationFrames).toInt()
    } else {
        composition.startFrame.toInt() to composition.endFrame.toInt()
    }
}

/** The flame animation of the streak. */
@Composable
fun rememberFlameAnimationSpec(streak: Streak): LottieCompositionSpec = streak.animation()

fun flameLoopStartFrame(streak: Streak): Int = loopFrames(StyleIds.streakAnimation).first

fun flameLoopEndFrame(streak: Streak): Int = loopFrames(StyleIds.streakAnimation).second

fun freezeLoopStartFrame(): Int = loopFrames(R.raw.streak_freeze).first

fun freezeLoopEndFrame(): Int = loopFrames(R.raw.streak_freeze).second

fun stampLoopStartFrame(): Int = loopFrames(R.raw.streak_stamp).first

fun stampLoopEndFrame(): Int = loopFrames(R.raw.streak_stamp).second
