/*
 * Draws a time-driven reveal: glowing sparks thrown off the edges of an emitter rectangle, and
 * verse glyphs flying along curved paths into their places. The spark set is built once, when the
 * file loads, from two configs and hash noise keyed on each spark's index, so every frame replays
 * the same sparks and drawing only evaluates motion and fades at the given elapsed time.
 * AdventVerseText measures the verse once per width and records its canvas's root position. On
 * each draw it passes per-character timing to drawVerseText, which hands glyphs still in flight to
 * drawFadingSpark. Nothing animates on its own: callers drive every effect through elapsed.
 */
package advent

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.scale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Constraints
import app.theme.AppTheme
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sin

private val primarySparkConfig = SparkConfig(
    213.0,
    2.5f,
    1.1,
    0.4,
    130.0,
    60.0,
    -35.0,
    0.3,
    0.12,
    0.05,
    -0.75,
    -0.25,
    -0.6,
)

private val secondarySparkConfig = SparkConfig(
    67.0,
    4.0f,
    0.4,
    0.1,
    220.0,
    60.0,
    0.0,
    0.35,
    0.1,
    0.0,
    -2.5,
    0.0,
    0.0,
)

/**
 * Built once, when the file loads, so the spark list is fixed and identical for every frame and
 * every caller; drawSparks only filters it by age.
 */
private val sparks: List<Spark> = buildList {
    fun appendSparks(config: SparkConfig) {
        // With a count of 200, (0.62 - 0.47) * 200 = 30 values start at 0.4725 and step by 0.005.
        val appearPopulation = sampleRange(config.count, 0.47, 0.62)
        // A sparser batch at 8% of the density, spread over a wider window from 0.62 to 1.6.
        val riseOverChafe = sampleRange(config.count * 0.08, 0.62, 1.6)
        for (baseNumber in appearPopulation + riseOverChafe) {
            // The list's running size makes idx unique across both configs, so each spark hashes
            // different seeds while staying deterministic.
            val idx = (size + 1).toDouble()
            add(
                Spark(
                    config,
                    baseNumber,
                    HashNoise.instance.fractionalHash(idx * 1.3),
                    HashNoise.instance.fractionalHash(idx * 2.9) * 2 * PI,
                    scaledJitter(config.fadeInSpeed, config.fadeOutSpeed, HashNoise.instance.fractionalHash(idx * 4.7)),
                    scaledJitter(config.descendRate, config.minDescendRate, HashNoise.instance.fractionalHash(idx * 6.1)),
                    scaledJitter(config.swayAmplitude, config.swayAmplitudeVariance, HashNoise.instance.fractionalHash(idx * 8.3)),
                ),
            )
        }
    }
    // Order matters: primary sparks take the lower indices, so reordering these calls would change
    // every spark's noise.
    appendSparks(primarySparkConfig)
    appendSparks(secondarySparkConfig)
}

@Composable
fun AdventSparks(
    emitterFrame: Rect,
    elapsed: Double,
    portalTransform: CardBorder,
    modifier: Modifier = Modifier,
) {
    val palette = adventPalette()
    Canvas(modifier = modifier) {
        drawSparks(
            elapsed = elapsed,
            emitterFrame = emitterFrame,
            palette = palette,
            portalTransform = portalTransform,
        )
    }
}

private fun DrawScope.drawSparks(
    elapsed: Double,
    emitterFrame: Rect,
    palette: AdventPalette,
    portalTransform: CardBorder,
) {
    // Stays at 1 until elapsed reaches 1.6, then falls linearly to 0 at 2.1; for example, elapsed
    // 1.85 gives 0.5. From 2.1 on, nothing is drawn.
    val spawnShutoff = ((2.1 - elapsed) / 0.5).coerceIn(0.0, 1.0)
    if (elapsed <= 0.0 || spawnShutoff <= 0.0) return

    val center = emitterFrame.center
    val scaledDensity = density
    val glowTint = palette.glowColor

    sparks.forEach { spark ->
        val age = elapsed - spark.spawnTime
        // Sparks that have not spawned yet or have outlived their lifetime are skipped.
        if (age < 0.0 || age >= spark.lifetime) return@forEach

        val config = spark.layer
        // Linear decay from 1, clamped, times the global shutoff; for example, a fade of -0.5 at
        // age 1 gives 0.5 before the shutoff is applied.
        val opacity = ((1.0 + config.opacityFade * age).coerceIn(0.0, 1.0) * spawnShutoff).toFloat()
        if (opacity <= 0f) return@forEach

        // The same clamped ramp for green and blue; as they fall below 1, the tint keeps its red
        // and drifts toward red.
        val greenSpread = (1.0 + config.greenFade * age).coerceIn(0.0, 1.0).toFloat()
        val blueSpread = (1.0 + config.blueFade * age).coerceIn(0.0, 1.0).toFloat()
        val perimeterOffset = perimeterPoint(emitterFrame, spark.perimeterPosition)
        // Ballistic motion from the perimeter point, with speed in dp per second converted to
        // pixels; gravity adds age squared over 2 on y, which points down in Compose.
        val tx = perimeterOffset.x + (cos(spark.angle) * spark.speed * age).toFloat() * scaledDensity
        val ty = perimeterOffset.y +
            (sin(spark.angle) * spark.speed * age + config.gravity * age * age / 2).toFloat() * scaledDensity
        val baseOffset = Offset(tx, ty)

        // Shifts by the portal offset and scales the spark's distance from the emitter center.
        val position = center + portalTransform.offset + (baseOffset - center) * portalTransform.scale
        // Size grows linearly with age and shrinks or grows with the portal scale, like the
        // position does.
        val scale = (spark.size + config.sizeGrowth * age).toFloat() * portalTransform.scale
        // Drawn below with radius coreRadius / 2, so coreSize acts as a diameter.
        val coreRadius = config.coreSize * scaledDensity * scale
        // Always 10 dp times the scale, whatever the spark's layer.
        val glowRadius = 20.0f * scaledDensity * scale / 2f

        val baseColor = Color(
            red = glowTint.red,
            green = glowTint.green * greenSpread,
            blue = glowTint.blue * blueSpread,
        )
        // Fades from 55% of the spark's opacity at its center to transparent at the glow radius;
        // Screen blending only brightens what lies under it.
        val glowBrush = Brush.radialGradient(
            colors = listOf(
                baseColor.copy(alpha = opacity * 0.55f),
                baseColor.copy(alpha = 0f),
            ),
            center = position,
            radius = glowRadius,
        )
        drawCircle(
            brush = glowBrush,
            radius = glowRadius,
            center = position,
            blendMode = BlendMode.Screen,
        )
        // A small, bright core whose green and blue drop in step with the glow's tint.
        drawCircle(
            color = Color(red = 1f, green = greenSpread, blue = blueSpread, alpha = opacity),
            radius = coreRadius / 2f,
            center = position,
            blendMode = BlendMode.Screen,
        )
    }
}

// Walks the frame's edges clockwise from the top-left corner; fraction 0..1 covers the whole perimeter.
private fun perimeterPoint(emitterFrame: Rect, fraction: Double): Offset {
    val perimeter = 2.0 * (
        (emitterFrame.right - emitterFrame.left) +
            (emitterFrame.bottom - emitterFrame.top)
        )
    // Example: for a 100 by 50 frame the perimeter is 300, and fraction 0.5 gives 150, which
    // passes the top edge (50 left) and the right edge (0 left) and lands on the bottom-right
    // corner.
    var remaining = (perimeter * fraction).toFloat()

    if (remaining < emitterFrame.right - emitterFrame.left) {
        return Offset(emitterFrame.left + remaining, emitterFrame.top)
    }
    remaining -= emitterFrame.right - emitterFrame.left

    if (remaining < emitterFrame.bottom - emitterFrame.top) {
        return Offset(emitterFrame.right, emitterFrame.top + remaining)
    }
    remaining -= emitterFrame.bottom - emitterFrame.top

    if (remaining < emitterFrame.right - emitterFrame.left) {
        return Offset(emitterFrame.right - remaining, emitterFrame.bottom)
    }
    remaining -= emitterFrame.right - emitterFrame.left

    // A fraction of 1 consumes the whole perimeter and returns to the top-left corner.
    return Offset(emitterFrame.left, emitterFrame.bottom - remaining)
}

@Composable
fun AdventVerseText(
    verse: String,
    fontSize: Float,
    color: Offset,
    charCount: Int,
    elapsed: Double,
    modifier: Modifier = Modifier,
) {
    val palette = adventPalette()
    val verseStyle = AppTheme.typography.verse.copy(
        color = palette.verseColor,
        textAlign = TextAlign.Center,
    )
    // Every frame measures single characters again, so this cache lets repeated glyphs reuse their
    // results.
    val textMeasurer = rememberTextMeasurer(cacheSize = 96)
    val density = LocalDensity.current

    // Holds the canvas's position in root coordinates, written after layout; it is Offset.Zero
    // until the first positioning.
    val textColor = remember { mutableStateOf(Offset.Zero) }

    BoxWithConstraints(
        modifier = modifier.fillMaxWidth(),
        propagateMinConstraints = false,
    ) {
        val availableWidth = constraints.maxWidth
        // The verse is measured again only when its text, style or the available width changes.
        val layout = remember(verse, verseStyle, availableWidth) {
            textMeasurer.measure(
                text = verse,
                style = verseStyle,
                constraints = Constraints(maxWidth = constraints.maxWidth),
            )
        }
        // Glyph glow with a blur of 9 dp converted to pixels, used for glyphs that are still
        // flying.
        val glowStyle = remember(verseStyle, density) {
            verseStyle.copy(
                color = palette.glowColor,
                shadow = Shadow(
                    color = palette.glowColor,
                    blurRadius = density.density * 9f,
                ),
            )
        }
        // Full width, and exactly the height of the measured verse.
        val canvasSize = with(density) {
            Modifier.size(constraints.maxWidth.toDp(), layout.size.height.toDp())
        }
        Canvas(
            modifier = canvasSize
                .onGloballyPositioned { textColor.value = it.positionInRoot() }
                .semantics { contentDescription = verse },
        ) {
            // The position is passed as a lambda so it is read at draw time, which also redraws
            // the canvas when it changes.
            drawVerseText(
                layout = layout,
                fontSize = fontSize,
                elapsed = elapsed,
                charCount = charCount,
                verse = verse,
                color = color,
                getTextColor = { textColor.value },
                textMeasurer = textMeasurer,
                verseStyle = verseStyle,
                glowStyle = glowStyle,
            )
        }
    }
}

private fun DrawScope.drawVerseText(
    layout: TextLayoutResult,
    fontSize: Float,
    elapsed: Double,
    charCount: Int,
    getTextColor: () -> Offset,
    verse: String,
    color: Offset,
    textMeasurer: TextMeasurer,
    verseStyle: TextStyle,
    glowStyle: TextStyle,
) {
    val layoutWidth = layout.size.width.toFloat()
    // Centers the measured block in the canvas horizontally; each glyph box is shifted by the same
    // amount.
    val envelopeLeft = (size.width - layoutWidth) / 2f
    // At fontSize 1 or more the verse is drawn whole and fully opaque, with no per-glyph effects.
    if (fontSize >= 1f) {
        drawText(layout, topLeft = Offset(envelopeLeft, 0f))
        return
    }
    // A faint full copy of the verse lies under the per-glyph animation.
    drawText(layout, topLeft = Offset(envelopeLeft, 0f), alpha = 0.3f)

    // fontSize below 1 also slows the timeline; for example, 0.5 at elapsed 2 gives 1.
    val effectiveElapsed = fontSize * elapsed
    val settleTime = ScaleCurves.instance.lowerBoundFor(charCount)
    // Subtracting the canvas's root position turns color, given in root coordinates, into this
    // canvas's local space.
    val fadeColor = color - getTextColor()

    verse.forEachIndexed { index, char ->
        if (char.isWhitespace()) return@forEachIndexed

        // Each glyph is placed from the full layout, which keeps line breaks and centering, and is
        // measured alone with Start alignment so its layout begins at the box's top-left.
        val charBounds = layout.getBoundingBox(index).translate(envelopeLeft, 0f)
        val charLayout = textMeasurer.measure(
            text = char.toString(),
            style = verseStyle.copy(textAlign = TextAlign.Start),
        )

        if (index < charCount) {
            // Staggered by 0.07 s per index, each flight lasts 1.1 s; index 10 starts at 0.7 and
            // lands at 1.8.
            val fadeElapsed = effectiveElapsed - index * 0.07
            val fadeProgress = (fadeElapsed / 1.1).coerceIn(0.0, 1.0)
            drawFadingSpark(
                charLayout = charLayout,
                glowLayout = textMeasurer.measure(
                    text = char.toString(),
                    style = glowStyle.copy(textAlign = TextAlign.Start),
                ),
                position = charBounds,
                color = fadeColor,
                progress = fadeProgress,
            )
        } else {
            // Glyphs past charCount fade in after settleTime, 0.024 s apart, each over 0.24 s;
            // with charCount 20, index 25 starts 0.12 s after settleTime.
            val settleElapsed = (effectiveElapsed - settleTime - (index - charCount) * 0.024) / 0.24
            val settleProgress = settleElapsed.coerceIn(0.0, 1.0)
            if (settleProgress > 0.0) {
                drawText(
                    charLayout,
                    topLeft = charBounds.topLeft,
                    alpha = settleProgress.toFloat(),
                )
            }
        }
    }
}

private fun DrawScope.drawFadingSpark(
    charLayout: TextLayoutResult,
    glowLayout: TextLayoutResult,
    position: Rect,
    color: Offset,
    progress: Double,
) {
    if (progress <= 0.0) return
    if (progress >= 1.0) {
        drawText(charLayout, topLeft = position.topLeft)
        return
    }

    val remaining = (1.0 - progress)
    // An ease-out curve: progress 0.5 gives 1 - 0.5^5 = 0.96875, so most of the travel happens
    // early.
    val trailStrength = (1.0 - remaining.pow(5)).toFloat()
    val target = position.center
    val length = hypot(target.x - color.x, target.y - color.y)
    // Control point of a quadratic curve arcing above both the start and the glyph.
    val controlOffset = min(color.y, target.y) - length * 0.18f
    val control = Offset(
        x = (color.x + target.x) / 2f,
        y = controlOffset,
    )
    // Standard quadratic Bezier weights (1-t)^2, 2(1-t)t and t^2 over the start, control and glyph
    // center.
    val inverse = 1 - trailStrength
    val startWeight = inverse * inverse
    val controlWeight = inverse * 2f * trailStrength
    val endWeight = trailStrength * trailStrength
    val spark = Offset(
        color.x * startWeight + control.x * controlWeight + target.x * endWeight,
        startWeight * color.y + controlWeight * control.y + endWeight * target.y,
    )
    // The glyph grows from 35% to full size along its flight.
    val headStrength = trailStrength * 0.65f + 0.35f
    // Ramps from 0 to 1 over the first 6% of progress, so the glyph does not appear at full
    // strength.
    val trailStrengthRatio = min(progress / 0.06, 1.0)

    val halfSize = Offset(
        (position.right - position.left) / 2f,
        (position.bottom - position.top) / 2f,
    )
    // Offsets the top-left by half the glyph box so the glyph is centered on its point on the
    // curve.
    val transformed = spark - halfSize
    scale(scale = headStrength, pivot = spark) {
        // At progress 0.5 the glow's alpha is 0.5 * 1.6 = 0.8 and the glyph's is 0.5: the glow
        // fades as the glyph solidifies.
        drawText(
            glowLayout,
            topLeft = transformed,
            alpha = min(trailStrengthRatio * remaining * 1.6, 1.0).toFloat(),
            blendMode = BlendMode.Screen,
        )
        drawText(
            charLayout,
            topLeft = transformed,
            alpha = (trailStrengthRatio * progress).toFloat(),
        )
    }
}

// Evenly spaced values between start and end, count of them per unit.
private fun sampleRange(count: Double, start: Double, end: Double): List<Double> {
    // Example: start 0, end 1, count 4 gives 0.125, 0.375, 0.625 and 0.875, the midpoints of four
    // equal slots; a count that rounds to zero samples gives an empty list.
    val sampleCount = ((end - start) * count).roundToInt()
    return List(sampleCount) { index -> start + (index + 0.5) / count }
}

/**
 * Maps noise in 0..1 to base ± variance; for example, base 1.1, variance 0.4 and noise 0.75 give
 * 1.3.
 */
private fun scaledJitter(base: Double, variance: Double, noise: Double): Double =
    base + variance * (noise * 2.0 - 1.0)
