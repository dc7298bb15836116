/*
 * Draws the advent calendar entry bar: a shadowed pill with an icon, a day and weekday column and
 * a title, which calls onClick when tapped. While isPending is true, a draw pass after the content
 * traces a faint outline and a glowing trail that runs around it. The trail's position comes from
 * progress, whose value is read each time the bar draws. The title's font scale is local state
 * that layout callbacks lower until the text fits.
 */
package advent

import android.graphics.BlurMaskFilter
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.Paint
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.resources.StringIds
import app.theme.AppTheme

/** Height of the advent bar. */
internal val barHeight = 48.dp

/**
 * Pairs of (trail length as a fraction of the outline, opacity). All pairs end at the same head
 * point, so the short, opaque layers stack near the head and the long, faint ones make a fading
 * tail.
 */
private val glowStops: List<Pair<Float, Float>> = listOf(
    0.22f to 0.12f,
    0.14f to 0.3f,
    0.08f to 0.6f,
    0.035f to 1f,
)

/**
 * Full-width pill bar that opens the advent calendar when clicked. Shows the calendar icon, the
 * day number above its weekday, and a one-line title that shrinks its font until it fits. While
 * `isPending` is true, a glowing trail orbits the bar's outline.
 */
@Composable
internal fun AdventMainBar(
    day: String,
    weekday: String,
    title: String,
    isPending: Boolean,
    textColor: Color,
    backgroundColor: Color,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val primary = AppTheme.colorScheme.primary
    // Passes isPending as running, so progress is tied to whether the trail is shown.
    val progress = rememberElapsedSeconds(running = isPending)
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(barHeight)
            .shadow(
                elevation = 8.dp,
                shape = CircleShape,
                clip = false,
                ambientColor = AppTheme.colorScheme.shadow,
                spotColor = AppTheme.colorScheme.shadow,
            )
            .clip(CircleShape)
            .background(backgroundColor)
            .drawWithContent {
                drawContent()
                if (!isPending) return@drawWithContent
                // Half of the 1.5dp trail stroke, so the trail stays inside the clipped pill
                // instead of being cut at its edge.
                val inset = 0.75.dp.toPx()
                val path = Path().apply {
                    // A corner radius of half the height gives rounded ends that match the
                    // CircleShape clip.
                    addRoundRect(
                        inset,
                        inset,
                        size.width - inset,
                        size.height - inset,
                        size.height / 2f,
                        size.height / 2f,
                        Path.Direction.CW,
                    )
                }
                // forceClosed is true, so length includes the closing edge and positions from 0 to
                // length cover the whole loop.
                val measure = PathMeasure(path, true)
                val length = measure.length
                val loop = 3.6f
                // One lap every 3.6 units of progress. For example, a value of 5.4 gives 5.4 % 3.6
                // = 1.8, so t = 0.5 and the head sits halfway around the outline.
                val t = (progress.value % loop) / loop
                val basePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    style = Paint.Style.STROKE
                    strokeWidth = 1.dp.toPx()
                    // The faint full outline is drawn first so the trail is painted over it.
                    color = primary.copy(alpha = 0.3f).toArgb()
                }
                drawIntoCanvas { canvas ->
                    val nativeCanvas = canvas.nativeCanvas
                    nativeCanvas.drawPath(path, basePaint)
                    // Pass 0 draws a blurred halo and pass 1 draws a sharp line over it, each
                    // through every glow stop.
                    repeat(2) { pass ->
                        for ((trailLength, opacity) in glowStops) {
                            val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                                style = Paint.Style.STROKE
                                strokeWidth = 1.5.dp.toPx()
                                strokeCap = Paint.Cap.ROUND
                                // Pass 0 scales opacity by 0.9. The 0.035 stop therefore draws the
                                // halo at 0.9 alpha and the sharp line at 1.0.
                                color = primary
                                    .copy(alpha = opacity * if (pass == 0) 0.9f else 1f)
                                    .toArgb()
                                if (pass == 0) {
                                    // Blur radius 4dp. It applies only to the halo pass.
                                    maskFilter = BlurMaskFilter(
                                        4.dp.toPx(),
                                        BlurMaskFilter.Blur.NORMAL,
                                    )
                                }
                            }
                            // Both pieces of a wrapped trail are appended to this one path, so a
                            // single drawPath call draws them.
                            val seg = Path()
                            // The start of the segment trails the head by trailLength. With t = 0.1
                            // and trailLength = 0.22, start = -0.12, so the pieces are 0.88L to L and
                            // 0 to 0.1L.
                            val start = t - trailLength
                            // The trail wraps past the path's start point, so draw it in two pieces.
                            if (start < 0f) {
                                // startWithMoveTo is true, so the tail piece begins its own
                                // contour and is not joined to anything before it.
                                measure.getSegment(
                                    (start + 1f) * length,
                                    length,
                                    seg,
                                    true,
                                )
                                // The head piece, from the path's start point to t.
                                measure.getSegment(0f, t * length, seg, true)
                            } else {
                                measure.getSegment(
                                    start * length,
                                    t * length,
                                    seg,
                                    true,
                                )
                            }
                            nativeCanvas.drawPath(seg, paint)
                        }
                    }
                }
            }
            .clickable(role = Role.Button, onClick = onClick)
            .testTag("main.menu.advent-calendar")
            .padding(start = 14.dp, end = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            painter = painterResource(StringIds.ic_advent_calendar),
            contentDescription = null,
            modifier = Modifier.size(22.dp),
            tint = textColor,
        )
        // The negative spacing pulls the weekday up against the day number.
        Column(
            verticalArrangement =  Arrangement.spacedBy((-4).dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = day,
                style = AppTheme.typography.dayNumber,
                color = textColor,
            )
            // The extra -2dp offset moves the weekday further up without changing the column's
            // measured size.
            Text(
                text = weekday,
                style = AppTheme.typography.weekday,
                color = textColor.copy(alpha = 0.7f),
                modifier = Modifier.offset(y = -(2.dp))
            )
        }
        // Shrinks the title font step by step (down to 70%) while it still overflows.
        var fontScale by remember(title) { mutableFloatStateOf(1f) }
        val titleStyle = AppTheme.typography.title
        // softWrap is false and maxLines is 1, so a long title overflows instead of wrapping, and
        // hasVisualOverflow reports it.
        Text(
            text = title,
            style = titleStyle.copy(fontSize = titleStyle.fontSize * fontScale),
            color = textColor,
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            maxLines = 1,
            onTextLayout = { result ->
                if (result.hasVisualOverflow && fontScale > 0.7f) {
                    // Each overflowing layout lowers the scale by 0.05, which recomposes and lays
                    // the text out again. Starting from 1.0, it takes about six steps to reach the
                    // 0.7 floor, and then shrinking stops. The scale returns to 1 whenever title
                    // changes.
                    fontScale = (fontScale - 0.05f).coerceAtLeast(0.7f)
                }
            },
            modifier = Modifier.weight(1f).padding(start = 4.dp),
        )
    }
}
