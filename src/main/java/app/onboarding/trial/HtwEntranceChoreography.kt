/*
 * Builds the trial screen's entrance animation around one remembered LoadingAnimator, which either
 * loops or plays a haptic sequence. Four modifiers read its dot progress values to fade, scale,
 * blur and slide the hero, subtitle, call to action and bottom area. Callers create the animator
 * with rememberHtwEntranceChoreography and pass it to each modifier. When disabled, no animator is
 * returned.
 */
package app.onboarding.trial

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.BlurredEdgeTreatment
import androidx.compose.ui.draw.blur
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.unit.Dp
import app.onboarding.rememberReduceMotion

@Composable
fun rememberHtwEntranceChoreography(enabled: Boolean): LoadingAnimator? {
    // When enabled turns false, the animator remembered below leaves composition, so enabling it
    // again starts a new one.
    if (!enabled) return null
    val systemReduce = rememberReduceMotion()
    val inspectionMode = LocalInspectionMode.current
    // The reduce-motion setting becomes the animator's enabled flag. A remember without keys keeps
    // the first value, even if the setting changes later.
    val state = remember { LoadingAnimator(enabled = systemReduce) }
    val haptics = rememberHtwHaptics()
    val scope = rememberCoroutineScope()

    // Keyed on Unit, this effect starts once each time the function enters composition. With
    // reduced motion or in a preview, runLoop runs instead of the haptic sequence.
    LaunchedEffect(Unit) {
        if (systemReduce || inspectionMode) {
            state.runLoop()
        } else {
            state.runSequence(haptics, scope)
        }
    }

    return state
}

@Composable
fun rememberHtwHaptics(): HtwHaptics {
    val context = LocalContext.current
    val hapticFeedback = LocalHapticFeedback.current
    val inspectionMode = LocalInspectionMode.current
    return remember(context, hapticFeedback, inspectionMode) {
        HtwHaptics(
            context = context,
            hapticFeedback = hapticFeedback,
            reduceMotion = inspectionMode
        )
    }
}

@Composable
fun Modifier.htwHeroEntrance(state: LoadingAnimator, entryDelta: Dp): Modifier {
    val heroProgress = state.dotFirst.value
    val buttonProgress = state.dotSecond.value

    return this
        .blur(
            TrialScreenDefaults.smallGap * (1f - heroProgress),
            BlurredEdgeTreatment.Unbounded
        )
        .graphicsLayer {
            alpha = heroProgress
            // Scale grows linearly from 0.86 to 1, so at progress 0.5 it is 0.93.
            scaleX = 0.86f + (1f - 0.86f) * heroProgress
            scaleY = 0.86f + (1f - 0.86f) * heroProgress
            // The mediumGap offset shrinks to zero as the hero appears. Separately, the second dot
            // adds up to the full entryDelta once it reaches 1.
            translationY = (buttonProgress * entryDelta.toPx()) +
                ((1f - heroProgress) * TrialScreenDefaults.mediumGap.toPx())
        }
}

@Composable
fun Modifier.htwSubtitleEntrance(state: LoadingAnimator): Modifier {
    val progress = state.dotThird.value
    return this.graphicsLayer {
        alpha = progress
        translationY = TrialScreenDefaults.tinyGap.toPx() * (1f - progress)
    }
}

@Composable
fun Modifier.htwCtaEntrance(state: LoadingAnimator): Modifier {
    val progress = state.dotFourth.value
    return this.graphicsLayer {
        alpha = progress
        // Scale is 0.85 at the start and 1 at full progress.
        val s = 0.85f + (1f - 0.85f) * progress
        scaleX = s
        scaleY = s
    }
}

@Composable
fun Modifier.htwBottomEntrance(state: LoadingAnimator): Modifier {
    val progress = state.dotFifth.value
    return this.graphicsLayer {
        alpha = progress
        translationY = TrialScreenDefaults.subtitleGap.toPx() * (1f - progress)
    }
}
