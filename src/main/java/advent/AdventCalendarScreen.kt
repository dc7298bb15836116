/*
 * Builds the advent calendar screen in Compose from a faded sky image, a faint glow, a header with
 * progress ornaments, a seven-column board of day tiles, an optional today card, a toast for
 * locked days and a close button. AdventCalendarScreen owns the timing state. Coroutine effects
 * fire the entrance steps after fixed delays and step a per-frame clock while a door opens. The
 * resulting flags and progress pass down to AdventBoard, which lays out the grid and draws the
 * opening glow, the burst and the arriving trail over it. AdventBoard positions these with the
 * same cell arithmetic as the tiles. Every tap and tile layout event leaves through the caller's
 * callbacks.
 */
package advent

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import com.velmerel.advent.AdventDoor
import com.velmerel.advent.AdventStatus
import components.CloseButton
import kotlinx.coroutines.delay
import resources.R
import app.theme.AppTheme
import app.theme.ThemedContent
import kotlin.math.max
import kotlin.math.tan
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableState

// MARK: - Easing
private val easeInOut = CubicBezierEasing(0f, 0f, 0.58f, 1f)
/**
 * Drives the light sweep across the board; its control points are symmetric, so the sweep starts
 * and ends slowly.
 */
private val easeOutQuart = CubicBezierEasing(0.42f, 0f, 0.58f, 1f)

// MARK: - Board geometry
private val cellSpacing = 8.dp
/**
 * Used only to place the trail's starting point this far above the top of the board.
 */
private val compactBoardHeight = 190.dp
/**
 * Extra travel before and after each row, so the sweep begins and ends outside the tiles.
 */
private val scrollDoorHeight = 40.dp
/**
 * tan 20° ≈ 0.364. Each row further down the board reaches the sweep later by this fraction of the
 * row pitch, which tilts the light's front.
 */
private val flightSlope = tan(Math.toRadians(20.0)).toFloat()

/**
 * Calendar data comes only from state, and every user action leaves through a callback.
 * onLidOpened and onOpeningFinished fire once for each openingDay, 0.15 s and 2.8 s after its
 * clock starts. onEntranceFinished fires 2.8 s after the screen first composes. isPartialReveal
 * suppresses the burst and the trail.
 */
@Composable
fun AdventCalendarScreen(
    state: AdventCalendarUiState,
    onDoorTapped: (Int) -> Unit,
    onLidOpened: (Int) -> Unit,
    onOpeningFinished: (Int) -> Unit,
    onEntranceFinished: () -> Unit,
    onTileBounds: (Int, LayoutCoordinates) -> Unit,
    onCloseClick: () -> Unit,
    modifier: Modifier = Modifier,
    isPartialReveal: Boolean = false,
) {
    val palette = adventPalette()
    val skyImage = rememberAdventImage("calendar_sky")
    // Flips once after the first frame. Every fade and drop animation keys off it, so the content
    // first draws in its hidden state.
    var hasEntered by remember { mutableStateOf(false) }
    var isBurstVisible by remember { mutableStateOf(false) }
    var isTrailVisible by remember { mutableStateOf(false) }
    // Runs from 0 to 1 once. Its value reaches the tiles only while isSweeping is true; at other
    // times they get null and draw no sweep.
    val sweep = remember { Animatable(0f) }
    var isSweeping by remember { mutableStateOf(false) }
    // Non-null only while a door opening runs; the opening effect rebuilds it on every frame.
    var openingProgress by remember { mutableStateOf<AdventOpeningProgress?>(null) }

    // Entrance: reveal after the first frame, then fly the trail to the burst day and light it up.
    LaunchedEffect(Unit) {
        // Suspends until the first frame, so the hidden state is drawn once before hasEntered
        // flips and the animations run from it.
        withFrameNanos { }
        hasEntered = true
        // With no day to highlight there is no trail. The burst flag is set at once, so nothing
        // waits on the timeline below.
        if (state.glowingDay == null) {
            isBurstVisible = true
            return@LaunchedEffect
        }
        // Timeline: the trail appears at 0.5 s and the burst at 2.025 s. The trail is removed once
        // the burst's own duration has passed.
        delay(500L)
        isTrailVisible = true
        delay(1525L)
        isBurstVisible = true
        delay((AdventBurst.durationSeconds * 1000).toLong())
        isTrailVisible = false
    }

    // Runs alongside the entrance effect. The sweep starts at 1.1 s and lasts 1.1 s, so it ends at
    // 2.2 s; after that the tiles get null again.
    LaunchedEffect(Unit) {
        delay(1100L)
        isSweeping = true
        sweep.animateTo(1f, tween(1100, easing = easeOutQuart))
        isSweeping = false
    }

    // Fires at 2.8 s whether or not the other two effects have finished.
    LaunchedEffect(Unit) {
        delay(2800L)
        onEntranceFinished()
    }

    // Drives the opening animation of the tapped door frame by frame, in seconds since start.
    LaunchedEffect(state.openingDay) {
        val day = state.openingDay
        if (day == null) {
            openingProgress = null
            return@LaunchedEffect
        }
        // The timestamp of the first frame is the zero point, so elapsed time counts from the
        // frame after the key changed, not from the tap.
        val start = withFrameNanos { it }
        var lidNotified = false
        // Each withFrameNanos call suspends until the next frame, so the loop runs once per frame
        // and never spins. At 60 fps the lid callback fires around frame 9 (0.15 s) and the finish
        // on frame 168 (2.8 s).
        while (true) {
            val elapsed = withFrameNanos { (it - start) / 1E9 }
            openingProgress = AdventOpeningProgress(elapsed)
            // lidNotified makes the lid callback fire only once, even though every later frame
            // also meets elapsed >= 0.15.
            if (!lidNotified && elapsed >= 0.15) {
                onLidOpened(day)
                lidNotified = true
            }
            if (elapsed >= 2.8) {
                onOpeningFinished(day)
                // Progress is cleared after the callback, so the board stops drawing the opening
                // even if the caller leaves openingDay set.
                openingProgress = null
                return@LaunchedEffect
            }
        }
    }

    Box(modifier.fillMaxSize().background(palette.background)) {
        // Fades the sky in over 800 ms once hasEntered flips.
        val skyAlpha by animateFloatAsState(
            if (hasEntered) 1f else 0f,
            tween(800, easing = easeInOut),
            label = "sky",
        )
        if (skyImage != null) {
            Image(
                bitmap = skyImage,
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .height((if (palette.isDark) 420 else 620).dp)
                    .graphicsLayer {
                        alpha = skyAlpha
                        // Offscreen compositing gives the image its own layer, so the DstIn
                        // rectangle below removes alpha only from the sky and not from the
                        // background beneath it.
                        compositingStrategy = CompositingStrategy.Offscreen
                    }
                    .drawWithContent {
                        // DstIn keeps the sky where the gradient is opaque. The sky is fully kept
                        // down to 35 % of the height in dark mode (55 % in light), then fades to
                        // nothing at the bottom edge.
                        drawContent()
                        // Fade the bottom of the sky out.
                        drawRect(
                            brush = Brush.verticalGradient(
                                0f to Color.Black,
                                (if (palette.isDark) 0.35f else 0.55f) to Color.Black,
                                1f to Color.Transparent,
                            ),
                            blendMode = BlendMode.DstIn,
                        )
                    },
                alignment = Alignment.TopCenter,
                contentScale = ContentScale.Crop,
            )
        }

        // A faint glow centred horizontally, 96dp from the top. It starts at 6 % alpha in the
        // middle and fades to zero at a radius of 280dp. It draws above the sky and below the
        // content.
        Canvas(Modifier.fillMaxSize()) {
            val radius = 280.dp.toPx()
            val glowCenter = Offset(size.width / 2, 96.dp.toPx())
            drawCircle(
                brush = Brush.radialGradient(
                    listOf(palette.glow.copy(alpha = 0.06f), palette.glow.copy(alpha = 0f)),
                    center = glowCenter,
                    radius = radius,
                ),
                radius = radius,
                center = glowCenter,
            )
        }

        // The constraints give the height left after system-bar padding, which the padding formula
        // below uses to centre short content.
        BoxWithConstraints(Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding()) {
            val density = LocalDensity.current
            // Height of the column's content. It starts at 0, so the first layout treats the whole
            // height as free space; a later pass settles once onSizeChanged reports the real
            // height.
            var contentHeight by remember { mutableIntStateOf(0) }
            val maxHeightPx = with(density) { maxHeight.toPx() }
            val topGapPx = with(density) { 18.dp.toPx() }
            val bottomGapPx = with(density) { 24.dp.toPx() }
            // Pushes short content down towards the vertical middle.
            val topPadding = with(density) {
                (topGapPx + max(maxHeightPx - contentHeight - topGapPx - bottomGapPx, 0f) * 0.4f).toDp()
            }
            // Worked example at density 1: maxHeight 800, contentHeight 500 and gaps of 18 and 24
            // leave 258 px. 40 % of that is 103.2, so topPadding is 121.2dp. When the content is
            // taller than the space, max clamps the extra to 0 and the padding is 18dp. Scrolling
            // is turned off while a door opens, so the animating tile stays put.
            Column(
                Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState(), enabled = state.openingDay == null)
                    .padding(top = topPadding, bottom = 24.dp)
                    .padding(horizontal = 16.dp)
                    .onSizeChanged {
                        // Stores the reported height minus the current top padding and the 24dp
                        // bottom padding. The topPadding formula reads this value on the next
                        // composition.
                        contentHeight = it.height - with(density) { (topPadding + 24.dp).roundToPx() }
                    },
                verticalArrangement = Arrangement.spacedBy(20.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The header fades in over 500 ms and rises 10dp into place.
                val headerProgress by animateFloatAsState(
                    if (hasEntered) 1f else 0f,
                    tween(500, easing = easeInOut),
                    label = "header",
                )
                Box(
                    Modifier.graphicsLayer {
                        alpha = headerProgress
                        translationY = (1 - headerProgress) * 10.dp.toPx()
                    },
                ) {
                    ThemedContent(null, true) {
                        AdventHeader(state.progress, state.remainingDays)
                    }
                }

                // A spring with damping 0.88 can overshoot 1. Alpha is therefore clamped, while
                // the translation may briefly pass its resting point.
                val boardProgress by animateFloatAsState(
                    if (hasEntered) 1f else 0f,
                    spring(dampingRatio = 0.88f, stiffness = 80f),
                    label = "board",
                )
                // zIndex 1 draws the board above its later siblings. Anything it draws outside its
                // own bounds, such as a burst around an edge tile, stays above the today card.
                Box(
                    Modifier
                        .graphicsLayer {
                            alpha = boardProgress.coerceIn(0f, 1f)
                            translationY = (1 - boardProgress) * 28.dp.toPx()
                        }
                        .zIndex(1f),
                ) {
                    AdventBoard(
                        state,
                        hasEntered,
                        isBurstVisible,
                        isTrailVisible,
                        if (isSweeping) sweep.value else null,
                        openingProgress,
                        isPartialReveal,
                        onDoorTapped,
                        onTileBounds,
                    )
                }

                // The reveal Animatable is remembered inside this branch, so it starts again from
                // 0 each time the card reappears.
                val todayCard = state.todayCard
                if (todayCard != null) {
                    val cardReveal = remember { Animatable(0f) }
                    // Keyed on hasEntered, so the card fades in and rises 20dp with the default
                    // spring only once the entrance has begun.
                    LaunchedEffect(hasEntered) {
                        if (hasEntered) {
                            cardReveal.animateTo(1f)
                        }
                    }
                    AdventTodayCard(
                        todayCard,
                        onClick = {
                            if (state.openingDay == null) {
                                // Taps during an opening are ignored. At other times the card acts
                                // as a tap on its own day's door.
                                onDoorTapped(todayCard.day)
                            }
                        },
                        modifier = Modifier.graphicsLayer {
                            alpha = cardReveal.value.coerceIn(0f, 1f)
                            translationY = (1 - cardReveal.value) * 20.dp.toPx()
                        },
                    )
                }
            }
        }

        // Pinned to the bottom above the navigation bar and placed outside the scrolling column,
        // so the toast does not scroll with the content.
        Box(
            Modifier
                .align(Alignment.BottomCenter)
                .navigationBarsPadding()
                .padding(bottom = 24.dp),
        ) {
            // The toast slides in from its own height below and back out; its visibility follows
            // whether lockedHintDays is non-null.
            AnimatedVisibility(
                visible = state.lockedHintDays != null,
                enter = fadeIn(tween(300)) + slideInVertically(initialOffsetY = { it }),
                exit = fadeOut(tween(300)) + slideOutVertically(targetOffsetY = { it }),
            ) {
                // Keeps the last count while the toast animates out.
                var shownCount by remember { mutableIntStateOf(1) }
                val count = state.lockedHintDays
                if (count != null) {
                    shownCount = count
                }
                // A count of 1 uses the singular string; any other count uses the formatted
                // plural.
                val text = if (shownCount == 1) {
                    stringResource(R.string.advent_opened_toast_one)
                } else {
                    stringResource(R.string.advent_opened_toast_many, shownCount)
                }
                Text(
                    text,
                    Modifier
                        .background(palette.toastBackground, CircleShape)
                        .padding(horizontal = 16.dp, vertical = 8.dp),
                    color = palette.ink,
                    style = AppTheme.typography.body,
                )
            }
        }

        // Drawn last in the outer Box, so the close button sits above the sky, the board and the
        // toast.
        ThemedContent(null, true) {
            CloseButton(
                modifier = Modifier
                    .statusBarsPadding()
                    .padding(start = 4.dp, top = 4.dp)
                    .testTag("advent-calendar.action.close"),
                onClick = onCloseClick,
            )
        }
    }
}

/**
 * Both ornament rules follow progress through a critically damped spring, so they never overshoot.
 * remainingDays picks one of three phrasings. For a non-zero count, the count phrase is placed
 * inside a sentence and made bold there.
 */
@Composable
private fun AdventHeader(progress: Float, remainingDays: Int) {
    val palette = adventPalette()
    val animatedProgress by animateFloatAsState(
        progress,
        spring(dampingRatio = 1f, stiffness = 60f),
        label = "progress",
    )
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            AdventOrnamentRule(animatedProgress, true)
            AdventSparkle(palette.gold, 12.dp)
            AdventOrnamentRule(animatedProgress, false)
        }
        Text(
            stringResource(R.string.advent_header_title),
            Modifier.padding(top = 12.dp),
            color = palette.ink,
            textAlign = TextAlign.Center,
            style = AppTheme.typography.title,
        )
        // Zero, one and any other count each map to their own string.
        val countLabel = when (remainingDays) {
            0 -> stringResource(R.string.advent_remaining_none)
            1 -> stringResource(R.string.advent_remaining_one)
            else -> stringResource(R.string.advent_remaining_many, remainingDays)
        }
        // With no days left, the count label stands alone as the whole sentence.
        val sentence = if (remainingDays == 0) {
            countLabel
        } else {
            stringResource(R.string.advent_remaining_sentence, countLabel)
        }
        // Emphasises the count inside the sentence.
        val annotated = buildAnnotatedString {
            // indexOf finds the first occurrence. If a translated sentence does not contain the
            // label word for word, the sentence is shown without bold.
            val start = sentence.indexOf(countLabel)
            if (start < 0) {
                append(sentence)
            } else {
                append(sentence.substring(0, start))
                withStyle(SpanStyle(fontWeight = FontWeight.Bold)) {
                    append(countLabel)
                }
                append(sentence.substring(start + countLabel.length))
            }
        }
        Text(
            annotated,
            Modifier.padding(top = 8.dp),
            color = palette.secondaryInk,
            textAlign = TextAlign.Center,
            style = AppTheme.typography.body,
        )
    }
}

/**
 * Draws a 40×1dp track at 14 % ink and a gold fill of width × progress. At progress 0.25 the fill
 * is 10dp: the leading rule fills 30–40dp and the trailing rule 0–10dp, so both grow outward from
 * the sparkle between them.
 */
@Composable
private fun AdventOrnamentRule(progress: Float, isLeading: Boolean) {
    val palette = adventPalette()
    Canvas(Modifier.size(40.dp, 1.dp)) {
        drawRect(palette.ink.copy(alpha = 0.14f))
        val filled = size.width * progress.coerceIn(0f, 1f)
        // The leading rule fills from its inner (right) end.
        drawRect(
            palette.gold,
            topLeft = Offset(if (isLeading) size.width - filled else 0f, 0f),
            size = Size(filled, size.height),
        )
    }
}

/**
 * Lays out a weekday header and a seven-column grid of tiles. It then draws the opening glow, the
 * burst and the trail on top, placed by tileOffset with the same cellPitch, so they line up with
 * the tiles. Taps and tile layout coordinates are passed on together with the door's day.
 */
@Composable
private fun AdventBoard(
    state: AdventCalendarUiState,
    hasEntered: Boolean,
    isBurstVisible: Boolean,
    isTrailVisible: Boolean,
    sweepProgress: Float?,
    openingProgress: AdventOpeningProgress?,
    isPartialReveal: Boolean,
    onDoorTapped: (Int) -> Unit,
    onTileBounds: (Int, LayoutCoordinates) -> Unit,
) {
    val palette = adventPalette()
    val shape = AppTheme.shapes.card
    // In light mode a nearly opaque background fill sits under cardFill; in dark mode only
    // cardFill is drawn.
    Box(
        Modifier
            .fillMaxWidth()
            .background(if (palette.isDark) Color.Transparent else palette.background.copy(alpha = 0.95f), shape)
            .background(palette.cardFill, shape)
            .border(1.dp, palette.cardStroke, shape)
            .padding(start = 12.dp, top = 20.dp, end = 12.dp, bottom = 26.dp),
    ) {
        BoxWithConstraints(Modifier.fillMaxWidth()) {
            // Seven cells share the width left after six gaps. At maxWidth 340dp: 340 − 48 = 292,
            // so cellSize ≈ 41.71dp and cellPitch ≈ 49.71dp.
            val gridWidth = maxWidth - cellSpacing * 6
            val cellSize = gridWidth / 7f
            val cellPitch = cellSize + cellSpacing
            // Ceiling division. For example, 3 leading blanks + 24 doors = 27 cells, and (27 + 6)
            // / 7 = 4 rows.
            val rowCount = (state.leadingBlanks + state.doors.size + 6) / 7
            // The header row is 24dp tall minus one 8dp gap, which gives 16dp. With the column
            // spacing, the first tile row starts at 24dp, the top value that tileOffset is given.
            val headerRowHeight = 24.dp
            Column(verticalArrangement = Arrangement.spacedBy(cellSpacing)) {
                Row(
                    Modifier.height(headerRowHeight - cellSpacing),
                    horizontalArrangement = Arrangement.spacedBy(cellSpacing),
                ) {
                    // Each symbol takes an equal share of the width; the labels line up with the
                    // tile columns only when there are seven of them.
                    for (label in state.weekdaySymbols) {
                        Text(
                            label,
                            Modifier.weight(1f),
                            color = palette.secondaryInk,
                            textAlign = TextAlign.Center,
                            style = AppTheme.typography.label.copy(letterSpacing = 1.sp),
                        )
                    }
                }
                for (row in 0 until rowCount) {
                    Row(horizontalArrangement = Arrangement.spacedBy(cellSpacing)) {
                        for (column in 0 until 7) {
                            // The cell index minus the leading blanks gives the door index.
                            // getOrNull returns null for blanks before the first door and for
                            // cells after the last one, and those become square spacers.
                            val door = state.doors.getOrNull(row * 7 + column - state.leadingBlanks)
                            if (door == null) {
                                Spacer(Modifier.weight(1f).aspectRatio(1f))
                            } else {
                                // Both checks are needed: the progress is cleared when an opening
                                // ends, while openingDay may still be set.
                                val isOpening = state.openingDay == door.day && openingProgress != null
                                // Horizontal position of the sweeping light relative to this tile.
                                val flyOffset = if (sweepProgress == null) {
                                    null
                                } else {
                                    val density = LocalDensity.current
                                    // The grid cell is derived from door.day, so it matches the
                                    // tile's slot only when doors[i].day is i + 1.
                                    val cell = door.day - 1 + state.leadingBlanks
                                    // The light travels one row width plus a scroll-door height on
                                    // each side. On top of that it travels the board height times
                                    // the 20° slope, so it also crosses the lowest row. With
                                    // cellPitch 49.71 and 4 rows: rowSpan ≈ 340, sweepSpan ≈ 420
                                    // and travel ≈ 420 + 198.9 × 0.364 ≈ 492.4dp.
                                    val rowSpan = cellPitch * 7f - cellSpacing
                                    val sweepSpan = rowSpan + scrollDoorHeight * 2f
                                    val boardHeight = cellPitch * rowCount
                                    val travel = sweepSpan + boardHeight * flightSlope
                                    // Subtracting the tile's column offset, half a cell and the
                                    // row offset times the slope gives the light's position
                                    // relative to this tile's centre. At sweep 0.5 the top-left
                                    // tile gets −40 + 246.2 − 20.9 ≈ 185.3dp. A tile one row lower
                                    // gets about 18.1dp less.
                                    with(density) {
                                        (-scrollDoorHeight + travel * sweepProgress - cellPitch * (cell % 7) -
                                            cellSize / 2f - cellPitch * (cell / 7) * flightSlope).toPx()
                                    }
                                }
                                // Shake and cooldown counts default to 0 for days that have no
                                // entry. zIndex 1 lifts the opening tile above its neighbours in
                                // the row while it scales.
                                AdventBoardTile(
                                    door,
                                    hasEntered,
                                    if (isOpening) openingProgress else null,
                                    flyOffset,
                                    state.shakeTriggers[door.day] ?: 0,
                                    state.cooldownTriggers[door.day] ?: 0,
                                    { onDoorTapped(door.day) },
                                    { onTileBounds(door.day, it) },
                                    Modifier.weight(1f).zIndex(if (isOpening) 1f else 0f),
                                )
                            }
                        }
                    }
                }
            }

            // Drawn after the grid, so it covers the opening tile. tileOffset gives the tile's
            // top-left inside this box, and that offset is applied as padding.
            val openingDay = state.openingDay
            if (openingDay != null && openingProgress != null && openingProgress.glow > 0f) {
                val (glowX, glowY) = tileOffset(state, cellPitch, 7, headerRowHeight, openingDay)
                val glow = openingProgress.glow
                Canvas(Modifier.padding(start = glowX, top = glowY).size(cellSize)) {
                    // The radius is 1.2 tile widths, scaled by 0.7 + 0.3 × glow and by the opening
                    // scale. At scale 1, glow 1 gives 1.2 widths and glow 0.5 gives 1.02.
                    val radius = size.width * 2.4f / 2
                    val innerAlpha = glow * 0.3f
                    val scaledRadius = radius * (0.7f + innerAlpha) * openingProgress.scale
                    drawCircle(
                        brush = Brush.radialGradient(
                            listOf(palette.glow.copy(alpha = innerAlpha), palette.glow.copy(alpha = 0f)),
                            center = center,
                            radius = scaledRadius,
                        ),
                        radius = scaledRadius,
                        center = center,
                        blendMode = palette.glowBlendMode,
                    )
                }
            }

            // The burst marks glowingDay and is left out entirely in a partial reveal.
            val burstDay = state.glowingDay
            if (burstDay != null && !isPartialReveal) {
                val (x, y) = tileOffset(state, cellPitch, 7, headerRowHeight, burstDay)
                // True while that same day is opening with a visible glow. It fades the burst out
                // over 300 ms, and back in once the glow ends.
                val isBurstDayOpening = openingDay == burstDay && (openingProgress?.glow ?: 0f) > 0f
                val burst by animateFloatAsState(
                    if (isBurstVisible) 1f else 0f,
                    tween(1600, easing = easeInOut),
                    label = "burst",
                )
                val burstHide by animateFloatAsState(
                    if (isBurstDayOpening) 0f else 1f,
                    tween(300, easing = easeInOut),
                    label = "burstHide",
                )
                // The burst spans 2.4 cells. Shifting it by half the 1.4-cell overhang centres it
                // on the tile. At cellSize 41.71dp the burst is about 100.1dp and sits about
                // 29.2dp up and to the left of the tile.
                val burstSize = cellSize * 2.4f
                val cellSizePx = with(LocalDensity.current) { cellSize.toPx() }
                // Nothing is composed until the 1.6 s burst animation moves off 0.
                if (burst > 0f) {
                    val overhang = burstSize - cellSize
                    starburst(
                        0.44f * cellSizePx,
                        cellSizePx * 1.0f,
                        0.75f,
                        Modifier
                            .offset(x - overhang / 2f, y - overhang / 2f)
                            .size(burstSize)
                            .graphicsLayer {
                                // The scale grows from 0.35 to 1 with the burst; alpha is the
                                // burst value times the hide value.
                                val scale = burst * 0.65f + 0.35f
                                scaleX = scale
                                scaleY = scale
                                alpha = burstHide * burst.coerceIn(0f, 1f)
                            },
                    ) {
                        // Rounded square matching the tile face, centred in the burst.
                        val inset = AdventTileMetrics.tileInset.toPx()
                        // The side is the cell minus the inset on both sides, and the square is
                        // centred on the burst's centre.
                        val side = cellSizePx - inset * 2f
                        val half = side / 2f
                        val corner = AdventTileMetrics.tileCornerRadius.toPx()
                        Path().apply {
                            addRoundRect(
                                RoundRect(
                                    Rect(center - Offset(half, half), Size(side, side)),
                                    CornerRadius(corner, corner),
                                ),
                            )
                        }
                    }
                }
                // The trail starts at the horizontal middle, compactBoardHeight above the top of
                // the board, and ends at the centre of the burst tile. Both points are in pixels
                // of this box, and matchParentSize gives the trail the whole board area.
                if (isTrailVisible) {
                    val density = LocalDensity.current
                    val start = Offset(
                        with(density) { maxWidth.toPx() } / 2,
                        -with(density) { compactBoardHeight.toPx() },
                    )
                    val halfCell = cellSize / 2
                    val end = Offset(
                        with(density) { (x + halfCell).toPx() },
                        with(density) { (y + halfCell).toPx() },
                    )
                    arrivingStar(start, end, palette.trailColor, palette.isDark, Modifier.matchParentSize())
                }
            }
        }
    }
}

/**
 * Returns the tile's top-left corner as (x, y) in grid coordinates, using the same day-to-cell
 * rule as the grid. With 3 leading blanks, day 10 is cell 12: column 5, row 1. So x = 5 × pitch
 * and y = top + pitch.
 */
private fun tileOffset(state: AdventCalendarUiState, cellPitch: Dp, columns: Int, top: Dp, day: Int): Pair<Dp, Dp> {
    val cell = day - 1 + state.leadingBlanks
    return (cellPitch * (cell % columns)) to (top + cellPitch * (cell / columns))
}

/**
 * Wraps AdventDayTile with press feedback, a staggered drop-in, the opening scale and
 * accessibility text. Layout coordinates are reported outside the graphics layer, so they leave
 * out the press scale and the drop rotation.
 */
@Composable
private fun AdventBoardTile(
    door: AdventDoor,
    hasEntered: Boolean,
    openingProgress: AdventOpeningProgress?,
    flyOffset: Float?,
    decoration: Int,
    accent: Int,
    onClick: () -> Unit,
    onPositioned: (LayoutCoordinates) -> Unit,
    modifier: Modifier = Modifier,
) {
    val palette = adventPalette()
    val image = rememberAdventImage(door.thumbnail)
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()
    // A stiff, critically damped spring shrinks the tile to 96 % while pressed, without bouncing.
    val pressScale by animateFloatAsState(
        if (isPressed) 0.96f else 1f,
        spring(dampingRatio = 1f, stiffness = 1200f),
        label = "press",
    )
    val drop = remember { Animatable(0f) }
    // Tiles flip down one after another once the board has entered.
    LaunchedEffect(hasEntered) {
        if (!hasEntered) return@LaunchedEffect
        // Day 1 waits 80 ms and each later day 11 ms more, so day 24 waits 333 ms.
        delay(((door.day - 1) * 11 + 80).toLong())
        drop.animateTo(1f, spring(dampingRatio = 0.8f, stiffness = 220f))
    }
    val stateLabel = stringResource(
        when {
            // Any status other than the four listed gets the upcoming label.
            door.state == AdventStatus.Locked -> R.string.advent_door_locked
            door.state == AdventStatus.Today -> R.string.advent_door_today
            door.state == AdventStatus.Opened -> R.string.advent_door_opened
            door.state == AdventStatus.Missed -> R.string.advent_door_missed
            else -> R.string.advent_door_upcoming
        },
    )
    val label = door.dayOfMonth.toString()
    val isSpecial = door.day == 27
    val stage = openingProgress?.stage
    val lidProgress = openingProgress?.lidProgress ?: 0f
    AdventDayTile(
        door,
        label,
        image,
        isSpecial,
        modifier
            .onGloballyPositioned { onPositioned(it) }
            .graphicsLayer {
                // While the door is opening, the opening scale replaces the press scale.
                val scale = openingProgress?.scale ?: pressScale
                scaleX = scale
                scaleY = scale
                // The tile is hinged at its top edge: at drop 0 it is tilted −78°, and at drop 1
                // it lies flat. The spring may overshoot, so alpha is clamped.
                rotationX = (1 - drop.value) * -78f
                transformOrigin = TransformOrigin(0.5f, 0f)
                cameraDistance = density * 6f
                alpha = drop.value.coerceIn(0f, 1f)
            }
            .drawWithContent {
                drawContent()
                // While pressed, a multiply tint with the face's corner radius darkens the tile.
                if (isPressed) {
                    val radius = AdventTileMetrics.faceCornerRadius.toPx()
                    drawRoundRect(
                        color = palette.pressTint.copy(alpha = palette.adjustedAlpha(0.18f)),
                        cornerRadius = CornerRadius(radius, radius),
                        blendMode = BlendMode.Multiply,
                    )
                }
            }
            .clickable(interactionSource = interactionSource, indication = null, onClick = onClick)
            .testTag(AdventTestTags.door(door.day))
            .semantics { contentDescription = "$label \u00b7 $stateLabel" },
        stage,
        lidProgress,
        flyOffset,
        decoration,
        accent,
    )
}

/**
 * isCallToAction picks one of two layouts. False shows a thicker highlighted border, the opened
 * caption and a sparkle. True shows the verse (at most two lines, ellipsized), its reference and a
 * chevron. The whole card scales to 97 % while pressed.
 */
@Composable
private fun AdventTodayCard(today: AdventTodayCardState, onClick: () -> Unit, modifier: Modifier = Modifier) {
    val palette = adventPalette()
    val shape = AppTheme.shapes.card
    val image = rememberAdventImage(today.thumbnail)
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()
    val scale by animateFloatAsState(
        if (isPressed) 0.97f else 1f,
        spring(dampingRatio = 0.8f, stiffness = 600f),
        label = "cardPress",
    )
    Row(
        modifier
            .fillMaxWidth()
            .graphicsLayer {
                scaleX = scale
                scaleY = scale
            }
            .background(palette.cardFill, shape)
            .border(
                if (!today.isCallToAction) 1.5.dp else 1.dp,
                if (!today.isCallToAction) {
                    palette.highlight.copy(alpha = if (palette.isDark) 0.55f else 0.7f)
                } else {
                    palette.cardStroke
                },
                shape,
            )
            .clip(shape)
            .clickable(interactionSource = interactionSource, indication = null, onClick = onClick)
            .testTag("advent-calendar.today-card")
            .padding(16.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The image appears only when the thumbnail has loaded; otherwise the text column takes
        // its space.
        if (image != null) {
            val imageShape = AppTheme.shapes.small
            Image(
                image,
                null,
                Modifier
                    .size(64.dp)
                    .clip(imageShape)
                    .border(AdventTileMetrics.borderWidth, palette.glow.copy(alpha = 0.35f), imageShape),
                contentScale = ContentScale.Crop,
            )
        }
        // weight(1f) lets the text fill whatever the image and the trailing icon leave.
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(
                stringResource(R.string.advent_today_title, today.weekday, today.dayOfMonth),
                color = palette.gold,
                style = AppTheme.typography.label.copy(letterSpacing = 1.2.sp),
            )
            if (!today.isCallToAction) {
                Text(
                    stringResource(R.string.advent_today_opened),
                    color = palette.ink,
                    style = AppTheme.typography.caption,
                )
            } else {
                Text(
                    today.verse,
                    color = palette.ink,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style = AppTheme.typography.subtitle,
                )
                Text(
                    today.reference,
                    color = palette.secondaryInk,
                    style = AppTheme.typography.label,
                )
            }
        }
        if (!today.isCallToAction) {
            AdventSparkle(palette.highlight, 18.dp)
        } else {
            Icon(
                painterResource(R.drawable.ic_chevron_right),
                null,
                Modifier.size(12.dp),
                tint = palette.secondaryInk,
            )
        }
    }
}

private fun isScreenShown(shown: MutableState<Boolean>): Boolean {
    return shown.value
}

/**
 * Calling it returns at once when shown is false. Otherwise it waits 550 ms and springs state to 1
 * with the same spring as the board's entrance.
 */
private class DelayedFadeAction(
    private val state: Animatable<Float, AnimationVector1D>,
    private val shown: MutableState<Boolean>,
) {
    suspend operator fun invoke() {
        if (!isScreenShown(shown)) return
        delay(500L + 50L)
        state.animateTo(
            targetValue = 1.0f,
            animationSpec = spring(dampingRatio = 0.88f, stiffness = 80.0f),
        )
    }
}
