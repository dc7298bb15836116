/*
 * Draws three Compose pieces for a dock: a rounded pill with a turning chevron, a play button
 * whose face sinks onto a darker base when pressed, and a card row that stacks three texts beside
 * that button. JourneyPlayDock places JourneyPlayButton at the end of its row, while
 * JourneyJumpPill stands on its own. All three read colours and type from AppTheme and report taps
 * only through their callbacks. The only state kept is the button's press animation.
 */
package journey

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import resources.R
import app.theme.AppTheme

/**
 * The enabled flag only sets the chevron's rotation (-90 degrees when true, 90 when false), so the
 * two states face opposite ways; clickable receives onClick in both states.
 */
@Composable
fun JourneyJumpPill(
    title: String,
    enabled: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = AppTheme.colors

    // Modifier order matters here. The 24dp bottom padding sits outside the clip, so it is neither
    // drawn nor tappable. The clip comes before background and clickable, so the fill and ripple
    // stay inside the circle. The last padding insets the content within the tappable area.
    Row(
        modifier = modifier
            .padding(bottom = 24.dp)
            .testTag("journey.jumppill")
            .clip(CircleShape)
            .background(colors.cardBackground)
            .border(JourneyDimens.borderWidth, colors.cardBorder, CircleShape)
            .clickable(onClick = onClick)
            .padding(horizontal = 18.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(7.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A null contentDescription marks the chevron as decorative, leaving the title text to
        // describe the pill.
        Icon(
            painter = painterResource(R.drawable.ic_chevron),
            contentDescription = null,
            modifier = Modifier
                .size(16.dp)
                .graphicsLayer { rotationZ = if (enabled) -90f else 90f },
            tint = colors.accent,
        )
        Text(
            text = title,
            color = colors.textPrimary,
            style = AppTheme.typography.button.copy(
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
            ),
        )
    }
}

@Composable
fun JourneyPlayButton(
    title: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = AppTheme.colors
    // This source is passed to clickable below, so presses feed isPressed; with indication null,
    // the sinking face is the only press feedback.
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()
    // Springs the face between 0 and 3 dp downward; a damping ratio under 1 lets it overshoot
    // slightly before settling.
    val pressOffset by animateFloatAsState(
        targetValue = if (isPressed) 3f else 0f,
        animationSpec = spring(dampingRatio = 0.68f, stiffness = 1500f),
        label = "journeyPlayPress",
    )
    val shape = RoundedCornerShape(24.dp)
    // The base is drawn 4dp lower while a press moves the face only 3dp, so a 1dp rim of base
    // stays visible even when fully pressed.
    val depth = 4.dp

    // The offset moves the base down without changing layout size, so the bottom padding of depth
    // reserves room for it. Because clickable comes after that padding, the 4dp strip is not
    // tappable.
    Box(
        modifier = modifier
            .padding(bottom = depth)
            .clickable(interactionSource = interactionSource, indication = null, onClick = onClick),
    ) {
        // Base layer below the face; the face sinks towards it while pressed
        Box(
            modifier = Modifier
                .matchParentSize()
                .offset(y = depth)
                .background(colors.buttonDepth, shape),
        )
        // The offset lambda reads pressOffset at placement time and rounds it to whole pixels, so
        // each animation frame moves the face without recomposing the Text. Background and border
        // follow the offset, so they move with the face.
        Text(
            text = title,
            modifier = Modifier
                .offset { IntOffset(0, pressOffset.dp.roundToPx()) }
                .background(colors.buttonFace, shape)
                .border(1.5.dp, colors.buttonDepth, shape)
                .padding(horizontal = 18.dp, vertical = 13.dp),
            color = colors.buttonText,
            style = AppTheme.typography.button.copy(
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold,
            ),
        )
    }
}

@Composable
fun JourneyPlayDock(
    eyebrow: String,
    title: String,
    subtitle: String,
    playTitle: String,
    onPlay: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = AppTheme.colors

    Row(
        modifier = modifier
            .padding(horizontal = 16.dp)
            .padding(bottom = 12.dp)
            .fillMaxWidth()
            .background(colors.cardBackground, RoundedCornerShape(22.dp))
            .border(JourneyDimens.borderWidth, colors.cardBorder, RoundedCornerShape(22.dp))
            .padding(horizontal = 16.dp, vertical = 14.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives the text column whatever width the spacer and button leave, so long
        // text narrows the column while the button keeps its natural size.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(3.dp),
        ) {
            Text(
                text = eyebrow,
                color = colors.textPrimary.copy(alpha = 0.45f),
                style = AppTheme.typography.body.copy(
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold,
                    letterSpacing = 2.sp,
                ),
            )
            Text(
                text = title,
                color = colors.textPrimary,
                style = AppTheme.typography.title.copy(fontSize = 19.sp),
            )
            // Only the subtitle is capped, at two lines with an ellipsis; eyebrow and title can
            // wrap freely.
            Text(
                text = subtitle,
                color = colors.textPrimary.copy(alpha = 0.6f),
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = AppTheme.typography.body.copy(fontSize = 12.sp),
            )
        }
        // The row's 12dp spacing applies on both sides of this spacer, so the column and button
        // end up 12 + 10 + 12 = 34dp apart.
        Spacer(Modifier.width(10.dp))
        JourneyPlayButton(
            title = playTitle,
            onClick = onPlay,
            modifier = Modifier.testTag("journey.dock.play"),
        )
    }
}
