/*
 * Draws the rows of a voice picker and the selection mark that goes with them. A row has two tap
 * targets. The play button reports onPlayClick and switches between play and close icons by
 * isPlaying; the rest of the row reports onClick. The caller owns both the playing and the
 * selected state and passes them back in.
 */
package app.view.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.model.Voice
import app.theme.AppTheme

/** A filled check circle when [selected], an empty ring otherwise. */
@Composable
fun SelectionIndicator(selected: Boolean, modifier: Modifier = Modifier) {
    // Selected fills and borders with the same secondaryAccent, so the ring merges into the fill;
    // unselected is a transparent disc with a cardBorder ring. With no size in the modifier, the
    // unselected Box measures zero, while the selected one wraps the 24 dp icon plus 3 dp per
    // side, 30 dp.
    Box(
        modifier = modifier
            .background(if (selected) AppTheme.colors.secondaryAccent() else Color.Transparent, CircleShape)
            .border(2.dp, if (selected) AppTheme.colors.secondaryAccent() else AppTheme.colors.cardBorder, CircleShape),
        contentAlignment = Alignment.Center,
    ) {
        if (selected) {
            Icon(Icons.Filled.Check, contentDescription = null, tint = Color.White, modifier = Modifier.padding(3.dp))
        }
    }
}

/**
 * One voice: a play/stop button for its sample, its name with accent and gender, and
 * [trailingContent] at the end. Tapping the row calls [onClick].
 */
@Composable
fun VoiceItem(
    voice: Voice,
    isPlaying: Boolean,
    trailingContent: @Composable () -> Unit,
    onClick: () -> Unit,
    onPlayClick: () -> Unit,
) {
    // The background is set before clickable and padding, so the whole card, padding included,
    // takes the tap.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(AppTheme.colors.cardBackground, AppTheme.shapes.card)
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        IconButton(onClick = onPlayClick) {
            Icon(
                imageVector = if (isPlaying) Icons.Filled.Close else Icons.Filled.PlayArrow,
                contentDescription = null,
                tint = AppTheme.colors.primary(),
                modifier = Modifier.size(26.dp),
            )
        }
        // weight(1f) gives the text all the width left after the play button and trailingContent,
        // so trailingContent stays at the end at its own size.
        Column(modifier = Modifier.weight(1f).padding(horizontal = 8.dp)) {
            Text(text = voice.name, style = AppTheme.typography.body, color = AppTheme.colorScheme.textPrimary)
            // Empty parts are dropped before joining: accent 'British' with gender '' gives
            // 'British', both set give 'British · Female', and both empty leave the line blank.
            Text(
                text = listOf(voice.accent, voice.gender).filter { it.isNotEmpty() }.joinToString(" · "),
                style = AppTheme.typography.caption,
                color = AppTheme.colorScheme.textSecondary,
            )
        }
        trailingContent()
    }
}
