/*
 * Compose controls for choosing a reminder count and a sound level, plus an upright slider with a
 * fixed red track. ReminderCounter turns an Int and its range into a Stepper with plus and minus
 * buttons. ReminderSlider and SoundSlider map an Int to a fraction for BasicSlider and scale the
 * reported fraction back to an Int. None of these controls keeps state: each shows the value
 * passed in and reports changes through callbacks, so the caller must store the new value for the
 * control to move.
 */
package app.view.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderColors
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.layout
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp
import app.resources.Drawables
import app.resources.StringRes
import app.theme.AppTheme
import app.theme.reminderSliderColors

/**
 * Plus and minus are enabled only while the next value stays inside range; with the default 0..20
 * and value 20, plus is disabled and minus sends 19.
 */
@Composable
fun ReminderCounter(
    value: Int,
    modifier: Modifier = Modifier,
    range: ClosedRange<Int> = 0..20,
    onValueChange: (Int) -> Unit
) {
    Stepper(
        title = stringResource(StringRes.reminders_title),
        value = "${value}x",
        modifier = modifier,
        plusEnabled = range.contains(value + 1),
        minusEnabled = range.contains(value - 1),
        onPlusClick = { onValueChange(value + 1) },
        onMinusClick = { onValueChange(value - 1) },
    )
}

/**
 * Buttons take no weight and keep their own size; the title gets two thirds of the leftover width
 * and the value one third, from weights 1 and 0.5.
 */
@Composable
fun Stepper(
    title: String,
    value: String,
    modifier: Modifier = Modifier,
    plusEnabled: Boolean,
    minusEnabled: Boolean,
    onPlusClick: () -> Unit,
    onMinusClick: () -> Unit,
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.SpaceAround,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = title,
            modifier = Modifier.weight(1f),
            color = AppTheme.colorScheme.onSurface,
            style = AppTheme.typography.body
        )
        CircleIconButton(Drawables.ic_minus, minusEnabled, onMinusClick)
        Text(
            text = value,
            modifier = Modifier.weight(0.5f),
            color = AppTheme.colorScheme.onSurface,
            textAlign = TextAlign.Center,
            style = ReminderCounterDefaults.counterTextStyle
        )
        CircleIconButton(Drawables.ic_plus, plusEnabled, onPlusClick)
    }
}

@Composable
fun ReminderSlider(
    value: Int,
    modifier: Modifier = Modifier,
    range: ClosedRange<Int> = 0..20,
    sliderColors: ReminderSliderCounterColors = reminderSliderColors(AppTheme.colorScheme),
    onValueChange: (Int) -> Unit
) {
    Column(modifier = modifier) {
        Row(
            horizontalArrangement = Arrangement.SpaceBetween,
            modifier = Modifier.fillMaxWidth()
        ) {
            Text(
                text = stringResource(StringRes.reminders_title),
                color = sliderColors.titleColor,
                style = ReminderCounterDefaults.titleStyle
            )
            Text(
                text = "${value}x",
                color = sliderColors.counterColor,
                style = ReminderCounterDefaults.counterTextStyle
            )
        }
        // The fraction is value divided by the range end alone, so value 5 with 0..20 gives 0.25;
        // on drag, 0.37 times 20 is 7.4, which toInt truncates to 7.
        BasicSlider(
            value = value.toFloat() / range.endInclusive,
            onValueChange = {
                onValueChange((it * range.endInclusive.toFloat()).toInt())
            }
        )
        Row(
            horizontalArrangement = Arrangement.SpaceBetween,
            modifier = Modifier.fillMaxWidth()
        ) {
            // The labels print the range ends; they do not take part in the value mapping.
            Text(
                text = range.start.toString(),
                color = sliderColors.boundsColor,
                style = ReminderCounterDefaults.boundsStyle
            )
            Text(
                text = range.endInclusive.toString(),
                color = sliderColors.boundsColor,
                style = ReminderCounterDefaults.boundsStyle
            )
        }
    }
}

/**
 * Same mapping as ReminderSlider with a 0..100 default; a drag to 0.555 reports 55.
 */
@Composable
fun SoundSlider(
    value: Int,
    modifier: Modifier = Modifier,
    range: ClosedRange<Int> = 0..100,
    onValueChange: (Int) -> Unit
) {
    Column(modifier = modifier) {
        // Only the bar is shown here, with no title or bound labels.
        BasicSlider(
            value = value.toFloat() / range.endInclusive,
            onValueChange = {
                onValueChange((it * range.endInclusive.toFloat()).toInt())
            }
        )
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun VerticalSlider(
    value: Float,
    onValueChange: (Float) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    valueRange: ClosedFloatingPointRange<Float> = 0f..1f,
    steps: Int = 0,
    onValueChangeFinished: (() -> Unit)? = null,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    colors: SliderColors = SliderDefaults.colors(),
) {
    Slider(
        value = value,
        onValueChange = onValueChange,
        // Rotates the horizontal slider and swaps its measured width and height
        modifier = Modifier
            .graphicsLayer {
                // Rotating 270 degrees clockwise about the top-left corner maps a point (x, y) to
                // (y, -x), turning the slider upright.
                rotationZ = 270f
                transformOrigin = TransformOrigin(0f, 0f)
            }
            .layout { measurable, constraints ->
                val placeable = measurable.measure(
                    Constraints(
                        minWidth = constraints.minHeight,
                        maxWidth = constraints.maxHeight,
                        minHeight = constraints.minWidth,
                        maxHeight = constraints.maxWidth
                    )
                )
                // Reporting the swapped size makes parents reserve the upright footprint instead
                // of the horizontal one.
                layout(placeable.height, placeable.width) {
                    // Shifting left by the full width means x from -width to 0 lands, after
                    // rotation, at 0 to width downward, so the rotated slider fills the box
                    // exactly and its start end sits at the bottom.
                    placeable.place(
                        x = -(placeable.width),
                        y = 0
                    )
                }
            }
            .then(modifier),
        enabled = enabled,
        onValueChangeFinished = onValueChangeFinished,
        colors = colors,
        interactionSource = interactionSource,
        steps = steps,
        thumb = {
            SliderDefaults.Thumb(
                interactionSource = remember { MutableInteractionSource() }
            )
        },
        track = {
            CachiporraTrack()
        },
        valueRange = valueRange
    )
}

/**
 * Relies on Slider's default 0..1 value range, which is why callers pass fractions.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BasicSlider(
    value: Float,
    modifier: Modifier = Modifier,
    colors: ReminderSliderCounterColors = reminderSliderColors(AppTheme.colorScheme),
    onValueChange: (Float) -> Unit
) {
    // Only Slider's own color handling uses these colors; the custom thumb and track below paint
    // straight from colors.
    val sliderColors = SliderDefaults.colors(
        thumbColor = colors.thumbColor,
        activeTrackColor = colors.activeTrackColor,
        inactiveTrackColor = colors.inactiveTrackColor
    )
    Slider(
        modifier = modifier,
        value = value,
        onValueChange = onValueChange,
        colors = sliderColors,
        thumb = {
            Spacer(
                modifier = Modifier
                    .requiredSize(20.dp)
                    .clip(CircleShape)
                    .background(
                        color = colors.thumbColor,
                        shape = CircleShape
                    )
            )
        },
        track = { sliderState ->
            Canvas(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(4.dp)
            ) {
                // The inactive bar is drawn first across the full width so the active bar paints
                // over its left part.
                drawRoundRect(colors.inactiveTrackColor, cornerRadius = CornerRadius(16f, 16f))
                // With the default range end of 1, a value of 0.25 on a 200 px wide track gives a
                // 50 px active bar.
                val activeWidth = sliderState.value * this.size.width / sliderState.valueRange.endInclusive
                drawRoundRect(
                    colors.activeTrackColor,
                    size = this.size.copy(width = activeWidth),
                    cornerRadius = CornerRadius(16f, 16f)
                )
            }
        }
    )
}

/**
 * Draws a fixed red shape that does not read any slider state, so it does not show the current
 * position.
 */
@Composable
fun CachiporraTrack() {
    Canvas(
        modifier = Modifier
            .fillMaxWidth()
            .height(16.dp)
    ) {
        val width = size.width
        val height = size.height
        // Small knob at the left end: radius a quarter of the height, centred half a height in
        // from the left edge.
        drawCircle(
            color = Color.Red,
            radius = height / 4.0f,
            center = Offset(height / 2.0f, height / 2.0f)
        )
        // With no radius given, drawCircle uses half the smaller side, which is half the height
        // whenever the track is wider than it is tall, so this circle spans the full height.
        drawCircle(
            color = Color.Red,
            center = Offset(width - height / 2.0f, height / 2.0f)
        )
        // The tapered body runs from a band half the height tall at the left circle to the full
        // height at the right circle; with a 16 px height the left edge spans 4 to 12 px and the
        // right edge 0 to 16 px.
        val path = Path()
        path.apply {
            this.moveTo(height / 2.0f, height / 2.0f - height / 4.0f)
            this.lineTo(width - height / 2.0f, 0f)
            this.lineTo(width - height / 2.0f, height)
            this.lineTo(height / 2.0f, height / 4.0f + height / 2.0f)
            this.close()
        }
        // Fill paints the closed path solid, joining the two circles into one shape.
        drawPath(path, Color.Red, style = Fill)
    }
}
