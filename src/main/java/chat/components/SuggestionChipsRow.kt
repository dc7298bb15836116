/*
 * Shows a centered column of suggestion chips, each a tappable glass-styled row with a title and a
 * dimmed icon. Each chip fades and slides in after a delay that grows with its index.
 * SuggestionChipsRow keys the column on the chip ids and ties each chip to the click callback,
 * while AnimatedSuggestionChip owns each chip's entrance state.
 */
package chat.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.slideInVertically
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.R
import app.chat.ChatChip
import app.theme.AppTheme
import chat.components.ChatGlass as GlassEffect

@Composable
fun SuggestionChipsRow(
    chips: List<ChatChip>,
    onChipClicked: (ChatChip) -> Unit,
) {
    // Keying on the joined ids, such as "a, b", drops the column's state whenever the ids or their
    // order change, so every entrance animation replays. Unchanged ids keep the chips visible
    // across recompositions.
    key(chips.joinToString { it.internalId }) {
        Column(
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 8.dp),
        ) {
            // Each chip's click lambda is remembered on the callback and the chip, so its identity
            // stays stable between recompositions.
            chips.forEachIndexed { index, chip ->
                val internalOnChipClicked = remember(onChipClicked, chip) { { onChipClicked(chip) } }
                AnimatedSuggestionChip(
                    text = chip.title,
                    index = index,
                    onClick = internalOnChipClicked,
                )
            }
        }
    }
}

@Composable
private fun AnimatedSuggestionChip(
    text: String,
    index: Int,
    onClick: () -> Unit,
) {
    val shape = RoundedCornerShape(24.dp)
    val textColor = AppTheme.colorScheme.textPrimary
    // The icon uses the text color at half its alpha, so text at alpha 1.0 gives an icon at 0.5.
    val dimmedIconColor = textColor.copy(alpha = textColor.alpha * 0.5f)

    // Starting at false with a target of true makes AnimatedVisibility run the enter transition on
    // first composition instead of showing the chip at once.
    val visibleState = remember { MutableTransitionState(false).apply { targetState = true } }
    // Each chip appears after the previous one, sliding in from above.
    val enter = fadeIn(tween(500, delayMillis = 200 + index * 400)) +
        slideInVertically(tween(500, delayMillis = 200 + index * 400)) { -it }

    // For index 2 the delay is 200 + 2 * 400 = 1000 ms, so the chip is fully shown at 1500 ms. The
    // -it offset starts it one full height above.
    AnimatedVisibility(visibleState = visibleState, enter = enter) {
        Row(
            modifier = Modifier
                .padding(start = 16.dp)
                .then(GlassEffect.glassModifier(shape, AppTheme.colorScheme.glassTint))
                .clickable(onClick = onClick)
                .padding(horizontal = 12.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = text,
                color = textColor,
                style = AppTheme.typography.chipText,
            )
            Icon(
                painter = painterResource(R.drawable.arrow_and_loop),
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                tint = dimmedIconColor,
            )
        }
    }
}
