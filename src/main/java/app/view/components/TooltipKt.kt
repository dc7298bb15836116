package app.view.components

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import app.theme.AppTheme
import app.utils.logDebug

/**
 * Reading this without a provider throws. Because it is static, changing the provided value
 * recomposes everything below the provider.
 */
val LocalTooltipManager = staticCompositionLocalOf<AnchoredContentState> { error("No TooltipManager provided") }

/**
 * The same composition local as [LocalTooltipManager], under the name the theme provides it by.
 */
val LocalTooltipState: ProvidableCompositionLocal<AnchoredContentState> = LocalTooltipManager

@Composable
fun rememberTooltipState(
    onShow: (() -> Unit)? = null,
    onDismiss: (() -> Unit)? = null,
) = remember { AlignedPopupState(false, onShow, onDismiss) }


/**
 * The arrow is drawn pointing up. Top positions place it below the content, so it is turned to
 * point down.
 */
fun AnchorPosition.toRotationAngle(): Float = when (this) {
    AnchorPosition.TopCenter,
    AnchorPosition.TopLeft,
    AnchorPosition.TopRight,
    -> 180F

    else -> 0F
}


/**
 * Composable that wraps a content with tooltip to show with an anchor
 * @param tooltipState The state of tooltip that will determine the visibility accordingly
 * @param tooltipTargetOffset the offset for the target, handed to the tooltip manager together with the target bounds
 * @param target the content to be anchored
 * @param tooltip the tooltip content
 */
@Composable
fun TooltipWrapper(
    tooltipState: AlignedPopupState? = null,
    tooltipTargetOffset: Dp? = null,
    target: @Composable () -> Unit,
    tooltip: @Composable () -> Unit,
) {
    val manager = LocalTooltipManager.current
    val density = LocalDensity.current
    WindowInsets.statusBars.getTop(density)
    var anchorBounds by remember { mutableStateOf(Rect.Zero) }
    animateFloatAsState(targetValue = tooltipState?.expandedFraction ?: 0F)

    // Keyed on isExpanded, so it runs again only when that value changes. It attaches on expand,
    // using the bounds from the latest positioning pass, or Rect.Zero if none has run yet.
    var attached by remember { mutableStateOf(false) }
    LaunchedEffect(tooltipState?.isExpanded) {
        if (tooltipState?.isExpanded == true) {
            manager.attach(anchorBounds, tooltipTargetOffset)
            attached = true
        } else if (attached) {
            manager.clearAnchor()
            attached = false
        }
    }
    // Bounds are taken in root coordinates, the same space the mask overlay cuts out in.
    Box(
        modifier = Modifier
            .onGloballyPositioned { anchorBounds = it.boundsInRoot() },
    ) {
        target()
        // The popup is only in the composition while expanded, so collapsing removes it.
        if (tooltipState != null && tooltipState.isExpanded) {
            // The 24dp offset equals the arrow's fixed measured size.
            val popupPositionProvider = TooltipPositionProvider(
                tooltipAlignment = tooltipState.alignment,
                offsetPx = density.run { 24.dp.roundToPx() },
            )
            // Dismissal clears both the state and the manager, so the mask disappears together
            // with the popup.
            Popup(
                popupPositionProvider = popupPositionProvider,
                onDismissRequest = {
                    tooltipState.dismiss()
                    manager.clearAnchor()
                },
                properties = PopupProperties(
                    focusable = false,
                    dismissOnBackPress = true,
                    dismissOnClickOutside = true,
                ),
            ) { tooltip() }
        }
    }
}

/**
 * Composable that draws a mask/overlay with a cutout (transparent region)
 * around the anchor bounds.
 *
 * @param anchorBounds The rectangle in root coordinates to cut out.
 * @param modifier Not applied to the overlay.
 * @param color The overlay color outside the anchor, drawn with 70% alpha (default: black).
 * @param cornerRadius Not used for drawing.
 * @param padding Radius for rounded corners of the cutout.
 */
@Composable
fun AnchorMaskOverlay(
    anchorBounds: Rect,
    modifier: Modifier = Modifier,
    color: Color = Color.Black,
    cornerRadius: Dp = 2.dp,
	padding:Dp = 8.dp
) {
	logDebug("TooltipManager","Bounds in AnchorMaskOverlay are $anchorBounds")

	Canvas(
        modifier = Modifier
            .fillMaxSize()
            // Alpha below 1 draws the overlay in its own layer, so the cleared cutout only affects the overlay
            .alpha(0.99f)
            .windowInsetsPadding(WindowInsets(0.dp, 0.dp, 0.dp, 0.dp)),
		onDraw = {
			// Fill the entire overlay with the base color
			drawRect(color = color.copy(alpha = 0.7f))

			// Clearing paint; it is configured but the cutout below sets its blend mode directly
			Paint().apply {
				isAntiAlias = true
				blendMode = BlendMode.Clear
				this.color = Color.Transparent
			}

			// Cut out the anchor area: draw a transparent rectangle over it
			drawRoundRect(
				color = Color.Transparent,
				topLeft = Offset(anchorBounds.left, anchorBounds.top),
				size = Size(anchorBounds.width, anchorBounds.height),
				cornerRadius = CornerRadius(padding.toPx(), padding.toPx()),
				blendMode = BlendMode.Clear
			)
		}
    )
}

/**
 * Composable that wraps content with a tooltip
 * Tooltip contains an arrow and the content
 */
@Composable
fun Tooltip(
    content: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    position: AnchorPosition = AnchorPosition.BottomCenter,
) {
    // Layout with tooltip content and pointer (arrow)
    Layout(
        content = {
            // First child: arrow
            TooltipArrow(
                modifier = Modifier.rotate(position.toRotationAngle()),
                color = AppTheme.colorScheme.surface,
            )

            // Second child: Content
            content()
        },
        modifier = modifier.width(200.dp),
    ) { measurables, constraints ->
        // Measure the arrow at a fixed size and the content with the given constraints
        val placeables = measurables.mapIndexed { index, measurable ->
            when (index) {
                // The arrow always gets a fixed 24dp square, whatever the incoming constraints
                // are. Only the content is measured with the parent constraints.
                0 -> measurable.measure(Constraints.fixed(24.dp.roundToPx(), 24.dp.roundToPx()))
                else -> measurable.measure(constraints)
            }
        }
        val arrowPlaceable = placeables.first()
        val contentPlaceable = placeables.last()
        // Arrow and content are stacked vertically, so the total height is the sum of both. The
        // width is the maximum allowed by the 200dp width modifier.
        val height = placeables.sumOf { it.height }

        layout(width = constraints.maxWidth, height = height) {
            when (position) {
                AnchorPosition.BottomCenter -> {
                    // Centres the arrow over the content. With content 200dp wide and a 24dp
                    // arrow: 100 - 12 = 88dp.
                    arrowPlaceable.place(
                        x = contentPlaceable.width / 2 - arrowPlaceable.width / 2,
                        y = 0,
                    )
                    contentPlaceable.place(0, arrowPlaceable.height)
                }

                AnchorPosition.BottomLeft -> {
                    // Arrow sits two arrow widths in from the right edge. With content 200dp wide:
                    // 200 - 48 = 152dp.
                    arrowPlaceable.place(
                        x = contentPlaceable.width - arrowPlaceable.width * 2,
                        y = 0,
                    )
                    contentPlaceable.place(0, arrowPlaceable.height)
                }

                AnchorPosition.BottomRight -> {
                    // Arrow starts one arrow width from the left edge, at 24dp.
                    arrowPlaceable.place(
                        x = arrowPlaceable.width,
                        y = 0,
                    )
                    contentPlaceable.place(0, arrowPlaceable.height)
                }

                AnchorPosition.TopCenter -> {
                    contentPlaceable.place(0, 0)
                    arrowPlaceable.place(
                        x = contentPlaceable.width / 2 - arrowPlaceable.width / 2,
                        y = contentPlaceable.height,
                    )
                }

                AnchorPosition.TopLeft -> {
                    // Arrow sits 2.5 arrow widths in from the right edge, under the right part of
                    // the box. With content 200dp wide and a 24dp arrow: 200 - 24 - 24 - 12 =
                    // 140dp.
                    arrowPlaceable.place(
                        x = contentPlaceable.width - arrowPlaceable.width - arrowPlaceable.width - arrowPlaceable.width / 2,
                        y = contentPlaceable.height,
                    )
                    contentPlaceable.place(0, 0)
                }

                AnchorPosition.TopRight -> {
                    // Arrow starts two arrow widths from the left edge, at 48dp for a 24dp arrow.
                    arrowPlaceable.place(
                        x = arrowPlaceable.width * 2,
                        y = contentPlaceable.height,
                    )
                    contentPlaceable.place(0, 0)
                }
            }
        }
    }
}

@Composable
fun TooltipArrow(
    modifier: Modifier = Modifier,
    color: Color = AppTheme.colorScheme.surface,
) {
    Canvas(modifier = modifier) {
        val path = Path().apply {
            // The tip starts a quarter of the way down, so the top quarter of the canvas stays
            // empty. In the 24dp box the triangle is 24dp wide and 18dp tall. After the 180°
            // rotation that empty band is at the bottom.
            moveTo(size.width / 2, size.height / 4) // Pointer
            lineTo(size.width, size.height) // Right bottom corner
            lineTo(0F, size.height)
        }

        drawPath(path, color)
    }
}

@Composable
fun TooltipContent(
    description: String,
    modifier: Modifier = Modifier,
    title: String? = null,
) {
    val colorScheme = AppTheme.colorScheme
    Column(
        modifier = modifier
            .background(colorScheme.surface, RoundedCornerShape(8.dp))
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // The title is omitted when null, and spacedBy adds the 8dp gap only between children that
        // are present.
        title?.let {
            Text(
                text = it,
                color = colorScheme.onSurface,
                style = AppTheme.typography.titleSmall,
            )
        }
        Text(
            text = description,
            color = colorScheme.onSurface,
            style = AppTheme.typography.bodySmall,
        )
    }
}

@Composable
fun TooltipHost() {
    val mask = LocalTooltipManager.current
    // Nothing is drawn while the manager has no anchor.
    mask.getAnchor()?.let { anchorBounds ->
        Surface(color = Color.Transparent) {
            // A zero offset leaves the bounds unchanged.
            anchorBounds.translate(0f, 0f).let {
                // The cutout's corner radius comes from mask.content, or 8dp when that is null.
                AnchorMaskOverlay(
                    anchorBounds = it,
                    color = Color.Black,
					padding =  mask.getContent() ?: 8.dp
                )
            }
        }
    }
}

/**
 * A popup state remembered across recompositions, starting collapsed.
 */
@Composable
fun rememberAlignedPopupState(onShow: (() -> Unit)? = null, onDismiss: (() -> Unit)? = null): AlignedPopupState =
    remember { AlignedPopupState(false, onShow, onDismiss) }
