/*
 * Shows a chapter-complete card over a dimmed backdrop that blocks taps, with a badge animation,
 * an eyebrow line, a title and a continue button that calls onContinue. The badge plays an intro
 * once through one animation state, then switches to a second state that loops the tail of the
 * same composition. A remembered flag decides which of the two progress values drives the drawing.
 */
package journey

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppTheme
import app.view.components.primaryButton
import app.journey.JourneyAssets
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieClipSpec
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition

/**
 * The overlay keeps no visibility state of its own; it only forwards the continue tap through
 * onContinue, so the caller decides when to remove it.
 */
@Composable
fun JourneyChapterCompleteOverlay(
    eyebrow: String,
    title: String,
    continueTitle: String,
    onContinue: () -> Unit,
    modifier: Modifier = Modifier
) {
    val colors = AppTheme.colorScheme
    val type = AppTheme.typography
    // The backdrop fills the whole screen in 45% black; indication = null keeps the swallowed taps
    // from showing any press feedback.
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.45f))
            // Swallows taps so the content underneath stays untouched.
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
            ) {},
        contentAlignment = Alignment.Center,
    ) {
        // The card is inset 24dp from the screen edges and padded another 24dp inside its rounded
        // border; its children are centered with 6dp gaps.
        Column(
            modifier = Modifier
                .padding(horizontal = 24.dp)
                .fillMaxWidth()
                .background(colors.surface, RoundedCornerShape(24.dp))
                .border(JourneyDimens.borderWidth, colors.outline, RoundedCornerShape(24.dp))
                .padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The badge is fixed at 230dp square; when the animation resource is missing it draws
            // nothing, leaving only the texts and the button.
            UnitBadgeLottie(modifier = Modifier.size(230.dp))
            Text(
                text = eyebrow,
                color = colors.onSurface.copy(alpha = 0.55f),
                style = type.labelLarge.copy(fontWeight = FontWeight.Bold, letterSpacing = 2.5.sp),
                textAlign = TextAlign.Center,
            )
            Text(title, color = colors.onBackground, style = type.headlineSmall, textAlign = TextAlign.Center)
            // The extra 14dp top padding adds to the column's 6dp spacing; the test tag lets UI
            // tests find the button.
            primaryButton(
                text = continueTitle,
                onClick = onContinue,
                modifier = Modifier.padding(top = 14.dp).fillMaxWidth().testTag("journey.chaptercomplete.continue"),
            )
        }
    }
}

@Composable
fun UnitBadgeLottie(modifier: Modifier = Modifier) {
    val resId = JourneyAssets.resId("journey_unit_complete")
    // No animation resource available: render nothing.
    if (resId == 0) return
    // The composition loads asynchronously and stays null until it is ready, which is why the
    // switch below also checks it.
    val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(resId))
    // Starts false while the intro plays and is only ever set to true here; because it is
    // remembered, the intro plays again only if this composable leaves the composition and
    // re-enters it.
    var locked by remember { mutableStateOf(false) }
    // Intro state: frames 0 to 600, played once and advancing only while not locked.
    val baseState = animateLottieCompositionAsState(
        composition = composition,
        isPlaying = !locked,
        clipSpec = LottieClipSpec.Frame(min = 0, max = 600),
        iterations = 1, // intro, played once
    )
    // Loop state: it starts only once locked is true and cycles frames 322 to 600, so after the
    // intro the badge repeats from frame 322 instead of restarting at 0.
    val lockState = animateLottieCompositionAsState(
        composition = composition,
        isPlaying = locked,
        clipSpec = LottieClipSpec.Frame(min = 322, max = 600),
        iterations = LottieConstants.IterateForever, // tail loop after the intro
    )
    // This check runs during composition. Once the intro reaches its end, the flag flips, which
    // pauses the intro state and starts the loop; the null check holds the switch until the
    // composition has loaded.
    if (!locked && baseState.isAtEnd && composition != null) locked = true
    // The progress lambda reads the current state each time it is called, returning the loop
    // progress once locked and the intro progress before that.
    LottieAnimation(
        composition = composition,
        progress = { if (locked) lockState.progress else baseState.progress },
        modifier = modifier,
    )
}
