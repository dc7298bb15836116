/*
 * Draws a scrolling board of chapters, each a zigzag of game tiles, and layers a jump pill or play
 * dock, an info card, a chapter-complete overlay and a cloud curtain over it. JourneyScreen drives
 * a LazyColumn laid out as a top spacer, one item per chapter and a bottom spacer, and turns the
 * list position into one absolute pixel offset that can be compared with JourneyLayout's tile
 * positions. A snapshotFlow on the list state writes that offset and the viewport height into a
 * JourneyScrollTracker. The tracker is then read by the scroll-tick sounds, the jump pill and
 * ChapterItem's edge effects. LaunchedEffects keyed on completed games, phase and curtain state
 * run the character jump, the zoom-and-curtain transitions and the JourneyCallbacks notifications.
 * ChapterItem places tiles through layoutTiles and shrinks or fades headers and tiles near the
 * viewport edges through edgeFactor.
 */
package journey

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.times
import app.view.components.TabBarClearanceLocal
import app.journey.JourneyChapter
import app.journey.JourneyGame
import app.journey.JourneySoundManager
import kotlin.math.abs
import kotlin.math.roundToInt
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import resources.R
import app.theme.AppTheme

@Composable
fun JourneyScreen(
    state: JourneyBoardState,
    sounds: JourneySoundManager,
    actions: JourneyCallbacks,
    modifier: Modifier = Modifier,
) {
    val density = LocalDensity.current
    val scope = rememberCoroutineScope()
    val listState = rememberLazyListState()
    // Written by the scroll collector below and read by the helper functions and by the chapter
    // layers through lambdas. It is remembered, so its values survive recomposition.
    val tracker = remember { JourneyScrollTracker() }
    val board = state.board
    // Clamped to at least 1 so chapterHeight and isFacingRight are never given zero games per
    // chapter.
    val gamesPerChapter = board.gamesPerChapter.coerceAtLeast(1)
    // absoluteScroll and scrollTo treat every chapter item as exactly this many pixels tall.
    val chapterHeightPx = with(density) { JourneyLayout.chapterHeight(gamesPerChapter).toPx() }
    val topInsetPx = with(density) { JourneyLayout.topInset.toPx() }
    val tileHeightPx = with(density) { JourneyLayout.tileHeight.toPx() }
    val tileDepthPx = with(density) { JourneyLayout.tileDepth.toPx() }
    val tabBarClearance = TabBarClearanceLocal.current
    val tabBarClearancePx = with(density) { tabBarClearance.toPx() }
    // Stays false until the Unit effect below flips it, so tiles present on first composition
    // animate their appear value from 0 to 1.
    var revealed by remember { mutableStateOf(false) }
    // Global index of a locked tile that was just tapped. It is held for 80 ms and then reset.
    var bounceIndex by remember { mutableStateOf<Int?>(null) }
    // Runs 0 to 1 and back to 0 each time completedGames rises. The halo and character layers read
    // it at draw time.
    val jumpProgress = remember { Animatable(0f) }
    var facingRight by remember { mutableStateOf(isFacingRight(state.completedGames, gamesPerChapter)) }
    // Set while the board is zoomed out behind the curtain. It gates the curtain composable and
    // fades the bottom chrome.
    var chromeHidden by remember { mutableStateOf(false) }
    val overlayProgress = remember { Animatable(0f) }
    val boardScale = remember { Animatable(1f) }
    var showJumpPill by remember { mutableStateOf(false) }
    var markerAbove by remember { mutableStateOf(false) }
    var initialScrollDone by remember { mutableStateOf(false) }
    // Previous completedGames value, so the effect keyed on it can tell a rise from an unchanged
    // or lower value. It starts equal to the current value, so the first run never jumps.
    var lastIndex by remember { mutableIntStateOf(state.completedGames) }

    // Pixel y of a game by global index, in the same coordinate space as absoluteScroll (top of
    // list content).
    fun gameOffsetPx(index: Int): Float =
        with(density) { JourneyLayout.gameOffsetY(index, gamesPerChapter).toPx() }

    // Scroll that puts the game at mid-viewport, floored at 0. Example: a game at 300 px in a 1000
    // px viewport gives 300 − 500 = −200, so 0.
    fun targetScroll(index: Int): Float =
        (gameOffsetPx(index) - tracker.viewportHeight / 2).coerceAtLeast(0f)

    // Rebuilds a pixel offset from the item index and the in-item offset. Example: first item 3,
    // offset 40, top inset 100, chapter height 2000 gives 100 + 2·2000 + 40 = 4140. When the
    // bottom spacer is first, every chapter counts as above.
    fun absoluteScroll(): Float {
        val firstIndex = listState.firstVisibleItemIndex
        val firstOffset = listState.firstVisibleItemScrollOffset.toFloat()
        if (firstIndex == 0) {
            return firstOffset
        }
        // Item 0 is the top spacer; every following item is one chapter.
        val chaptersAbove = if (firstIndex <= board.chapters.size) firstIndex - 1 else board.chapters.size
        return topInsetPx + chaptersAbove * chapterHeightPx + firstOffset
    }

    // Inverse of absoluteScroll. Example: target 4140 gives rest 4040, chapter 2, item 3 at offset
    // 40. The chapter is clamped into range, and to 0 when there are no chapters.
    suspend fun scrollTo(index: Int) {
        val target = targetScroll(index)
        if (target < topInsetPx) {
            listState.scrollToItem(0, target.roundToInt())
            return
        }
        val rest = target - topInsetPx
        val chapterIndex = (rest / chapterHeightPx).toInt()
            .coerceIn(0, (board.chapters.size - 1).coerceAtLeast(0))
        listState.scrollToItem(chapterIndex + 1, (rest - chapterIndex * chapterHeightPx).roundToInt())
    }

    // Does nothing until the viewport has been measured, because targetScroll would otherwise
    // center against a height of 0.
    fun scrollToGame(index: Int, animate: Boolean = false) {
        if (tracker.viewportHeight <= 0f) {
            return
        }
        // Keep the tile tick sounds quiet while the list moves on its own.
        tracker.tickMutedUntil = System.currentTimeMillis() + 1600
        scope.launch {
            if (animate) {
                // Scrolls by the difference from the current absolute position, so it works from
                // anywhere. The 750 ms tween ends well inside the 1600 ms tick mute.
                listState.animateScrollBy(
                    targetScroll(index) - absoluteScroll(),
                    tween(750, easing = CubicBezierEasing(0.2f, 0.9f, 0.25f, 1f)),
                )
            } else {
                // Non-animated path: jumps straight to the target item and offset.
                scrollTo(index)
            }
        }
    }

    // Shows the pill when the current game's tile is off-screen. The tile counts as above once its
    // bottom (center + half height + depth + 8 dp) reaches viewportTop. It counts as below once
    // the start bubble's top reaches the tab-bar clearance line. Every call here passes 0f.
    fun updateJumpPill(viewportTop: Float) {
        val game = state.currentGame
        // With no current game the pill is hidden. Before the viewport is measured, nothing
        // changes.
        if (game == null) {
            if (showJumpPill) {
                showJumpPill = false
                return
            }
        } else if (!(tracker.viewportHeight <= 0f)) {
            // Viewport-relative y of the tile center. Example: content y 5000 at scroll 3000 gives
            // 2000, which counts as below in a 1800 px viewport.
            val tileY = gameOffsetPx(game.globalIndex) - tracker.scrollOffset
            val halfTile = tileHeightPx / 2
            val markerTop = tileY - halfTile -
                with(density) { (StartBubbleGap + StartBubbleHeight / 2f).toPx() }
            val isAbove = tileY + halfTile + tileDepthPx + with(density) { 8.dp.toPx() } <= viewportTop
            val isBelow = markerTop >= tracker.viewportHeight - tabBarClearancePx
            val show = isAbove || isBelow
            if (show != showJumpPill) {
                showJumpPill = show
            }
            // markerAbove only updates while the pill is shown, so the pill keeps its last
            // direction during its exit animation.
            if (show && isAbove != markerAbove) {
                markerAbove = isAbove
            }
        }
    }

    // Chosen by global index against completedGames. Equal means the playable game, with the tap
    // source ordinal passed on. Greater means locked, so the tile bounces. Lower means completed.
    fun onTileTap(game: JourneyGame, source: TapSource) {
        if (game.globalIndex == state.completedGames) {
            actions.onGameTapped(game, source.ordinal)
            return
        }
        if (game.globalIndex > state.completedGames) {
            actions.onLockedGameTapped()
            bounceIndex = game.globalIndex
            scope.launch {
                // Resetting to null after 80 ms lets a second tap on the same tile change the
                // state again and re-trigger the bounce.
                delay(80L)
                bounceIndex = null
            }
            return
        }
        actions.onCompletedGameTapped(game)
    }

    // Throttled. It only runs with a measured viewport and a non-empty board, and only when not
    // yet primed or after moving at least 8 dp since the last run.
    fun playScrollTicks(offset: Float) {
        if (!(tracker.viewportHeight <= 0f) && board.gameCount != 0 &&
            (!tracker.isPrimed || !(abs(offset - tracker.lastTickOffset) < with(density) { 8.dp.toPx() }))
        ) {
            tracker.lastTickOffset = offset
            // Band from 14% to 84% of the viewport height in content coordinates. A tile counts as
            // visible only when its center lies strictly inside the band.
            val bandTop = tracker.viewportHeight * 0.14f + offset
            val bandBottom = offset + tracker.viewportHeight * 0.84f
            val visible = HashSet<Int>()
            // Checks every game on each run, so the cost grows with gameCount.
            for (index in 0 until board.gameCount) {
                val y = gameOffsetPx(index)
                if (y > bandTop && y < bandBottom) {
                    visible.add(index)
                }
            }
            // The first run after priming is reset only records the visible set. Tiles already on
            // screen therefore never pop.
            if (!tracker.isPrimed) {
                tracker.visibleTiles.clear()
                tracker.visibleTiles.addAll(visible)
                tracker.isPrimed = true
                return
            }
            val entered = visible - tracker.visibleTiles
            tracker.visibleTiles.clear()
            tracker.visibleTiles.addAll(visible)
            if (entered.isNotEmpty() && System.currentTimeMillis() >= tracker.tickMutedUntil) {
                // At most four pops, staggered 50 ms apart. Example: six tiles entering play pops
                // at 0, 50, 100 and 150 ms. No pops play while tickMutedUntil is in the future.
                val count = minOf(4, entered.size)
                for (i in 0 until count) {
                    sounds.playPop(i * 50L)
                }
            }
        }
    }

    // Emits whenever the first visible item, its offset or the viewport height changes. It
    // restarts when the list state or the board changes.
    LaunchedEffect(listState, board) {
        snapshotFlow {
            Triple(
                listState.firstVisibleItemIndex,
                listState.firstVisibleItemScrollOffset,
                listState.layoutInfo.viewportSize.height,
            )
        }.collect { (_, _, viewportHeight) ->
            val offset = absoluteScroll()
            // Compares against the previous offset. An unchanged offset counts as scrolling down.
            tracker.isScrollingDown = offset >= tracker.scrollOffset
            tracker.scrollOffset = offset
            // Must be set before scrollToGame below, which returns early while the height is 0.
            tracker.viewportHeight = viewportHeight.toFloat()
            // One-time jump to the current game on the first emission with a real viewport,
            // without animation.
            if (!initialScrollDone && viewportHeight > 0) {
                initialScrollDone = true
                scrollToGame(state.completedGames)
            }
            updateJumpPill(0f)
            playScrollTicks(offset)
        }
    }

    // A new board revision clears the tick state, so the next scroll silently re-primes the
    // visible set.
    LaunchedEffect(state.boardRevision) {
        tracker.visibleTiles.clear()
        tracker.isPrimed = false
    }

    // Runs once after the first composition. It starts the tile appear animations and syncs the
    // facing direction.
    LaunchedEffect(Unit) {
        facingRight = isFacingRight(state.completedGames, gamesPerChapter)
        revealed = true
    }

    // Cancelled and restarted when completedGames changes again, which also cancels the jump and
    // any pending facing flip.
    LaunchedEffect(state.completedGames) {
        val previousIndex = lastIndex
        lastIndex = state.completedGames
        updateJumpPill(0f)
        if (state.completedGames <= previousIndex) {
            return@LaunchedEffect
        }
        // Launched as a child so the jump plays while the facing check waits its 120 ms.
        launch {
            jumpProgress.animateTo(1f)
            jumpProgress.animateTo(0f)
        }
        // Direction comes from the x change between the previous tile and the new one. The flip is
        // delayed 120 ms into the jump.
        val faceRight = isFacingRight(state.completedGames, gamesPerChapter)
        if (faceRight != facingRight) {
            delay(120L)
            facingRight = faceRight
        }
    }

    // A phase change cancels any transition still running.
    LaunchedEffect(state.phase) {
        when (state.phase) {
            GameState.Idle -> actions.onCloudTransition(false)
            is GameState.Ascending -> {
                actions.onCloudTransition(true)
                chromeHidden = true
                launch { boardScale.animateTo(0.62f) }
                launch { overlayProgress.animateTo(1f) }
                delay(1680L)
                actions.onAscentFinished()
                delay(500L)
                chromeHidden = false
                overlayProgress.snapTo(0f)
                boardScale.snapTo(1f)
            }
            is GameState.InGame, is GameState.GameFinished, is GameState.GameFailed -> {
                chromeHidden = true
                overlayProgress.snapTo(1f)
                boardScale.snapTo(0.62f)
            }
            is GameState.Descending -> {
                chromeHidden = true
                overlayProgress.snapTo(1f)
                boardScale.snapTo(0.62f)
                scrollTo(state.returningTileIndex)
                launch { overlayProgress.animateTo(0f) }
                launch { boardScale.animateTo(1f) }
                delay(1450L)
                chromeHidden = false
                actions.onCloudTransition(false)
                actions.onDescentFinished()
            }
        }
    }

    // Only reacts when closing becomes true. It snaps to the same covered state as the in-game
    // phases.
    LaunchedEffect(state.coverCurtainClosing) {
        if (!state.coverCurtainClosing) {
            return@LaunchedEffect
        }
        chromeHidden = true
        overlayProgress.snapTo(1f)
        boardScale.snapTo(0.62f)
    }

    // Chrome fades to 0 only while it is hidden and the curtain is at least partly up.
    val chromeAlpha by animateFloatAsState(
        targetValue = if (chromeHidden && overlayProgress.value > 0f) 0f else 1f,
        animationSpec = tween(220, easing = LinearOutSlowInEasing),
        label = "journeyChrome",
    )

    Box(modifier.fillMaxSize().background(AppTheme.colors.background)) {
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .statusBarsPadding()
                .graphicsLayer {
                    scaleX = boardScale.value
                    scaleY = boardScale.value
                    transformOrigin = TransformOrigin(0.5f, 0.5f)
                },
            state = listState,
        ) {
            // Item order (top spacer, chapters, bottom spacer) is what absoluteScroll and scrollTo
            // assume.
            item(key = "top") {
                Spacer(Modifier.fillMaxWidth().height(JourneyLayout.topInset))
            }
            items(
                count = board.chapters.size,
                key = { index -> "chapter-" + board.chapters[index].id },
            ) { index ->
                val chapter = board.chapters[index]
                ChapterItem(
                    chapter = chapter,
                    state = state,
                    sounds = sounds,
                    listState = listState,
                    isScrollingDown = { tracker.isScrollingDown },
                    scrollOffset = ::absoluteScroll,
                    chapterOffset = index * chapterHeightPx + topInsetPx,
                    revealed = revealed,
                    bounceIndex = bounceIndex,
                    jumpProgress = { jumpProgress.value },
                    facingRight = facingRight,
                    onTileTap = ::onTileTap,
                )
            }
            item(key = "bottom") {
                Spacer(
                    Modifier
                        .fillMaxWidth()
                        .height(JourneyLayout.bottomPadding + tabBarClearance)
                )
            }
        }

        // Holds the pill and the dock above the tab bar, faded with the chrome alpha.
        Box(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = tabBarClearance)
                .graphicsLayer { alpha = chromeAlpha },
            contentAlignment = Alignment.BottomCenter,
        ) {
            val dockGame = state.currentGame
            // The pill and the dock are mutually exclusive through showJumpPill. Both hide behind
            // an info or chapter overlay, in a terminal phase, or with no current game.
            AnimatedVisibility(
                visible = !(state.hasInfoOrChapter || state.isTerminalPhase) && showJumpPill && dockGame != null,
                enter = slideInVertically(
                    spring(dampingRatio = 0.6f, stiffness = stiffnessForPeriod(0.42f))
                ) { it } + fadeIn(),
                exit = slideOutVertically { it } + fadeOut(),
            ) {
                JourneyJumpPill(
                    stringResource(R.string.journey_jump_to_game, (dockGame?.indexInChapter ?: 0) + 1),
                    markerAbove,
                    {
                        actions.onJumpPillTapped()
                        scrollToGame(state.completedGames, animate = true)
                    },
                )
            }
            AnimatedVisibility(
                visible = !(state.hasInfoOrChapter || state.isTerminalPhase) && !showJumpPill && dockGame != null,
                enter = slideInVertically(
                    spring(dampingRatio = 0.8f, stiffness = stiffnessForPeriod(0.35f))
                ) { it } + fadeIn(),
                exit = slideOutVertically { it } + fadeOut(),
            ) {
                // Content stays composed through the exit animation, when dockGame may already be
                // null.
                if (dockGame != null) {
                    JourneyPlayDock(
                        stringResource(
                            R.string.journey_game_of_chapter,
                            dockGame.indexInChapter + 1,
                            dockGame.chapterIndex + 1,
                        ),
                        stringResource(dockGame.kind.titleRes()),
                        stringResource(dockGame.kind.descriptionRes()),
                        stringResource(R.string.journey_play),
                        actions.onPlayDockTapped,
                    )
                }
            }
        }

        AnimatedVisibility(
            visible = state.infoGame != null,
            enter = fadeIn() + slideInVertically(
                spring(dampingRatio = 0.8f, stiffness = stiffnessForPeriod(0.4f))
            ) { it / 3 },
            exit = fadeOut() + slideOutVertically { it / 3 },
        ) {
            // Keeps the last non-null game so the card keeps its text while fading out. It is
            // remembered inside the content, so it resets each time the content leaves
            // composition.
            val lastInfoGame = remember { mutableStateOf(state.infoGame) }
            if (state.infoGame != null) lastInfoGame.value = state.infoGame
            val selected = lastInfoGame.value ?: return@AnimatedVisibility
            JourneyGameInfoCard(
                JourneyGameCardDisplay(
                    stringResource(
                        R.string.journey_game_of_chapter,
                        selected.indexInChapter + 1,
                        selected.chapterIndex + 1,
                    ),
                    stringResource(selected.kind.titleRes()),
                    stringResource(selected.kind.descriptionRes()),
                    stringResource(R.string.journey_start_game),
                    selected.kind.iconRes(),
                ),
                onClose = actions.onInfoClosed,
                onStart = actions.onInfoStartTapped,
            )
        }

        AnimatedVisibility(
            visible = state.chapterCompleteIndex != null,
            enter = fadeIn() + scaleIn(
                spring(dampingRatio = 0.55f, stiffness = stiffnessForPeriod(0.5f)),
                initialScale = 0.5f,
            ),
            exit = fadeOut(tween(250)) + scaleOut(targetScale = 0.9f),
        ) {
            // Same pattern as the info card: keeps the chapter number on screen during the exit
            // animation.
            val lastCompletedIndex = remember { mutableStateOf(state.chapterCompleteIndex) }
            if (state.chapterCompleteIndex != null) lastCompletedIndex.value = state.chapterCompleteIndex
            val completedIndex = lastCompletedIndex.value
            if (completedIndex != null) {
                JourneyChapterCompleteOverlay(
                    stringResource(R.string.journey_chapter_complete, completedIndex + 1),
                    board.chapters.getOrNull(completedIndex)?.title ?: "",
                    stringResource(R.string.action_continue),
                    actions.onChapterCompleteContinueTapped,
                )
            }
        }

        // The curtain is composed only while chrome is hidden. It reads its progress lazily each
        // frame.
        if (chromeHidden) {
            JourneyCloudCurtain({ overlayProgress.value })
        }
    }
}

/**
 * Draws one chapter: a header, then a body holding halo, trail, tiles, stamp, scenery and the
 * current-tile extras, all positioned in the body's own pixel space. Effects that depend on scroll
 * position are computed inside graphicsLayer from lambdas, so scrolling only redraws.
 */
@Composable
private fun ChapterItem(
    chapter: JourneyChapter,
    state: JourneyBoardState,
    sounds: JourneySoundManager,
    listState: LazyListState,
    isScrollingDown: () -> Boolean,
    scrollOffset: () -> Float,
    chapterOffset: Float,
    revealed: Boolean,
    bounceIndex: Int?,
    jumpProgress: () -> Float,
    facingRight: Boolean,
    onTileTap: (JourneyGame, TapSource) -> Unit,
) {
    val density = LocalDensity.current
    // At least one row, so a chapter with no games still gets a body height.
    val rows = chapter.games.size.coerceAtLeast(1)
    val headerPx = with(density) { JourneyLayout.headerHeight.toPx() }
    Column(Modifier.fillMaxWidth()) {
        ChapterDivider(
            title = stringResource(R.string.journey_chapter_number, chapter.index + 1),
            subtitle = chapter.title,
            modifier = Modifier.graphicsLayer {
                val viewportHeight = listState.layoutInfo.viewportSize.height.toFloat()
                val edge = edgeFactor(chapterOffset - scrollOffset(), headerPx, viewportHeight, 0.7f)
                // Applied only in the bottom edge zone while scrolling down, or the top zone while
                // scrolling up. At full strength the header grows to 1.45×, drops to 5% alpha and
                // shifts 18 dp toward the edge.
                if ((edge > 0f && isScrollingDown() || edge < 0f && !isScrollingDown()) && edge != 0f) {
                    val strength = abs(edge)
                    val scale = 0.45f * strength + 1f
                    scaleX = scale
                    scaleY = scale
                    alpha = 1f - strength * 0.95f
                    translationY = edge * 18.dp.toPx()
                } else {
                    alpha = 1f
                }
            },
        )
        BoxWithConstraints(
            Modifier
                .fillMaxWidth()
                .height(JourneyLayout.chapterBodyHeight(rows))
        ) {
            // Body width in pixels. Tile x positions are centered on its half.
            val widthPx = with(density) { maxWidth.toPx() }
            // Recomputed only when the width or the chapter changes.
            val tiles = remember(widthPx, chapter) { layoutTiles(widthPx, chapter, density) }
            val tileWidth = JourneyLayout.tileWidth
            val tileHeight = JourneyLayout.tileHeight
            val tileDepth = JourneyLayout.tileDepth
            val tileWidthPx = with(density) { tileWidth.toPx() }
            val tileHeightPx = with(density) { tileHeight.toPx() }
            val tileDepthPx = with(density) { tileDepth.toPx() }
            // Absolute y of the body top. Tile centers are relative to it.
            val contentTop = chapterOffset + headerPx
            // Non-null only in the chapter that contains the game at index completedGames.
            val currentTile = tiles.firstOrNull { it.game.globalIndex == state.completedGames }
            val haloDrop = tileDepthPx + with(density) { 8.dp.toPx() }
            if (currentTile != null) {
                PulsingGroundHalo(
                    Modifier
                        .centeredAt(
                            density,
                            Offset(currentTile.center.x, currentTile.center.y + haloDrop),
                            tileWidth * 1.22f,
                            1.22f * tileHeight,
                        )
                        .graphicsLayer {
                            // At the top of a jump the halo shrinks to 82% and rises 30 dp.
                            val progress = jumpProgress()
                            val scale = 1f - 0.18f * progress
                            scaleX = scale
                            scaleY = scale
                            translationY = -30.dp.toPx() * progress
                        }
                )
            }

            JourneyTrail(
                tiles.map { it.center },
                tileWidthPx,
                tileHeightPx,
                tileDepthPx,
                Modifier.fillMaxSize(),
            )

            tiles.forEach { tile ->
                key(tile.game.globalIndex) {
                    // Starts at 1 once revealed, so tiles composed later by scrolling appear
                    // without animating in.
                    val appear = remember { Animatable(if (revealed) 1f else 0f) }
                    LaunchedEffect(revealed) {
                        appear.animateTo(if (revealed) 1f else 0f)
                    }
                    val isCurrent = tile.game.globalIndex == state.completedGames
                    val iconRes = tile.game.kind.iconRes()
                    val isCompleted = state.isBeforeCompletedGames(tile.game)
                    val isBouncing = bounceIndex != null && bounceIndex == tile.game.globalIndex
                    val isStamping = state.stampingGameId == tile.game.globalIndex
                    // Only the current boss tile hides its icon. TrophyStage is drawn there
                    // instead.
                    val showIcon = !tile.game.kind.isBoss() || !isCurrent
                    IsoTile(
                        iconRes,
                        isCompleted,
                        isCurrent,
                        tileWidth,
                        tileHeight,
                        tileDepth,
                        Modifier
                            .centeredAt(density, tile.center, tileWidth, tileHeight)
                            .graphicsLayer {
                                val viewportHeight = listState.layoutInfo.viewportSize.height.toFloat()
                                // Uses the tile's top in viewport coordinates and its full height
                                // including depth, with a 0.8 threshold.
                                val edge = edgeFactor(
                                    contentTop + tile.center.y - tileHeightPx / 2 - scrollOffset(),
                                    tileHeightPx + tileDepthPx,
                                    viewportHeight,
                                    0.8f,
                                )
                                val leaving = edge > 0f && isScrollingDown() || edge < 0f && !isScrollingDown()
                                val progress = appear.value
                                // Appear progress scales the tile from 0.55 to 1 and slides it up
                                // from 34 dp below.
                                var scale = 0.45f * progress + 0.55f
                                var offsetY = 34.dp.toPx() * (1 - progress)
                                var layerAlpha = 1f
                                // In the edge zone the tile shifts up to 44 dp toward the edge,
                                // shrinks by up to 20% and fades to 35% alpha.
                                if (leaving && edge != 0f) {
                                    val strength = abs(edge)
                                    offsetY += edge * 44.dp.toPx()
                                    scale *= 1f - 0.2f * strength
                                    layerAlpha = 1f - strength * 0.65f
                                }
                                scaleX = scale
                                scaleY = scale
                                translationY = offsetY
                                alpha = layerAlpha
                            }
                            .testTag("journey.tile." + (tile.game.globalIndex + 1))
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null,
                            ) { onTileTap(tile.game, TapSource.Tile) },
                        isBouncing,
                        isStamping,
                        showIcon,
                    )
                }
            }

            // Gets a null position when the stamping game is not in this chapter.
            StampSprite(
                state.stampTrigger,
                tiles.firstOrNull { it.game.globalIndex == state.stampingGameId }?.center,
                tileWidthPx,
                tileHeightPx,
            )

            // Each entry is anchored to the tile chosen by sceneryAnchor. It is skipped when the
            // chapter has no such tile.
            chapter.illustrationUrls.forEachIndexed { index, label ->
                val anchor = tiles.getOrNull(JourneyLayout.sceneryAnchor(index))
                if (anchor != null) {
                    val sceneryY = with(density) {
                        // Computed as a center, then turned back into a top edge below, so the net
                        // top is anchor y + SceneryDrop − SceneryLift.
                        anchor.center.y + SceneryDrop.toPx() - SceneryLift.toPx() + (sceneryHeight / 2).toPx()
                    }
                    JourneySceneryImage(
                        label,
                        Modifier.offset {
                            IntOffset(
                                (widthPx / 2f - sceneryWidth.toPx() / 2f).roundToInt(),
                                (sceneryY - sceneryHeight.toPx() / 2f).roundToInt(),
                            )
                        },
                    )
                }
            }

            if (currentTile != null && !currentTile.game.kind.isBoss()) {
                // Animates between −1 and 1 over 320 ms. Used as scaleX, it mirrors the character
                // and passes through zero width mid-turn.
                val facing by animateFloatAsState(
                    targetValue = if (!facingRight) -1f else 1f,
                    animationSpec = tween(320, easing = FastOutSlowInEasing),
                    label = "journeyFacing",
                )
                // Places the sprite's bottom at tile center + JourneyCharacterFootInset.
                val characterY = currentTile.center.y -
                    with(density) { (characterHeight / 2 - JourneyCharacterFootInset).toPx() }
                JourneyCharacter(
                    Modifier
                        .centeredAt(
                            density,
                            Offset(currentTile.center.x, characterY),
                            characterWidth,
                            characterHeight,
                        )
                        .graphicsLayer {
                            val progress = jumpProgress()
                            val stretch = 0.08f * progress
                            // At the jump peak the character is 92% wide and 108% tall and raised
                            // 38 dp. The bottom-center origin keeps the feet anchored while it
                            // stretches.
                            scaleX = facing * (1f - stretch)
                            scaleY = stretch + 1f
                            translationY = -38.dp.toPx() * progress
                            transformOrigin = TransformOrigin(0.5f, 1f)
                        }
                )
            }

            if (currentTile != null && currentTile.game.kind.isBoss()) {
                // Net center is 45.5 dp above the tile center.
                val trophyY = currentTile.center.y - with(density) { 65.5.dp.toPx() } +
                    with(density) { 20.dp.toPx() }
                TrophyStage(
                    sounds,
                    { state.isTerminalPhase },
                    Modifier.centeredAt(density, Offset(currentTile.center.x, trophyY), 132.dp, 131.dp),
                )
            }

            if (currentTile != null) {
                // The bubble sits StartBubbleGap above the tile top. updateJumpPill uses the same
                // gap plus half the bubble height for the marker top, so the two must match.
                val bubbleY = currentTile.center.y - tileHeightPx / 2 - with(density) { StartBubbleGap.toPx() }
                Box(
                    modifier = Modifier.centeredAt(
                        density,
                        Offset(currentTile.center.x, bubbleY),
                        120.dp,
                        StartBubbleHeight,
                    ),
                    contentAlignment = Alignment.Center,
                ) {
                    JourneyStartBubble(
                        stringResource(R.string.journey_start),
                        { onTileTap(currentTile.game, TapSource.StartMarker) },
                    )
                }
            }
        }
    }
}

@Composable
private fun ChapterDivider(
    title: String,
    subtitle: String,
    modifier: Modifier = Modifier,
) {
    // Fixed at headerHeight, the same value ChapterItem adds to get contentTop.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .height(JourneyLayout.headerHeight)
            .padding(horizontal = 24.dp)
            .padding(top = 64.dp, bottom = 18.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = title,
            color = AppTheme.colors.textSecondary.copy(alpha = 0.55f),
            style = AppTheme.typography.label.copy(
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold,
                letterSpacing = 3.sp,
            ),
        )
        Spacer(Modifier.height(5.dp))
        Text(
            text = subtitle,
            color = AppTheme.colors.textPrimary,
            textAlign = TextAlign.Center,
            maxLines = 2,
            style = AppTheme.typography.headline.copy(fontSize = 25.sp),
        )
    }
}

// Positions the chapter's tiles: shifted rows alternate left and right of the center line.
private fun layoutTiles(widthPx: Float, chapter: JourneyChapter, density: Density): List<TileSlot> {
    // Zigzag rows sit this far from center. Example: a 100 dp tile with a 40 dp zigzag offset
    // gives 70 dp.
    val centerX = widthPx / 2f
    val swing = with(density) { (JourneyLayout.tileWidth / 2f + JourneyLayout.zigzagOffset / 2f).toPx() }
    var startsLeft = JourneyLayout.startsLeft(chapter.index)
    return chapter.games.mapIndexed { index, game ->
        val y = with(density) { JourneyLayout.tileY(index).toPx() }
        if (JourneyLayout.isZigzag(index)) {
            val x = if (startsLeft) centerX - swing else centerX + swing
            // Toggles only on zigzag rows, so the left/right alternation counts zigzag rows only,
            // starting from the chapter's startsLeft.
            startsLeft = !startsLeft
            TileSlot(game, Offset(x, y))
        } else {
            TileSlot(game, Offset(centerX, y))
        }
    }
}

/**
 * Compares this game's x with the previous game's x. No horizontal change, and game 0, both count
 * as facing right.
 */
private fun isFacingRight(index: Int, gamesPerChapter: Int): Boolean {
    if (index > 0 && gamesPerChapter > 0) {
        return JourneyLayout.gameX(index, gamesPerChapter) -
            JourneyLayout.gameX(index - 1, gamesPerChapter) >= 0.dp
    }
    return true
}

// How deep a band starting at position with the given size reaches into the bottom (positive)
// or top (negative) edge zone of the viewport, scaled to 0..1 by threshold.
private fun edgeFactor(position: Float, size: Float, viewportHeight: Float, threshold: Float): Float {
    // Returns 0 unless both size and viewport height are positive. The bottom zone is checked
    // first. Example: viewport 1000, size 100, threshold 0.8, position 950 gives fromBottom 0.5,
    // so 1 − 0.625 = 0.375. Position −40 gives fromTop 0.6, so −0.25.
    if (!(size <= 0f) && !(viewportHeight <= 0f)) {
        val fromBottom = (viewportHeight - position) / size
        if (fromBottom < threshold) {
            return 1f - (fromBottom / threshold).coerceIn(0f, 1f)
        }
        val fromTop = (position + size) / size
        if (fromTop < threshold) {
            return -(1f - (fromTop / threshold).coerceIn(0f, 1f))
        }
    }
    return 0f
}

/**
 * Offsets by half the size so the box's center lands on the given point, then fixes its size. The
 * offset lambda converts dp with the layout's density.
 */
private fun Modifier.centeredAt(density: Density, center: Offset, width: Dp, height: Dp): Modifier =
    offset {
        IntOffset(
            (center.x - width.toPx() / 2f).roundToInt(),
            (center.y - height.toPx() / 2f).roundToInt(),
        )
    }.size(width, height)
