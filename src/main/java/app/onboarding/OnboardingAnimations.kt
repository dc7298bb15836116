/*
 * Provides Compose modifiers and helpers that fade, slide, blur and scale onboarding elements, and
 * give them press and selection feedback. Each entrance modifier keeps an Animatable progress from
 * 0 to 1. A LaunchedEffect keyed on visibility and the reduce-motion flag drives it, and the
 * modifier maps it onto a graphics layer, plus a blur for text. Every animated modifier reads
 * rememberReduceMotion, so a system animator scale of zero snaps entrances to their end state and
 * drops press feedback. AnimatedOnboardingHeader and onboardingCtaEntrance combine the cascade
 * entrance with stagger indices.
 */
package app.onboarding

import android.provider.Settings
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.BlurredEdgeTreatment
import androidx.compose.ui.draw.blur
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import app.view.components.onboardingSubtitle
import app.view.components.onboardingTitle
import kotlinx.coroutines.delay

/**
 * Each modifier checks this first and returns the receiver unchanged when it is false, creating no
 * state or effects.
 */
private val animationsEnabled: Boolean = true

@Composable
fun rememberReduceMotion(): Boolean {
    val context = LocalContext.current
    // Remembered per context, so the setting is read once rather than on each recomposition. An
    // absent setting defaults to 1 and a read that throws yields false, and in both cases
    // animations play.
    return remember(context) {
        runCatching {
            Settings.Global.getFloat(
                context.contentResolver,
                Settings.Global.ANIMATOR_DURATION_SCALE,
                1f,
            ) == 0f
        }.getOrDefault(false)
    }
}

@Composable
fun Modifier.onboardingCascadeIn(
    visible: Boolean,
    index: Int,
    staggerMillis: Int = 1,
): Modifier {
    if (!animationsEnabled) return this

    val reduceMotion = rememberReduceMotion()
    // Starting at 1 when already visible means content shown on first composition gets no
    // entrance. Only a later change from false to true animates.
    val progress = remember { Animatable(if (visible) 1f else 0f) }

    // Restarts whenever visibility or reduce motion changes. Hiding snaps to 0 at once, with no
    // exit animation, so the entrance can replay.
    LaunchedEffect(visible, reduceMotion) {
        if (!visible) {
            progress.snapTo(0f)
        } else if (reduceMotion) {
            progress.snapTo(1f)
        } else {
            progress.animateTo(
                targetValue = 1f,
                animationSpec = tween(
                    durationMillis = 340,
                    delayMillis = MathUtils.staggerDelay(index, staggerMillis),
                    easing = MathUtils.enterEasing(),
                ),
            )
        }
    }

    // Progress is read inside the layer block, so each frame only redraws the layer. At progress
    // 0.5 the element is half transparent and shifted by half the cascade offset.
    return graphicsLayer {
        alpha = progress.value
        translationY = MathUtils.cascadeOffset().toPx() * (1f - progress.value)
        transformOrigin = TransformOrigin.Center
    }
}

@Composable
fun Modifier.onboardingTitleIn(
    visible: Boolean,
    delayMillis: Int = 0,
    staggerMillis: Int = 1,
    role: OnboardingTextRole = OnboardingTextRole.Title,
): Modifier {
    if (!animationsEnabled) return this

    val reduceMotion = rememberReduceMotion()
    val progress = remember { Animatable(if (visible) 1f else 0f) }
    // Any role other than Title takes the 800 ms duration and the subtitle blur radius and offset.
    val isTitle = role == OnboardingTextRole.Title
    val durationMillis = if (isTitle) {
        900
    } else {
        800
    }
    val blurRadius = if (isTitle) {
        MathUtils.titleBlurRadius()
    } else {
        MathUtils.subtitleBlurRadius()
    }
    val offset = if (isTitle) {
        MathUtils.titleOffset()
    } else {
        MathUtils.subtitleOffset()
    }

    LaunchedEffect(visible, reduceMotion) {
        if (!visible) {
            progress.snapTo(0f)
        } else if (reduceMotion) {
            progress.snapTo(1f)
        } else {
            // The delayMillis argument takes the place of the cascade's index as the first
            // argument to staggerDelay.
            progress.animateTo(
                targetValue = 1f,
                animationSpec = tween(
                    durationMillis = durationMillis,
                    delayMillis = MathUtils.staggerDelay(delayMillis, staggerMillis),
                    easing = MathUtils.enterEasing(),
                ),
            )
        }
    }

    // Blur and offset shrink to zero as the text fades in.
    val hidden = 1f - progress.value
    // The blur uses hidden, which is read during composition, so this modifier recomposes on each
    // animation frame. At progress 0.25 the blur is 75% of its radius. Unbounded edge treatment
    // lets the blur spread past the element's bounds.
    return this
        .blur(blurRadius * hidden, BlurredEdgeTreatment.Unbounded)
        .graphicsLayer {
            alpha = progress.value
            translationY = hidden * offset.toPx()
        }
}

@Composable
fun rememberOnboardingAppeared(delayMillis: Long = 0L): Boolean {
    // Inspection mode reports appeared at once, so previews show the final state.
    if (LocalInspectionMode.current) return true
    var appeared by remember { mutableStateOf(false) }
    // Keyed on Unit, so the flag flips once per entry into composition and never resets. The first
    // frame always renders false, even with no delay.
    LaunchedEffect(Unit) {
        if (delayMillis > 0L) {
            delay(delayMillis)
        }
        appeared = true
    }
    return appeared
}

@Composable
fun AnimatedOnboardingHeader(
    visible: Boolean,
    title: String,
    subtitle: String,
    staggerMillis: Int,
    startIndex: Int = 0,
) {
    // The title uses startIndex and the subtitle uses startIndex + 1, so the subtitle trails the
    // title by one stagger step.
    Box(
        modifier = Modifier.onboardingCascadeIn(
            visible = visible,
            index = startIndex,
            staggerMillis = staggerMillis,
        ),
    ) {
        onboardingTitle(title)
    }
    Spacer(Modifier.height(8.dp))
    Box(
        modifier = Modifier.onboardingCascadeIn(
            visible = visible,
            index = startIndex + 1,
            staggerMillis = staggerMillis,
        ),
    ) {
        onboardingSubtitle(subtitle)
    }
    Spacer(Modifier.height(24.dp))
}

/**
 * The cascade sits outside the press scaling, so both layers apply together. pressable = false
 * keeps the entrance but adds no press tracking.
 */
@Composable
fun Modifier.onboardingCtaEntrance(
    visible: Boolean,
    index: Int,
    staggerMillis: Int,
    pressable: Boolean = true,
): Modifier = this
    .onboardingCascadeIn(visible, index, staggerMillis)
    .onboardingPressableCta(enabled = pressable)

@Composable
fun Modifier.onboardingIllustrationReveal(
    visible: Boolean,
    delayMillis: Int = 80,
): Modifier {
    if (!animationsEnabled) return this

    val reduceMotion = rememberReduceMotion()
    // Visible on first composition means no reveal plays. The 80 ms default goes straight to
    // tween, not through the stagger helper.
    val progress = remember { Animatable(if (visible) 1f else 0f) }

    LaunchedEffect(visible, reduceMotion) {
        if (!visible) {
            progress.snapTo(0f)
        } else if (reduceMotion) {
            progress.snapTo(1f)
        } else {
            progress.animateTo(
                targetValue = 1f,
                animationSpec = tween(
                    durationMillis = 750,
                    delayMillis = delayMillis,
                    easing = MathUtils.enterEasing(),
                ),
            )
        }
    }

    // Scale runs from 1.04 at progress 0 to 1 at progress 1. At progress 0.5 it is 1.02.
    return graphicsLayer {
        alpha = progress.value
        // Settles from a slightly enlarged scale down to its natural size.
        val scale = 1.04f + (1f - 1.04f) * progress.value
        scaleX = scale
        scaleY = scale
    }
}

@Composable
fun Modifier.onboardingPressableCta(enabled: Boolean = true): Modifier {
    if (!animationsEnabled) return this
    // With reduce motion the modifier adds nothing, so there is no pointer watching and no
    // scaling.
    if (rememberReduceMotion()) return this

    var pressed by remember { mutableStateOf(false) }
    val scale = remember { Animatable(1f) }

    // Clears a press still held when the CTA becomes disabled. The pointer block restarts on
    // enabled and exits at once, so it no longer updates pressed.
    LaunchedEffect(enabled) {
        if (!enabled) pressed = false
    }

    // Each change of pressed cancels the running spring and starts a new one from the current
    // scale, so quick taps reverse smoothly toward 0.96 or 1.
    LaunchedEffect(pressed) {
        scale.animateTo(
            targetValue = if (pressed) 0.96f else 1f,
            animationSpec = spring(
                dampingRatio = 0.6f,
                stiffness = 503f,
            ),
        )
    }

    return this
        .pointerInput(enabled) {
            if (!enabled) return@pointerInput
            // Watches presses in the initial pass without consuming them.
            awaitPointerEventScope {
                while (true) {
                    val event = awaitPointerEvent(PointerEventPass.Initial)
                    // True while any pointer is down, so a multi-finger press stays scaled until
                    // the last finger lifts.
                    pressed = event.changes.any { it.pressed }
                }
            }
        }
        .graphicsLayer {
            scaleX = scale.value
            scaleY = scale.value
        }
}

@Composable
fun Modifier.onboardingMultiSelectFeedback(selected: Boolean): Modifier {
    if (!animationsEnabled) return this

    val reduceMotion = rememberReduceMotion()
    val scale = remember { Animatable(1f) }
    var initialized by remember { mutableStateOf(false) }

    // Also keyed on reduceMotion, so turning that flag off alone plays the bounce for the current
    // selection.
    LaunchedEffect(selected, reduceMotion) {
        // The first launch only records the initial state without animating.
        if (!initialized) {
            initialized = true
            return@LaunchedEffect
        }

        if (reduceMotion) {
            scale.snapTo(1f)
            return@LaunchedEffect
        }

        // Deselecting dips to 0.985 and springs back. Selecting overshoots to 1.03 with a stiffer,
        // bouncier spring, then settles. The two animateTo calls run in sequence, and a new change
        // cancels them midway and starts from the current scale.
        if (!selected) {
            scale.animateTo(
                targetValue = 0.985f,
                animationSpec = spring(
                    dampingRatio = 0.7f,
                    stiffness = 503f,
                ),
            )
            scale.animateTo(
                targetValue = 1f,
                animationSpec = spring(
                    dampingRatio = 0.8f,
                    stiffness = 438f,
                ),
            )
        } else {
            scale.animateTo(
                targetValue = 1.03f,
                animationSpec = spring(
                    dampingRatio = 0.55f,
                    stiffness = 1542f,
                ),
            )
            scale.animateTo(
                targetValue = 1f,
                animationSpec = spring(
                    dampingRatio = 0.6f,
                    stiffness = 341f,
                ),
            )
        }
    }

    // Selected items draw above their siblings in the same parent, so neighbours do not cover the
    // enlarged item.
    return this
        .zIndex(if (selected) 1f else 0f)
        .graphicsLayer {
            scaleX = scale.value
            scaleY = scale.value
        }
}
