package app.themes

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.velmerel.view.themes.ThemeContext
import app.themes2.ThemeMix as ThemeMixModel
import app.utils.normalizeHexColor

private val mixShape = RoundedCornerShape(12.dp)

/** The mix's average colour as a Compose colour; transparent when it cannot be parsed. */
private fun ThemeMixModel.coverColor(): Color =
    runCatching { Color(android.graphics.Color.parseColor(normalizeHexColor(averageColor))) }.getOrDefault(Color.Transparent)

/**
 * A mix cell: the mix's cover colour with its name, outlined when selected. A disabled cell is
 * dimmed and ignores taps.
 */
@Composable
fun ThemeMix(
    mix: ThemeMixModel,
    isSelected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    label: String? = null,
    enabled: Boolean = true,
) {
    MixCell(mix, isSelected, modifier.combinedClickable(enabled = enabled, onClick = onClick), label, enabled)
}

@Composable
private fun MixCell(mix: ThemeMixModel, isSelected: Boolean, modifier: Modifier, label: String?, enabled: Boolean) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .aspectRatio(0.75f)
            .clip(mixShape)
            .alpha(if (enabled) 1f else 0.5f)
            .background(mix.coverColor())
            .then(if (isSelected) Modifier.border(2.dp, Color.White, mixShape) else Modifier),
    ) {
        Text(
            text = label ?: mix.name,
            color = Color.White,
            modifier = Modifier.align(Alignment.BottomStart).padding(8.dp),
        )
    }
}

/**
 * A mix of the themes list. The bottom indicator marks the applied mix; a long press opens the
 * mixes category.
 */
@Composable
fun ThemeMixItem(
    modifier: Modifier,
    mix: ThemeMixModel,
    selected: Boolean,
    showBottomIndicator: Boolean,
    onClick: () -> Unit,
    onLongClick: () -> Unit,
    themeContext: ThemeContext,
) {
    Box(modifier = modifier) {
        MixCell(mix, selected, Modifier.combinedClickable(onClick = onClick, onLongClick = onLongClick), null, true)
        if (showBottomIndicator) {
            Box(
                Modifier
                    .align(Alignment.BottomCenter)
                    .padding(4.dp)
                    .clip(RoundedCornerShape(2.dp))
                    .background(Color.White)
                    .padding(horizontal = 12.dp, vertical = 2.dp),
            )
        }
    }
}

/** The last mix slot for non-premium users: how many more mixes there are, opening the mixes. */
@Composable
fun ThemeMixCounter(
    count: Int,
    onClick: () -> Unit,
    themeContext: ThemeContext,
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(0.75f)
            .clip(mixShape)
            .background(Color.DarkGray)
            .combinedClickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Text(text = "+$count", color = Color.White)
    }
}
