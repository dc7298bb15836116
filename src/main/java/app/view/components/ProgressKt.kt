/*
 * Compose building blocks for showing progress: a segmented bar drawn on a Canvas, a row of pager
 * dots, a thin animated fill bar, and dialogs that host either a shared spinner lambda or a
 * state-driven view. MultiStepProgressDialog takes its target LoadState from a ToggleStateHolder
 * and hands each state to caller-supplied content, which can render ProgressLoading, ProgressError
 * or ProgressFinished. AnimatedContent animates between views whenever that state changes. Colours
 * come from AppTheme, while dialog background and text colours are read from platform theme
 * attributes through getThemeColor.
 */
package app.view.components

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.progressSemantics
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.resources.ColorIds
import app.resources.StringIds
import app.theme.AppTheme
import app.theme.LocalFontSizes
import app.utils.getThemeColor

//Progress Composables
@Composable
fun SegmentedProgressBar(
    NUM_SEGMENTS: Int,
    progress: Float,
    modifier: Modifier = Modifier,
    spacing: Dp = 4.dp,
    color: Color = AppTheme.colorScheme.progressSegment
) {
    // The semantics range is 0 to NUM_SEGMENTS, so progress is counted in segments rather than as
    // a 0..1 fraction. For example, 2.5 with 4 segments means two full segments and half of the
    // third.
    Canvas(modifier = Modifier.progressSemantics(progress, 0f..NUM_SEGMENTS.toFloat()).then(modifier)) {
        val spacePx = spacing.toPx()
        // Gaps fall only between segments, so there are N-1 of them. For example, a 300px width
        // with 4 segments and 12px spacing gives 36px of gaps and segments 66px wide. With zero
        // segments the repeat loops draw nothing.
        val totalSpacing = spacePx * (NUM_SEGMENTS - 1)
        val segmentWidth = (this.size.width - totalSpacing) / NUM_SEGMENTS
        // The bar is a fixed 4dp stroke drawn from y = 0, whatever the canvas height.
        val strokePx = 4.dp.toPx()
        val size = Size(segmentWidth, strokePx)

        // Background track of every segment
        repeat(NUM_SEGMENTS) { index ->
            drawRoundRect(
                color = color.copy(alpha = 0.3f),
                topLeft = Offset(x = (segmentWidth + spacePx) * index, y = 0f),
                size = size,
                cornerRadius = CornerRadius(30f),
            )
        }

        // Filled part, partially filling the segment in progress
        val completeSegments = progress
        // Each segment is filled by (progress - index) segment widths, capped at one full segment.
        // With progress 2.5 and 66px segments, indices 0 and 1 get 66px, index 2 gets 33px, and
        // index 3 is skipped because 2.5 > 3 is false. Progress beyond NUM_SEGMENTS simply fills
        // every segment.
        repeat(NUM_SEGMENTS) { index ->
            if (completeSegments > index) {
                val progressWidth = ((completeSegments - index) * segmentWidth).coerceAtMost(segmentWidth)
                drawRoundRect(
                    color = color,
                    topLeft = Offset(x = (segmentWidth + spacePx) * index, y = 0f),
                    size = size.copy(width = progressWidth),
                    cornerRadius = CornerRadius(30f),
                )
            }
        }
    }
}

@Composable
fun rememberSegmentedProgress(segmentCount: Int): CarouselState {
    // Keyed on segmentCount, so the same CarouselState survives recompositions and is replaced
    // only when the count changes.
    return remember(segmentCount) { CarouselState(segmentCount) }
}

@Composable
fun BoxedProgressDialog(onDismiss: () -> Unit) {
    // With the default DialogProperties, a back press or an outside tap calls onDismiss. The body
    // is the shared boxedProgressLambda.
    Dialog(
        onDismissRequest = onDismiss,
        content = ProgressComposables.boxedProgressLambda
    )
}

@Composable
fun CirclePagerIndicator(pagerState: PagerState) {
    // This 2dp value is used both as the row spacing and as the padding around each dot. Each dot
    // therefore occupies 12dp with an 8dp circle, and adjacent circles are 6dp apart.
    val size = 2.dp
    return Row(
        modifier = Modifier.wrapContentHeight().fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(size, Alignment.CenterHorizontally),
    ) {
        // One dot is drawn per page, and only the current page's dot uses the primary colour.
        repeat(pagerState.pageCount) { iteration ->
            val color = if (pagerState.currentPage == iteration) AppTheme.colorScheme.primary else
                AppTheme.colorScheme.secondary

            Box(
                modifier = Modifier
                    .padding(size)
                    .clip(CircleShape)
                    .background(color)
                    .size(8.dp)
            )
        }
    }
}

@Composable
fun MultiStepProgressDialog(
    onDismissRequest: () -> Unit,
    progressState: ToggleStateHolder,
    content: @Composable (LoadState) -> Unit
) {
    // Back press and outside taps are both disabled, so the dialog stays visible until the caller
    // stops composing it.
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false
        )
    ) {
        val loadingState = progressState.state

        // AnimatedContent compares the new loadingState with the previous one and animates from
        // the old view to the new one when they differ.
        AnimatedContent(
            targetState = loadingState,
            modifier = Modifier
                .width(200.dp)
                .heightIn(min = 200.dp)
                .background(
                    Color(LocalContext.current.getThemeColor(android.R.attr.windowBackground)),
                    RoundedCornerShape(48.dp)
                )
                .padding(horizontal = 12.dp, vertical = 20.dp),
            label = "progress"
        ) {
            // The content receives the state being shown by this slot, not loadingState, so the
            // outgoing view keeps rendering its old state during the transition.
            content(it)
        }
    }
}

@Composable
fun ProgressError(message: String) {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically)
    ) {
        // The icon is tinted with the theme error colour.
        Image(
            painter = painterResource(StringIds.errorIcon),
            contentDescription = "",
            modifier = Modifier.size(48.dp),
            colorFilter = ColorFilter.tint(AppTheme.colorScheme.error)
        )
        Text(message, color = Color(LocalContext.current.getThemeColor(android.R.attr.textColorPrimary)),
            textAlign = TextAlign.Center, style = LocalFontSizes.current.bodyText)
    }
}

@Composable
fun ProgressFinished(message: String){
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically)
    ) {
        // Unlike the error icon, this one has no colour filter, so it keeps its own colours.
        Image(
            painter = painterResource(StringIds.finishedIcon),
            contentDescription = "",
            modifier = Modifier.size(48.dp)
        )
        Text(message, color = Color(LocalContext.current.getThemeColor(android.R.attr.textColorPrimary)),
            textAlign = TextAlign.Center, style = LocalFontSizes.current.bodyText)
    }
}

@Composable
fun ProgressLoading(message: String? = null) {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically)
    ) {
        // The theme's loadingIndicator colour is used unless it is Unspecified, in which case the
        // colour resource is the fallback.
        CircularProgressIndicator(modifier = Modifier.size(48.dp),
            color = AppTheme.colorScheme.loadingIndicator.takeIf { it != Color.Unspecified }
                ?: colorResource(ColorIds.loadingIndicator))

        // A null message shows the spinner on its own.
        message?.let {
            Text(it, color = Color(LocalContext.current.getThemeColor(android.R.attr.textColorPrimary)),
                textAlign = TextAlign.Center, style = LocalFontSizes.current.bodyText)
        }
    }
}

@Composable
fun QuizProgressBarBible(progress: Float, modifier: Modifier = Modifier) {
    // Progress is clamped to 0..1 before animating, so fillMaxWidth always gets a valid fraction.
    // For example, 1.4 becomes 1. Each new value is reached over a 200ms tween.
    val animatedProgress by animateFloatAsState(
        targetValue = progress.coerceIn(0f,1f),
        animationSpec = tween(durationMillis = 200),
        label = "quiz_progress_bible"
    )

    Box(
        modifier = modifier
            .height(7.dp)
            .clip(AppTheme.shapes.progressBar)
            .background(AppTheme.colorScheme.surface),
        contentAlignment = Alignment.Center
    ) {
        // The fill's width is the animated fraction of the track, so 0.25 on a 200dp track gives
        // 50dp. Clipping again rounds the fill's own trailing end.
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .fillMaxWidth(animatedProgress)
                .clip(AppTheme.shapes.progressBar)
                .background(AppTheme.colorScheme.progressFill)
        )
    }
}
