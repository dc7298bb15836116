/*
 * Provides Compose animation building blocks: Lottie players for a streak badge and a voice
 * indicator, and a stack that reveals each new layer over the ones beneath it. CircularRevealStack
 * reads layers, their origins and top-layer status from a LayerStack and, once a layer's reveal
 * finishes, asks that stack to drop the layers below it. circularRevealOrigin feeds the same stack
 * the point a reveal should grow from. The badge gets its day count through
 * rememberStreakValueText, which wraps toNormalDayDynamicProperty.
 */
package app.view.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onPlaced
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.core.content.res.ResourcesCompat
import app.resources.R
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieDynamicProperties
import com.airbnb.lottie.compose.LottieDynamicProperty
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.airbnb.lottie.compose.rememberLottieDynamicProperties
import com.airbnb.lottie.compose.rememberLottieDynamicProperty
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import streaks.StreaksManager

/**
 * Keeps one PrefetchState for as long as the caller stays in composition.
 */
@Composable
public fun rememberDownloadState(): PrefetchState = remember {
    PrefetchState()
}

@Composable
public fun rememberStreakValueText(): LottieDynamicProperties {
    // The list always has one entry, so the day count from StreaksManager is read again on each
    // recomposition.
    val streakTexts = listOf(StreaksManager.streak.totalDays().toString())
    val properties = ArrayList<LottieDynamicProperty<*>>()
    streakTexts.forEachIndexed { _, text ->
        properties.addAll(toNormalDayDynamicProperty(text))
    }
    // The collected overrides are spread into one remembered set that LottieAnimation can apply.
    return rememberLottieDynamicProperties(*properties.toTypedArray())
}

/**
 * Replaces the text of the layer named "Day-Counter" with normalDay; it uses remember, so it can
 * only be called during composition.
 */
@Composable
public fun toNormalDayDynamicProperty(
    normalDay: String,
): Array<LottieDynamicProperty<*>> {
    return arrayOf(
        rememberLottieDynamicProperty(
            LottieProperty.TEXT,
            normalDay,
            "Day-Counter",
        ),
    )
}

/**
 * Reports this element's position in the root to [state] as the reveal origin for [key].
 */
public fun Modifier.circularRevealOrigin(state: LayerStack<*>, key: Any, enabled: Boolean): Modifier {
    // When disabled, no origin is registered, so the stack gets no origin for this key from this
    // element.
    if (!enabled) {
        return this
    }
    // onPlaced runs on every placement, so the origin follows the element if it moves; the centre
    // of its root bounds is used.
    return onPlaced { state.registerOrigin(key, it.boundsInRoot().center) }
}

@Composable
public fun BadgeAnimation(modifier: Modifier) {
    val context = LocalContext.current

    val componentState = rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.badge))
    // With a single iteration, progress runs from 0 to 1 once and then stays on the last frame.
    val queueItem = animateLottieCompositionAsState(componentState.value, iterations = 1)

    // The !! throws if the font cannot be loaded; the map is built once per composition of this
    // badge.
    val iCircles = remember {
        mapOf(
            "Olyford-Medium" to ResourcesCompat.getFont(context, R.font.olyford_medium)!!
        )
    }

    val dynamicProperties = rememberStreakValueText()

    LottieAnimation(
        composition = componentState.value,
        progress = { queueItem.value },
        modifier = modifier,
        dynamicProperties = dynamicProperties,
        fontMap = iCircles,
    )
}

@Composable
public fun CircularRevealStack(
    state: LayerStack<*>,
    modifier: Modifier = Modifier,
    skipRevealWindows: Boolean = false,
    onRevealContent: (Any?) -> Unit = {},
    content: @Composable (WidgetEntry, Boolean) -> Unit,
) {
    // The delayed callback reads this holder, so it calls the newest lambda without restarting the
    // effect.
    val latestOnRevealContent = rememberUpdatedState(onRevealContent)

    // The stack's own root position lets layers place their reveal origins relative to it.
    Box(modifier = modifier.onPlaced { state.origin = it.positionInRoot() }) {
        // Later layers are drawn above earlier ones because Box stacks its children in order.
        state.layers.forEach { entry ->
            key(entry.id) {
                val isActive = state.isTopLayer(entry)

                // A layer without a layout origin starts fully shown and is never animated.
                val fadeStart = remember { Animatable(if (entry.layout == null) 1f else 0f) }

                // Keyed on the layer id, so the reveal runs once per layer rather than on each
                // recomposition.
                LaunchedEffect(entry.id) {
                    if (entry.layout == null) return@LaunchedEffect

                    // Notifies the caller once the reveal has progressed, if the layer is still on top.
                    launch {
                        // Against the 720 ms reveal, the callback fires part way through; with
                        // skipRevealWindows it fires at once.
                        delay(if (skipRevealWindows) 0L else 430L)
                        // If another layer was pushed during the wait, the caller is not notified.
                        if (state.isTopLayer(entry)) latestOnRevealContent.value(entry.key)
                    }

                    // Suspends until the reveal ends; if the layer leaves composition first, the
                    // coroutine is cancelled and the layers below are kept.
                    fadeStart.animateTo(
                        targetValue = 1f,
                        animationSpec = if (skipRevealWindows) {
                            // Uses the default easing of tween.
                            tween(300)
                        } else {
                            tween(720, easing = MotionDefaults.INSTANCE.emphasizedEasing)
                        }
                    )
                    // Covered layers are dropped only after the new layer fully covers them.
                    state.removeLayersBelow(entry)
                }

                // Unspecified is never read, because the layers below return early when layout is
                // null.
                val termOrigin = entry.layout ?: Offset.Unspecified
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .graphicsLayer {
                            if (entry.layout == null) return@graphicsLayer
                            if (skipRevealWindows) {
                                alpha = fadeStart.value
                            } else {
                                // The layer is clipped to a shape built from the origin and the
                                // current progress.
                                clip = true
                                shape = RelativeRadialBrush(termOrigin, fadeStart.value)
                            }
                        } then (if (isActive) Modifier else Modifier.withClearedSemantics())
                ) {
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .graphicsLayer {
                                if (entry.layout == null || skipRevealWindows) return@graphicsLayer
                                // Skips zero sizes, which would make the transform origin divide
                                // by zero.
                                if (this.size.width <= 0f || this.size.height <= 0f) return@graphicsLayer
                                // Shrinks from a slight zoom towards the reveal origin as the reveal completes.
                                val scale = (1f - fadeStart.value) * (1.02f - 1f) + 1f
                                // Progress 0 gives scale 1.02, 0.5 gives 1.01 and 1 gives 1.0.
                                scaleX = scale
                                scaleY = scale
                                // The origin becomes a fraction of the size, e.g. (540, 960) in
                                // 1080 by 1920 gives (0.5, 0.5).
                                transformOrigin = TransformOrigin(
                                    termOrigin.x / this.size.width,
                                    termOrigin.y / this.size.height
                                )
                            }
                    ) {
                        content(entry, isActive)
                    }
                }
            }
        }
    }
}

@Composable
public fun ReproduceVoiceAnimation(visible: Boolean, modifier: Modifier) {
    val componentState = rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.reproduce_voice))
    val alpha = remember { Animatable(0f) }

    // Restarts when visibility changes or the composition finishes loading; while it is still
    // null, nothing happens.
    LaunchedEffect(visible, componentState.value) {
        componentState.value?.let { composition ->
            val duration = (composition.duration / 0.5f).toInt()
            if (visible) {
                // alpha holds the Lottie progress, not opacity, and this call only returns when
                // the effect is cancelled.
                alpha.animateTo(
                    targetValue = 1f,
                    animationSpec = infiniteRepeatable(tween(duration))
                )
            } else {
                // When hidden, the progress goes straight back to the first frame.
                alpha.snapTo(0f)
            }
        }
    }

    LottieAnimation(
        composition = componentState.value,
        progress = { alpha.value },
        modifier = modifier,
        enableMergePaths = true,
    )
}

// Hides a covered layer from accessibility and swallows its pointer input.
private fun Modifier.withClearedSemantics(): Modifier =
    clearAndSetSemantics { }.pointerInput(Unit, PointerInputHandler)
