/*
 * Renders a full-screen daily verse over an animated scene background, running a staged entrance
 * with Compose Animatables and reporting progress through callbacks. AdventDayScreen holds all of
 * the animation state. A reveal flag is set when ready turns true, or after a 600 ms fallback, and
 * that flag starts one coroutine that plays the rays and star, the content fade, the verse, the
 * reference, the action row and then the social row in order. The bottom share row measures its
 * own height so that the centered column can pad itself clear of it. Private helpers draw the
 * action icons, the share buttons and a heart burst that replays on each trigger change, using
 * three shared easing curves.
 */
package advent

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.core.graphics.drawable.toBitmap
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.velmerel.advent.AdventDay
import com.velmerel.advent.AdventScene
import com.velmerel.advent.ShareTarget
import app.resources.R
import app.theme.AppTheme
import app.view.components.CloseButton

/**
 * favoriteBurstTrigger plays the heart burst each time it changes to a nonzero value; 0 plays
 * nothing. ready only moves the reveal earlier than the built-in 600 ms fallback.
 */
@Composable
fun AdventDayScreen(
    content: AdventDay,
    ready: Boolean,
    isFavorite: Boolean,
    isSaved: Boolean,
    favoriteBurstTrigger: Int,
    shareItems: List<ShareItem>,
    onVerseRevealStarted: () -> Unit,
    onSettled: () -> Unit,
    onShareClick: () -> Unit,
    onSocialShareClick: (ShareTarget) -> Unit,
    onFavoriteClick: () -> Unit,
    onVerseDoubleTap: () -> Unit,
    onCloseClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The screen always uses the dark variant of the app theme, whatever the system setting.
    AppTheme(theme = null, darkTheme = true) {
        val palette = adventPalette()
        // Keyed on the scene id, so the lookup reruns only when content.scene changes.
        val scene = remember(content.scene) { AdventScene.findSceneById(content.scene) }
        // Length of the verse's leading run before the first whitespace.
        val leadLength = remember(content.verse) { content.verse.takeWhile { !it.isWhitespace() }.length }
        // shareLowerBound is later used as a millisecond pause after the verse reveal, and
        // verseScale as the verse reveal duration in milliseconds. Neither is remembered, so both
        // are recomputed on every recomposition.
        val shareLowerBound = ScaleCurves.instance.lowerBoundFor(leadLength)
        val verseScale = ScaleCurves.instance.computeScale(content.verse.length, leadLength)

        val coroutineScope = rememberCoroutineScope()
        // The scene starts zoomed to 1.5 and settles at 1 on entry; closing animates it back to
        // 1.5.
        val sceneZoom = remember { Animatable(1.5f) }
        // Ray progress values run from 0 to 1 and go to AdventScreenScene. The violet ray animates
        // on entry, and the other four wait for the reveal.
        val blueRay = remember { Animatable(0f) }
        val violetRay = remember { Animatable(0f) }
        val mauveRay = remember { Animatable(0f) }
        val blackRay = remember { Animatable(0f) }
        val purpleRay = remember { Animatable(0f) }
        val contentAlpha = remember { Animatable(0f) }
        val verseReveal = remember { Animatable(0f) }
        val referenceAlpha = remember { Animatable(0f) }
        val actionsReveal = remember { Animatable(0f) }
        // Gates both the enabled state and the staggered entrance of every share button.
        var socialVisible by remember { mutableStateOf(false) }
        var blueStarActive by remember { mutableStateOf(false) }
        // Set from two places. The reveal effect is keyed on this value and restarts only when the
        // value changes, so setting it true twice still runs the sequence once.
        var revealTriggered by remember { mutableStateOf(false) }
        val blueStar = animateBlueStar(active = blueStarActive)

        // The zoom runs in a child coroutine so that it plays alongside the violet ray; both take
        // 2000 ms.
        LaunchedEffect(Unit) {
            launch { sceneZoom.animateTo(1f, tween(2000, easing = easeOut)) }
            violetRay.animateTo(1f, tween(2000, easing = easeInOut))
        }

        LaunchedEffect(ready) {
            // Only ever sets the flag; if ready later turns false, the reveal is not undone.
            if (ready) {
                revealTriggered = true
            }
        }

        // Starts the reveal even if the screen never reports being ready.
        LaunchedEffect(Unit) {
            delay(600)
            revealTriggered = true
        }

        // The four rays run concurrently for 1200 ms while the steps below are awaited in turn.
        // For example, with verseScale 1500 and shareLowerBound 300, onSettled fires about 400 +
        // 1500 + 300 + 400 + 400 = 3000 ms after the trigger.
        LaunchedEffect(revealTriggered) {
            // Skips the first run, when the flag is still false.
            if (!revealTriggered) return@LaunchedEffect
            launch { blueRay.animateTo(1f, tween(1200, easing = easeOut)) }
            launch { mauveRay.animateTo(1f, tween(1200, easing = easeOut)) }
            launch { blackRay.animateTo(1f, tween(1200, easing = easeOut)) }
            launch { purpleRay.animateTo(1f, tween(1200, easing = easeOut)) }
            blueStarActive = true
            contentAlpha.animateTo(1f, tween(400, easing = easeIn))
            // Fires only after the 400 ms content fade has finished, not when the reveal is
            // triggered.
            onVerseRevealStarted()
            verseReveal.animateTo(1f, tween(verseScale.toInt(), easing = easeInOut))
            delay(shareLowerBound.toLong())
            referenceAlpha.animateTo(1f, tween(400, easing = easeOut))
            actionsReveal.animateTo(1f, tween(400, easing = easeOut))
            // Enabling the social row starts each button's own staggered entrance effect.
            socialVisible = true
            onSettled()
        }

        // Both out-animations are launched without being awaited, so onCloseClick runs at once
        // rather than after the 300 ms fade and zoom.
        val closeScreen = {
            coroutineScope.launch { contentAlpha.animateTo(0f, tween(300, easing = easeIn)) }
            coroutineScope.launch { sceneZoom.animateTo(1.5f, tween(300, easing = easeIn)) }
            onCloseClick()
        }

        BoxWithConstraints(
            modifier = modifier
                .fillMaxSize()
                .background(palette.base)
        ) {
            val density = LocalDensity.current
            // Pixel size of the available area, used to sample the scene color for the verse text.
            val canvasSize = Size(constraints.maxWidth.toFloat(), constraints.maxHeight.toFloat())

            AdventScreenScene(
                scene,
                blueRay.value,
                violetRay.value,
                mauveRay.value,
                blackRay.value,
                purpleRay.value,
                sceneZoom.value,
                blueStar.value
            )

            // Measured in pixels by the bottom row's onSizeChanged. It starts at 0, so the first
            // frame pads by 48 dp only and then recomposes with the real height.
            var bottomBarHeight by remember { mutableIntStateOf(0) }
            val bottomBarHeightDp = with(density) { bottomBarHeight.toDp() }
            // The same value pads both top and bottom, which keeps the content symmetric and clear
            // of the share row.
            val verticalPadding = bottomBarHeightDp + 48.dp
            // Shared by the column, the share row and the close button so that all three fade
            // together.
            val contentAlphaModifier = Modifier.graphicsLayer { alpha = contentAlpha.value }

            // Scrolling stays disabled until the content starts to fade in. The minimum height
            // lets Arrangement.Center center short content: with maxHeight 800 dp and a 60 dp bar,
            // the padding is 108 dp and the minimum is 800 − 216 − 80 = 504 dp, clamped at 0 on
            // small screens.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .statusBarsPadding()
                    .navigationBarsPadding()
                    .padding(top = verticalPadding, bottom = verticalPadding)
                    .then(contentAlphaModifier)
                    .verticalScroll(rememberScrollState(), enabled = contentAlpha.value > 0f)
                    .heightIn(min = (maxHeight - verticalPadding * 2 - 80.dp).coerceAtLeast(0.dp))
                    .padding(horizontal = 16.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Box(
                    modifier = Modifier,
                    contentAlignment = Alignment.Center
                ) {
                    // Draws a soft vignette behind the verse: the base color at 55% alpha fading
                    // to transparent over a 280 dp radius, centered on the box.
                    Canvas(Modifier.matchParentSize()) {
                        val radius = 280.dp.toPx()
                        drawCircle(
                            brush = Brush.radialGradient(
                                listOf(palette.base.copy(alpha = 0.55f), palette.base.copy(alpha = 0f)),
                                center = center,
                                radius = radius
                            ),
                            radius = radius,
                            center = center
                        )
                    }

                    // A double tap anywhere on the verse or reference calls onVerseDoubleTap.
                    Column(
                        modifier = Modifier
                            .pointerInput(Unit) {
                                detectTapGestures(onDoubleTap = { onVerseDoubleTap() })
                            }
                            .testTag("advent-day.verse"),
                        verticalArrangement = Arrangement.spacedBy(16.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // The verse color is sampled from the scene at position 1f over the full
                        // canvas size.
                        AdventVerseText(
                            content.verse,
                            verseReveal.value,
                            sceneColorAt(scene, 1f, canvasSize),
                            leadLength,
                            verseScale
                        )

                        Text(
                            text = content.reference,
                            modifier = Modifier.graphicsLayer { alpha = referenceAlpha.value },
                            color = palette.subtle,
                            textAlign = TextAlign.Center,
                            style = AppTheme.typography.body
                        )
                    }

                    // Composed after the verse column, so the burst draws on top of it.
                    AdventFavoriteBurst(favoriteBurstTrigger, palette.ink)
                }

                Row(
                    modifier = Modifier
                        .padding(top = 32.dp)
                        .graphicsLayer {
                            // Alpha is clamped to 0 to 1. The row slides up from 16 dp below its
                            // place as the reveal goes from 0 to 1; at 0.5 it sits 8 dp low.
                            alpha = actionsReveal.value.coerceIn(0f, 1f)
                            translationY = (1 - actionsReveal.value) * 16.dp.toPx()
                        },
                    horizontalArrangement = Arrangement.spacedBy(36.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    AdventActionButton(
                        R.drawable.ic_share,
                        stringResource(R.string.share),
                        palette.ink,
                        actionsReveal.value > 0.5f,
                        onShareClick,
                        Modifier.testTag("advent-day.action.share")
                    )

                    AdventActionButton(
                        if (isFavorite) R.drawable.ic_heart_filled else R.drawable.ic_heart,
                        stringResource(R.string.favorite),
                        palette.ink,
                        actionsReveal.value > 0.5f,
                        onFavoriteClick,
                        Modifier.testTag("advent-day.action.favorite")
                    )
                }
            }

            // Pinned to the bottom. Its measured height feeds verticalPadding, which keeps the
            // centered content from running under it.
            Row(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .navigationBarsPadding()
                    .padding(bottom = 48.dp)
                    .padding(horizontal = 16.dp)
                    .fillMaxWidth()
                    .onSizeChanged { bottomBarHeight = it.height }
                    .then(contentAlphaModifier),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Each item has its own reveal Animatable, remembered by its position in the loop.
                // Item n waits n × 80 ms, so the fourth item, at index 3, starts after 240 ms.
                shareItems.forEachIndexed { index, item ->
                    val itemReveal = remember { Animatable(0f) }
                    // Reruns whenever socialVisible changes but animates only when it is true;
                    // nothing animates the buttons back out.
                    LaunchedEffect(socialVisible) {
                        if (socialVisible) {
                            delay(index * 80L)
                            itemReveal.animateTo(1f, tween(400, easing = easeOut))
                        }
                    }
                    AdventSocialButton(
                        item = item,
                        saved = item.target == ShareTarget.Save && isSaved,
                        enabled = socialVisible,
                        onClick = { onSocialShareClick(item.target) },
                        modifier = Modifier
                            .weight(1f)
                            .graphicsLayer {
                                alpha = itemReveal.value.coerceIn(0f, 1f)
                                translationY = (1 - itemReveal.value) * 16.dp.toPx()
                            }
                    )
                }
            }

            CloseButton(
                modifier = Modifier
                    .statusBarsPadding()
                    .padding(start = 4.dp, top = 4.dp)
                    .then(contentAlphaModifier)
                    .testTag("advent-day.action.close"),
                onClick = {
                    if (contentAlpha.value > 0.5f) {
                        // Taps are ignored while the content is less than half faded in. This also
                        // ignores repeat taps once the close fade has dropped it below 0.5.
                        closeScreen()
                    }
                }
            )
        }
    }
}

/**
 * Clipping comes before clickable so the ripple is circular. The inner 8 dp padding gives a 52 dp
 * touch area around the 36 dp icon.
 */
@Composable
private fun AdventActionButton(
    iconRes: Int,
    contentDescription: String,
    tint: Color,
    enabled: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    Icon(
        painter = painterResource(iconRes),
        contentDescription = contentDescription,
        modifier = modifier
            .clip(CircleShape)
            .clickable(enabled = enabled, role = Role.Button, onClick = onClick)
            .padding(8.dp)
            .size(36.dp),
        tint = tint
    )
}

/**
 * No ripple is shown. Merged semantics let accessibility services read the item label once for the
 * whole icon and text column.
 */
@Composable
private fun AdventSocialButton(
    item: ShareItem,
    saved: Boolean,
    enabled: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val palette = adventPalette()
    Column(
        modifier = modifier
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                enabled = enabled,
                role = Role.Button,
                onClick = onClick
            )
            .testTag(AdventTestTags.socialButton(item.target))
            .semantics(mergeDescendants = true) { contentDescription = item.label },
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(
            modifier = Modifier.size(44.dp),
            contentAlignment = Alignment.Center
        ) {
            // There are three cases: a supplied drawable, a resource image when the item is
            // enabled, and otherwise an outlined placeholder circle. The saved check mark can
            // appear only in the placeholder case.
            if (item.icon != null) {
                // Keyed on the drawable, so the 132 × 132 bitmap conversion is not repeated on
                // each recomposition.
                val bitmap = remember(item.icon) { item.icon.toBitmap(132, 132).asImageBitmap() }
                Image(
                    bitmap = bitmap,
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxSize()
                        .clip(CircleShape)
                )
            } else if (item.isEnabled) {
                Image(
                    painter = painterResource(item.iconResId),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize()
                )
            } else {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(palette.ink.copy(alpha = 0.12f), CircleShape)
                        .border(1.dp, palette.ink.copy(alpha = 0.2f), CircleShape),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        painter = painterResource(if (saved) R.drawable.ic_check else item.iconResId),
                        contentDescription = null,
                        modifier = Modifier.size(20.dp),
                        tint = palette.ink
                    )
                }
            }
        }
        // The label is a single line of at most 66 dp and ellipsized, with a dark shadow to stay
        // readable over the scene.
        Text(
            text = item.label,
            modifier = Modifier.widthIn(max = 66.dp),
            color = palette.ink,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = AppTheme.typography.caption.copy(
                shadow = Shadow(color = Color.Black.copy(alpha = 0.7f), blurRadius = 12f)
            )
        )
    }
}

/**
 * Each new trigger value cancels any burst in progress and starts over. The timeline is: fade in
 * over 100 ms while the scale pulses 0.4 to 0.5 to 0.4 over 250 ms, hold for 250 ms, then fade and
 * shrink to 0.3 over 200 ms, about 700 ms in all. On the 300 dp icon the pulse peaks at 150 dp.
 */
@Composable
private fun AdventFavoriteBurst(
    trigger: Int,
    tint: Color
) {
    val scale = remember { Animatable(0.4f) }
    val alpha = remember { Animatable(0f) }
    LaunchedEffect(trigger) {
        // The initial value of 0 does not play a burst on first composition.
        if (trigger == 0) return@LaunchedEffect
        // The fade runs in a child coroutine so that the scale pulse starts at the same time.
        launch { alpha.animateTo(1f, tween(100)) }
        scale.animateTo(0.5f, tween(150, easing = easeInOut))
        scale.animateTo(0.4f, tween(100, easing = easeInOut))
        delay(250)
        launch { alpha.animateTo(0f, tween(200)) }
        scale.animateTo(0.3f, tween(200, easing = easeInOut))
    }
    // The icon is composed only while visible, so a finished burst leaves nothing in the layout.
    if (alpha.value > 0.0f) {
        Icon(
            painter = painterResource(R.drawable.ic_heart_filled),
            contentDescription = null,
            modifier = Modifier
                .size(300.dp)
                .graphicsLayer {
                    scaleX = scale.value
                    scaleY = scale.value
                    this.alpha = alpha.value
                },
            tint = tint
        )
    }
}

/**
 * easeOut is internal so that other code in the module can reuse it; the other two curves are
 * private to this screen.
 */
internal val easeOut = CubicBezierEasing(0f, 0f, 0.58f, 1f)
private val easeIn = CubicBezierEasing(0.42f, 0f, 1f, 1f)
private val easeInOut = CubicBezierEasing(0.42f, 0f, 0.58f, 1f)
