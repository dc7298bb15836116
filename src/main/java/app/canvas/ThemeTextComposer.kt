/*
 * Measures the quote into a Compose Paragraph, optionally with a watermark view beneath it, and
 * records every position in a Layout in canvas coordinates. Both draw and render call buildLayout
 * first. draw paints straight onto the given canvas, while render paints into a tightly sized
 * bitmap and reports a normalized placement for it. computeTransform turns the theme's own
 * placement into a translation plus a rotation about a pivot, and drawLayer uses that transform
 * or, failing it, the caller's placement through computeOffset. The actual painting runs on the
 * main dispatcher because the watermark is an Android View.
 */
package app.canvas

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.RectF
import android.graphics.Typeface
import android.view.View
import androidx.core.graphics.createBitmap
import androidx.core.graphics.withRotation
import androidx.core.graphics.withScale
import androidx.core.graphics.withTranslation
import com.velmerel.managers.AppContextHolder
import com.velmerel.managers.FontsManager
import com.velmerel.managers.QuoteHelper
import com.velmerel.managers.WordLookup
import com.velmerel.model.Quote
import com.velmerel.model.UserQuote
import com.velmerel.view.share.ThemeVariant
import app.view.components.buildQuoteTextWithTag
import app.view.components.createTextStyle
import app.view.components.quoteTextSize
import androidx.compose.ui.graphics.Canvas as ComposeCanvas
import androidx.compose.ui.text.Paragraph
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.createFontFamilyResolver
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density
import app.quote.layout.fittedRotation
import app.quote.layout.rotatedBounds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.theme.FontSizeSettings
import app.quote.model.ThemeDetail
import app.quote.model.toRangeOrNull
import app.utils.DensityUtils
import app.ui.views.AppearanceIconLabel
import java.util.HashMap
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.sin

/**
 * Composes a quote onto a canvas according to a [ThemeDetail] layout, optionally at a
 * [QuotePlacement] given by the caller.
 */
class ThemeTextComposer(
    private val userQuote: UserQuote,
    private val theme: ThemeDetail,
    private val withWatermark: Boolean,
    private val placement: QuotePlacement? = null,
) : LayerItem {

    private val tag = "ThemeTextComposer"

    /** Measured layout of the quote, positioned in canvas coordinates. */
    private class Layout(
        val paragraph: Paragraph,
        val style: TextStyle,
        /** Top-left of the paragraph's origin in canvas coordinates. */
        val textLeft: Float,
        val textTop: Float,
        /** Watermark view, with its top-left and scale in canvas coordinates. */
        val preview: AppearanceIconLabel?,
        val offsetX: Float,
        val offsetY: Float,
        val scale: Float,
        /** Tight bounds of the rendered text (paragraph line content), canvas coords. */
        val text: RectF,
        /** Drawn bounds (text plus the watermark), padded by 16px, canvas coords. */
        val bounds: RectF,
        /** Content box (text block plus the watermark), in canvas coords. */
        val anchor: RectF,
        /** True when the quote was scaled to fit a bounded free text space. */
        val scaled: Boolean,
        /** Horizontal center of the text block; vertical center of the canvas when scaled, else of [anchor]. */
        val padX: Float,
        val padY: Float,
    )

    override suspend fun draw(context: Context, canvas: Canvas) {
        val layout = buildLayout(context, canvas.width, canvas.height)
        /**
         * A caller-supplied placement takes precedence: the theme transform is skipped, and
         * drawLayer then positions the layout through computeOffset.
         */
        val transform = if (placement == null) computeTransform(context, layout, canvas.width, canvas.height) else null
        withRenderContext { drawAt(this, canvas, layout, transform) }
    }

    /**
     * Transform that puts the quote where the theme places it, fitted to the canvas, or null when
     * the theme has no placement of its own.
     */
    private fun computeTransform(context: Context, layout: Layout, width: Int, height: Int): Transform? {
        val canvasWidth = width.toFloat()
        val canvasHeight = height.toFloat()
        // A null result from placementOf means the theme does not position the quote, so callers
        // fall back to the centered layout or the caller's placement.
        val target = theme.placementOf(canvasWidth, canvasHeight) ?: return null
        val anchor = layout.anchor
        // The padding is 2dp in pixels, so a display density of 3 gives 6px.
        val paddingPx = context.resources.displayMetrics.density * 2f
        val freeSpace = BoxLayoutCalculator.freeSpaceRect(theme.aspectRatioOf(), canvasWidth, canvasHeight)
        // Scaled layouts are measured relative to (padX, padY), the text block's horizontal center
        // and the canvas's vertical center. Their rotated extents at the target rotation are then
        // clamped into the free space.
        if (layout.scaled) {
            val extents = BoxLayoutCalculator.rotatedExtents(
                anchor.left - layout.padX,
                anchor.top - layout.padY,
                anchor.right - layout.padX,
                anchor.bottom - layout.padY,
                target.rotation,
            )
            val (x, y) = BoxLayoutCalculator.clampToFreeSpace(
                target.cx * canvasWidth,
                target.cy * canvasHeight,
                extents,
                freeSpace,
                paddingPx,
            )
            // The translation carries (padX, padY) onto the clamped point, and the same point
            // serves as the pivot, so the rotation happens in place there.
            return Transform(x - layout.padX, y - layout.padY, x, y, target.rotation)
        }
        // The rotation applied comes from fittedRotation, so it can differ from the theme's
        // target rotation.
        val rotation = fittedRotation(anchor.width(), anchor.height(), target.rotation, canvasWidth, canvasHeight, paddingPx)
        val (rotatedWidth, rotatedHeight) = rotatedBounds(anchor.width(), anchor.height(), rotation)
        val (centerX, centerY) = BoxLayoutCalculator.centerOffsets(
            target.cx * canvasWidth,
            target.cy * canvasHeight,
            rotatedWidth,
            rotatedHeight,
            freeSpace.left,
            freeSpace.top,
            freeSpace.right,
            freeSpace.bottom,
            paddingPx,
        )
        // The translation moves the anchor's center onto the computed center, which is also the
        // pivot. As a result, rotating about it leaves that center fixed.
        return Transform(centerX - anchor.centerX(), centerY - anchor.centerY(), centerX, centerY, rotation)
    }

    /**
     * Renders the quote into a bitmap and reports where it sits on the canvas, expressed as the
     * normalized center + rotation a [QuotePlacement] consumes.
     */
    suspend fun render(context: Context, width: Int, height: Int): PlacedBitmap {
        val layout = buildLayout(context, width, height)
        val textBounds = layout.bounds
        // The bitmap covers the padded bounds and is at least 1x1, because Bitmap creation rejects
        // zero width or height.
        val recreate = createBitmap(
            width = max(ceil(textBounds.width()).toInt(), 1),
            height = max(ceil(textBounds.height()).toInt(), 1),
        )
        // renderBitmap shifts by the bounds' top-left corner, so the bounds map exactly onto the
        // bitmap. The content is drawn unrotated, and any rotation is reported in the placement
        // instead.
        withRenderContext { renderBitmap(recreate, textBounds, this, layout) }

        val transform = computeTransform(context, layout, width, height)
        val placement = if (transform == null) {
            // Without a transform, the placement is simply the bounds' center normalized to the
            // canvas. For example, a center of 540 on a width of 1080 gives cx 0.5.
            QuotePlacement(cx = textBounds.centerX() / width, cy = textBounds.centerY() / height)
        } else {
            // Rotate the drawn center about the pivot to find where it lands on the canvas.
            val renderedCenterX = textBounds.centerX() + transform.x
            val renderedCenterY = textBounds.centerY() + transform.y
            // This is the standard 2D rotation about the pivot. At 90 degrees, cos is 0 and sin is
            // 1, so a point 10px right of the pivot lands 10px below it.
            val radians = Math.toRadians(transform.rotation.toDouble())
            val cosAngle = cos(radians).toFloat()
            val sinAngle = sin(radians).toFloat()
            val relX = renderedCenterX - transform.pivotX
            val relY = renderedCenterY - transform.pivotY
            QuotePlacement(
                cx = (transform.pivotX + relX * cosAngle - relY * sinAngle) / width,
                cy = (transform.pivotY + relX * sinAngle + relY * cosAngle) / height,
                rotation = transform.rotation,
            )
        }
        // width and height here are not the bitmap size. They hold the offset from the bitmap's
        // center to the center of the tight text.
        return PlacedBitmap(
            bitmap = recreate,
            defaultPlacement = placement,
            width = layout.text.centerX() - textBounds.centerX(),
            height = layout.text.centerY() - textBounds.centerY(),
        )
    }

    private fun buildLayout(context: Context, width: Int, height: Int): Layout {
        val quote = QuoteHelper.buildQuote(
            sentenceThreshold = 0,
            txt = userQuote.toRenderQuoteFormat(),
            secured = false,
        )
        // The unchecked cast throws when no FontsManager is registered in AppContextHolder.
        val typeface = (AppContextHolder.dependencies[FontsManager::class]?.value as FontsManager)
            .getTypeface(theme.font)
        // This is the base text size. measureParagraph multiplies it by the candidate scale.
        val textContentScale: Float = FontSizeSettings().bodyLarge.fontSize.value
        val segment = if ("facts" in listOf("vocabulary", "silbo") && quote.word.isNotEmpty()) {
            WordLookup.getDefinition(quote.word)
        } else null
        // The density carries both the display density and the user's font scale, so sp-based
        // sizes follow the system settings.
        val density = Density(
            context.resources.displayMetrics.density,
            context.resources.configuration.fontScale,
        )
        val paint = createFontFamilyResolver(context)
        val relativePosition = theme.poseOf()
        val value = relativePosition?.toRangeOrNull()
        // A snapshot exists only when the theme's pose converts to a range. In that case, first is
        // the box width used for wrapping and second is the height the paragraph must fit within.
        val snapshot = value?.let {
            BoxLayoutCalculator.contentSize(
                box = it,
                aspectRatio = theme.aspectRatioOf(),
                mainWidth = width.toFloat(),
                mainHeight = height.toFloat()
            )
        }
        // The margin is quoteTextSize in pixels. It is subtracted from both sides only when there
        // is no free-text box.
        val canvasMargin = with(density) { quoteTextSize.roundToPx() }

        val textWidth: Int
        val paragraph: Paragraph
        val style: TextStyle

        if (snapshot != null) {
            // In the bounded case the wrap width is fixed to the box width, rounded and at least
            // 1px, and only the text scale varies.
            val padding = snapshot.first.roundToInt().coerceAtLeast(1)
            // Find a text scale whose paragraph fits the free-text box.
            val sized = HashMap<Float, Pair<Paragraph, TextStyle>>()
            fun getOrMeasure(s: Float): Pair<Paragraph, TextStyle> =
                sized.getOrPut(s) {
                    measureParagraph(context, this, typeface, textContentScale, quote, segment, density, paint, s, padding)
                }

            fun fitsWithin(s: Float): Boolean {
                // A candidate fits when the paragraph height is within the box height and
                // LineBreakPolicy.canBreakAt reports false for its line starts.
                val p = getOrMeasure(s).first
                return p.height <= snapshot.second &&
                    !LineBreakPolicy.canBreakAt(buildQuoteTextWithTag(quote, theme, getOrMeasure(s).second, segment), p.lineCount, p::getLineStart)
            }

            textWidth = padding
            // The chosen size is read back from the cache, so the final paragraph and style are
            // not measured again.
            val fitSize = LineBreakPolicy.smallestFittingSize(::fitsWithin)
            paragraph = getOrMeasure(fitSize).first
            style = getOrMeasure(fitSize).second
        } else {
            // For example, a width of 1080 with a margin of 48 wraps at 984px. Very narrow
            // canvases still get 1px, and the scale stays at 1.
            val available = (width - canvasMargin * 2).coerceAtLeast(1)
            textWidth = available
            val result = measureParagraph(context, this, typeface, textContentScale, quote, segment, density, paint, 1f, available)
            paragraph = result.first
            style = result.second
        }

        // The paragraph box is centered both horizontally and vertically on the canvas.
        val paragraphLeft = (width - textWidth) / 2f
        val paragraphTop = (height.toFloat() - paragraph.height) / 2f

        val contentHeight = if (snapshot != null) snapshot.second else 0f
        // In the bounded case the block spans at least the full box height even when the text is
        // shorter. Unbounded, the block is just the paragraph.
        val blockHeight = max(contentHeight, paragraph.height)
        val blockTop = (height.toFloat() - blockHeight) / 2f

        // The smallest line left and the largest line right give the inked horizontal extent,
        // which can be narrower than the wrap width. A paragraph with no lines falls back to 0
        // through paragraph.width.
        val minLeft = if (paragraph.lineCount == 0) 0f else {
            var cur = paragraph.getLineLeft(0)
            for (i in 1 until paragraph.lineCount) cur = min(cur, paragraph.getLineLeft(i))
            cur
        }
        val maxRight = if (paragraph.lineCount == 0) paragraph.width else {
            var cur = paragraph.getLineRight(0)
            for (i in 1 until paragraph.lineCount) cur = max(cur, paragraph.getLineRight(i))
            cur
        }
        val text = RectF(
            paragraphLeft + minLeft,
            paragraphTop,
            paragraphLeft + maxRight,
            paragraphTop + paragraph.height,
        )
        // The bounds start as a copy of the tight text rectangle and grow only by the watermark
        // and the padding below.
        val bounds = RectF(text)
        val preview: AppearanceIconLabel?
        var offsetX = 0f
        var offsetY = 0f
        var iconScale = 1f
        if (withWatermark) {
            val v = AppearanceIconLabel(context, ThemeVariant.from(context, theme))
            // The view may be at most the canvas width. Its height is left unconstrained.
            v.measure(
                View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(DensityUtils.dpToPx(64, context), View.MeasureSpec.UNSPECIFIED),
            )
            v.layout(0, 0, v.measuredWidth, v.measuredHeight)
            val screenWidth = context.resources.displayMetrics.widthPixels
            // The factor rescales the watermark from screen pixels to canvas pixels. For example,
            // a 2160px canvas on a 1080px screen gives 2, and a zero screen width falls back to 1.
            val factor = if (screenWidth > 0) width.toFloat() / screenWidth else 1f
            iconScale = factor
            preview = v
            val scaledWidth = v.measuredWidth * factor
            val scaledHeight = v.measuredHeight * factor
            // The watermark is centered under the full text block and sits a scaled 12dp gap below
            // the block's bottom.
            offsetX = textWidth / 2f + paragraphLeft - scaledWidth / 2f
            offsetY = blockTop + blockHeight + DensityUtils.dpToPx(12, context) * factor
            // Include the watermark in the drawn bounds.
            bounds.union(offsetX, offsetY, offsetX + scaledWidth, offsetY + scaledHeight)
        } else {
            preview = null
        }
        // The content box spans the full wrap width rather than the tight text, and it uses the
        // block height. computeTransform centers and rotates this box.
        val contentBox = RectF(
            paragraphLeft,
            blockTop,
            paragraphLeft + textWidth,
            blockTop + blockHeight,
        )
        if (preview != null) {
            val scaledWidth = preview.measuredWidth * iconScale
            val scaledHeight = preview.measuredHeight * iconScale
            contentBox.union(offsetX, offsetY, offsetX + scaledWidth, offsetY + scaledHeight)
        }
        val anchorCenterX = paragraphLeft + textWidth / 2f
        val anchorY: Float
        // The vertical pivot is the canvas center for scaled layouts and the content box's center
        // otherwise. computeTransform subtracts exactly these values.
        if (snapshot != null) {
            anchorY = height / 2f
        } else {
            anchorY = contentBox.centerY()
        }
        // The bounds are padded by 16px on every side. computeOffset removes this padding again
        // when the placement is rotated.
        bounds.inset(-16f, -16f)
        if (snapshot == null) {
            // Only unbounded layouts are clipped to the canvas. Scaled layouts keep bounds that
            // may extend past it.
            bounds.intersect(0f, 0f, width.toFloat(), height.toFloat())
        }
        return Layout(paragraph, style, paragraphLeft, paragraphTop, preview, offsetX, offsetY, iconScale, text, bounds, contentBox, snapshot != null, anchorCenterX, anchorY)
    }

    // Drawing touches the watermark view, so it runs on the main thread.
    private suspend fun <T> withRenderContext(block: () -> T): T =
        withContext(Dispatchers.Main.immediate) { block() }

    companion object {
        private fun measureParagraph(
            context: Context,
            scope: ThemeTextComposer,
            typeface: Typeface,
            textContentScale: Float,
            quote: Quote,
            segment: String?,
            density: Density,
            paint: FontFamily.Resolver,
            textSize: Float,
            maxWidth: Int,
        ): Pair<Paragraph, TextStyle> {
            // The font size is the base size times the candidate scale, so a scale of 1 gives the
            // base size.
            val style = createTextStyle(context, scope.theme, typeface, textContentScale.times(textSize))
            val text = buildQuoteTextWithTag(quote, scope.theme, style, segment)
            // Only the width is constrained, so paragraph.height is the full height of the wrapped
            // text and the fit test can compare it.
            val paragraph = Paragraph(text.text, style, Constraints(maxWidth = maxWidth), density, paint, text.spanStyles)
            return paragraph to style
        }

        private fun drawAt(
            scope: ThemeTextComposer,
            c: Canvas,
            layout: Layout,
            transform: Transform?,
        ) {
            scope.drawLayer(c, layout, transform)
        }

        private fun renderBitmap(
            bitmap: Bitmap,
            rect: RectF,
            compose: ThemeTextComposer,
            layout: Layout,
        ): Canvas {
            val canvas = Canvas(bitmap)
            val dx = -rect.left
            val dy = -rect.top
            canvas.translate(dx, dy)
            // Zero offsets mean no placement or transform applies here. The bitmap holds the
            // layout exactly as measured.
            compose.drawContent(canvas, layout, 0f, 0f)
            return canvas
        }
    }

    /** Translation, rotation pivot and rotation applied when drawing the layout. */
    private class Transform(val x: Float, val y: Float, val pivotX: Float, val pivotY: Float, val rotation: Float)

    /**
     * Draws the layout moved by [transform] and rotated about its pivot; without one, moves it to
     * the [placement] offset and rotates it about the moved bounds' center.
     */
    private fun drawLayer(canvas: Canvas, layout: Layout, transform: Transform?) {
        if (transform != null) {
            // When there is no rotation, the content is drawn directly without a save and restore
            // of the canvas.
            if (transform.rotation == 0f) {
                drawContent(canvas, layout, transform.x, transform.y)
                return
            }
            val rotation = transform.rotation
            val pivotX = transform.pivotX
            val pivotY = transform.pivotY
            canvas.withRotation(rotation, pivotX, pivotY) {
                drawContent(canvas, layout, transform.x, transform.y)
            }
            return
        }

        val offset = computeOffset(layout.bounds, canvas.width, canvas.height)
        val translateX = offset.first
        val translateY = offset.second

        /**
         * With no placement, computeOffset returns zero and the angle is 0, so the layout is drawn
         * at its measured position.
         */
        val theme_angle = placement?.rotation ?: 0f

        if (theme_angle == 0f) return drawContent(canvas, layout, translateX, translateY)

        /**
         * The pivot is the center of the bounds after they have been translated, so the quote
         * turns about its own middle.
         */
        canvas.withRotation(
            theme_angle,
            layout.bounds.centerX() + translateX,
            layout.bounds.centerY() + translateY,
        ) {
            drawContent(canvas, layout, translateX, translateY)
        }
    }

    // Paragraph lines plus the scaled watermark, drawn at the given offset.
    private fun drawContent(canvas: Canvas, layout: Layout, offsetX: Float, offsetY: Float) {
        // The paragraph origin is the measured top-left plus the offset. Color, shadow and draw
        // style come from the measured style.
        canvas.withTranslation(layout.textLeft + offsetX, layout.textTop + offsetY) {
            layout.paragraph.paint(
                ComposeCanvas(this),
                layout.style.color,
                layout.style.shadow,
                null,
                layout.style.drawStyle,
            )
        }
        layout.preview?.let { preview ->
            val previewX = layout.offsetX + offsetX
            val previewY = layout.offsetY + offsetY
            // The scale is applied after translating, so the view grows from its own top-left
            // corner. This matches the scaledWidth and scaledHeight used in buildLayout.
            canvas.withTranslation(previewX, previewY) {
                val scale = layout.scale
                withScale(scale, scale) { preview.draw(this) }
            }
        }
    }

    /**
     * Translation that moves [r] so its content is centered on the [placement] point while staying
     * inside the canvas, or zero when no placement is set.
     */
    private fun computeOffset(r: RectF, width: Int, height: Int): Pair<Float, Float> {
        val gap = placement
        if (gap == null) return 0f to 0f
        // Rotated placements shave the 16px padding off each side before rotating, while unrotated
        // placements keep it in the size.
        val extra = if (gap.rotation == 0f) 0f else 16f
        val dimensions = rotatedBounds(r.width() - extra * 2, r.height() - extra * 2, gap.rotation)
        val contentWidth = dimensions.first
        val contentHeight = dimensions.second
        val targetX = gap.cx * width - contentWidth / 2f
        val maxX = (width - contentWidth).coerceAtLeast(0f)
        // The clamp keeps the box inside the canvas. For example, a width of 1000, a content width
        // of 400 and a cx of 0.9 give a target of 700 clamped to 600. A box wider than the canvas
        // is pinned to 0.
        val left = targetX.coerceIn(0f, maxX)
        val targetY = gap.cy * height - contentHeight / 2f
        val maxY = (height - contentHeight).coerceAtLeast(0f)
        val top = targetY.coerceIn(0f, maxY)
        // The offset moves the bounds' center onto the clamped center of the rotated content
        // box.
        val dx = left + contentWidth / 2f - r.centerX()
        val dy = top + contentHeight / 2f - r.centerY()
        return dx to dy
    }
}
