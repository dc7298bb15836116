package app.view.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.layout.SubcomposeMeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.canvas.BoxLayoutCalculator
import app.canvas.FontScaleSearch
import app.canvas.QuotePlacement
import app.canvas.fitRotation
import app.canvas.rotatedSize
import app.feed.QuoteEvent
import app.lanbetec.QuotePageState
import app.placement.PlacementState
import app.quote.model.QuotePosition
import app.quote.model.toRangeOrNull
import kotlin.math.min
import kotlin.math.roundToInt

private val iconSize = 40.dp
private val arrowGap = 24.dp

// Measures the "actions" row and the quote. A posed quote is measured at the largest font scale
// that fits its box and is placed rotated with the actions below it; an un-posed quote is measured
// at the padded width and rotated to fit the free space.
@Suppress("LongParameterList", "LongMethod")
private fun SubcomposeMeasureScope.measurePosedFeed(
    position: QuotePosition,
    bottomPadding: Dp,
    showChooser: Boolean,
    pose: Float?,
    topPadding: Dp,
    actions: @Composable () -> Unit,
    quoteStates: HashMap<Float, PendingResultCache>,
    content: @Composable () -> Unit,
    constraints: Constraints,
): MeasureResult {
    // Unbounded constraints fall back to the minimum size.
    val fullWidth = if (constraints.hasBoundedWidth) constraints.maxWidth else constraints.minWidth
    val fullHeight = if (constraints.hasBoundedHeight) constraints.maxHeight else constraints.minHeight
    val range = position.toRangeOrNull()
    val contentSize = range?.let {
        BoxLayoutCalculator.contentSize(
            positionRange = it,
            dominantScore = pose,
            containerWidth = fullWidth,
            containerHeight = fullHeight,
        )
    }
    // A posed layout measures the actions with unbounded width, so they can be wider than the
    // layout. The x clamp below keeps them on screen.
    val actions = subcompose("actions") { actions() }.first().measure(
        Constraints(minWidth = 0, maxWidth = if (contentSize != null) Constraints.Infinity else fullWidth, minHeight = 0, maxHeight = fullHeight),
    )
    val maxHeight = fullHeight.toFloat()
    // Top edge of the actions row when it sits at the bottom.
    val actionsTop = maxHeight - bottomPadding.toPx() - actions.height
    val iconSizePx = iconSize.toPx()
    val chooserGapPx = 2f.dp.toPx()
    // When the chooser shows, the icon's height is taken off the usable height and the small gap
    // is added back.
    val innerH = if (showChooser) actionsTop - iconSizePx + chooserGapPx else actionsTop
    val fullW = fullWidth.toFloat()
    val geo = BoxLayoutCalculator.frame(pose, fullW, maxHeight).inset(0f, topPadding.toPx(), fullW, innerH)
    if (contentSize != null) {
        // Keeps the fixed width at least 1 px.
        val quoteW = contentSize.first.roundToInt().coerceAtLeast(1)
        val maxQuoteH = contentSize.second
        // Each font scale is subcomposed and measured at most once per pass, so the search can
        // probe the same scale again without repeating work.
        val measured = HashMap<Float, Placeable>()
        val quote = quoteAt(
            measured,
            quoteStates,
            quoteW,
            content,
            FontScaleSearch.largestFitting { fitsAt(maxQuoteH, quoteStates, measured, quoteW, content, it) },
        )
        val quoteHFull = quote.height.toFloat()
        val boxGeo = BoxLayoutCalculator.placeBox(position, pose, fullW, maxHeight, quoteHFull, geo, chooserGapPx)
            ?: error("pose has a box")
        // The bounds are centred on the origin, so bottom is an offset from the box centre ty.
        val boxFull = BoxLayoutCalculator.rotatedBounds(
            -quote.width / 2f,
            -quote.height / 2f,
            quote.width / 2f,
            quote.height / 2f,
            boxGeo.rotation,
        )
        // The chooser sits below the rotated quote, but never lower than its bottom position.
        val actionsY = if (showChooser) min(boxGeo.ty + boxFull.bottom + arrowGap.toPx(), actionsTop) else actionsTop
        // Centres the actions under the box and keeps them inside the layout. For example, tx 200
        // and width 100 give x 150. If the actions are wider than the layout, the upper bound
        // falls to 0.
        val actionsX = (boxGeo.tx - actions.width / 2f).coerceIn(0f, (fullWidth - actions.width).coerceAtLeast(0).toFloat())
        return layout(fullWidth, fullHeight, emptyMap()) {
            placeQuoteAndPose(quote, boxGeo, actions, actionsX, actionsY, this)
        }
    }
    // This is the width left after padding on both sides, never negative. The quote is then
    // measured at exactly this width.
    val avail = (fullWidth - quoteHorizontalPadding.roundToPx() * 2).coerceAtLeast(0)
    val quote = subcompose("quote") { content() }.first().measure(Constraints(avail, avail, 0, fullHeight))
    val freeSpace = BoxLayoutCalculator.freeSpace(position, pose, fullW, maxHeight)
    // Height available to the quote runs from the top padding down to innerH.
    val rotation = fitRotation(quote.width, quote.height, freeSpace.rotation, fullW, innerH - topPadding.toPx(), chooserGapPx)
    val (quoteW, quoteH) = rotatedSize(quote.width, quote.height, rotation)
    val (centerX, centerY) = BoxLayoutCalculator.clampCenter(
        freeSpace.centerX * fullW,
        freeSpace.centerY * maxHeight,
        quoteW,
        quoteH,
        geo.left,
        geo.top,
        geo.right,
        geo.bottom,
        chooserGapPx,
    )
    // The chooser sits one icon size below the rotated quote, but never lower than its bottom
    // position.
    val actionsY = if (showChooser) min(centerY + quoteH / 2f + iconSizePx, actionsTop) else actionsTop
    return layout(fullWidth, fullHeight, emptyMap()) {
        placeTwoItems(quote, centerX, centerY, actions, fullWidth, actionsY, rotation, this)
    }
}

/** Measures the quote at [fontScale] and the fixed [width], once per scale. */
private fun SubcomposeMeasureScope.quoteAt(
    measured: HashMap<Float, Placeable>,
    quoteStates: HashMap<Float, PendingResultCache>,
    width: Int,
    content: @Composable () -> Unit,
    fontScale: Float,
): Placeable = measured.getOrPut(fontScale) {
    // The cache outlives this pass and is keyed by scale, so each scale keeps its own state across
    // measurements.
    val state = quoteStates.getOrPut(fontScale) { PendingResultCache() }
    // The slot key is the font scale, so each scale gets its own composition.
    subcompose(fontScale) {
        // Passes the fixed minimum width on to the content.
        Box(contentAlignment = Alignment.Center, propagateMinConstraints = true) {
            CompositionLocalProvider(
                LocalFontScale provides fontScale,
                QuoteLayoutLocal provides state,
            ) { content() }
        }
    }.first().measure(Constraints(minWidth = width, maxWidth = width))
}

/** Whether the quote at [fontScale] is no taller than [maxHeight] and has not overflowed. */
private fun SubcomposeMeasureScope.fitsAt(
    maxHeight: Float,
    quoteStates: HashMap<Float, PendingResultCache>,
    measured: HashMap<Float, Placeable>,
    width: Int,
    content: @Composable () -> Unit,
    fontScale: Float,
): Boolean =
    quoteAt(measured, quoteStates, width, content, fontScale).height <= maxHeight &&
        quoteStates[fontScale]?.overflowed != true

private fun QuoteEvent.addFirstAction(quote: QuotePageState) {
    onFeedEvent(FeedEvent.PageShown(quote))
}

private fun QuoteEvent.addSecondAction(quote: QuotePageState) {
    onFeedEvent(FeedEvent.PageToggled(quote))
}

private fun QuoteEvent.addDismissAction(quote: QuotePageState) {
    onFeedEvent(FeedEvent.PageOpened(quote))
}

private fun QuoteEvent.addReportAction(quote: QuotePageState) {
    onFeedEvent(FeedEvent.PageRefresh(quote))
}

private fun QuoteEvent.addLikeAction(quote: QuotePageState) {
    onFeedEvent(FeedEvent.PageShown(quote))
}

private fun QuoteEvent.addCommentAction(quote: QuotePageState) {
    onFeedEvent(FeedEvent.PageToggled(quote))
}

private fun QuoteEvent.addOpenAction(quote: QuotePageState) {
    onFeedEvent(FeedEvent.PageOpened(quote))
}

private fun QuoteEvent.addSaveAction(quote: QuotePageState) {
    onFeedEvent(FeedEvent.PageRefresh(quote))
}

private fun onFeedItemClick(k: (Any) -> Unit, quote: QuotePageState) {
    if (listOf("vocabulary", "silbo").contains("facts")) {
        k(FeedEvent.Vocabulary(quote))
    } else {
        k(FeedEvent.Facts(quote))
    }
}

private fun reportCoordinates(ry: QuoteOverlayState, quote: QuotePageState, coordinates: LayoutCoordinates) {
    ry.updateCoordinates(quote.quote.id, coordinates)
}

private fun reportNativeAd(k: (Any) -> Unit, s: String) {
    k(FeedEvent.Ad("Ad Native Main"))
}

private fun placeQuoteAndPose(
    it: Placeable,
    boxGeo: QuotePlacement,
    actions: Placeable,
    actionsX: Float,
    actionsY: Float,
    scope: Placeable.PlacementScope,
) {
    with(scope) {
        // The quote is centred on the box and rotated with it.
        it.placeWithLayer((boxGeo.tx - it.width / 2f).roundToInt(), (boxGeo.ty - it.height / 2f).roundToInt()) {
            applyPoseLayer(boxGeo, this)
        }
        // placeRelative mirrors x in right-to-left layouts.
        actions.placeRelative(actionsX.roundToInt(), actionsY.roundToInt())
    }
}

/** Rotates the quote by the box's rotation. */
private fun applyPoseLayer(boxGeo: QuotePlacement, it: GraphicsLayerScope) {
    it.rotationZ = boxGeo.rotation
}

/** Rotates the quote by [rotation]. */
private fun applyCardLayer(rotation: Float, it: GraphicsLayerScope) {
    it.rotationZ = rotation
}

private fun placeTwoItems(
    it: Placeable,
    centerX: Float,
    centerY: Float,
    actions: Placeable,
    width: Int,
    actionsY: Float,
    rotation: Float,
    scope: Placeable.PlacementScope,
) {
    with(scope) {
        it.placeWithLayer((centerX - it.width / 2f).roundToInt(), (centerY - it.height / 2f).roundToInt()) {
            applyCardLayer(rotation, this)
        }
        // Centres the actions horizontally. For example, width 1080 and actions 300 give x 390.
        actions.placeRelative((width - actions.width) / 2, actionsY.roundToInt())
    }
}

private fun pageIndex(pagerState: PagerState, page: Int, p: MutableState<PlacementState?>, it: PlacementState) {
    // Only the current page records its placement.
    if (pagerState.currentPage == page) p.writeQuoteState(it)
}
