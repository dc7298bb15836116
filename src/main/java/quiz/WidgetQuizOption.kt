/*
 * Wraps content in a rounded card with the theme's surface fill and a 1 dp border, inset by
 * contentPadding (16 dp on each side unless given).
 */
package quiz

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import app.theme.AppTheme

/** The rounded card the test screens group their score, level and rules in. */
@Composable
fun WidgetQuizOption(
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(16.dp),
    content: @Composable () -> Unit
) {
    val shape = RoundedCornerShape(16.dp)
    // Clip, background and border share one shape so their corners match; padding comes last, so
    // it insets the content inside the border.
    Box(
        modifier = modifier
            .clip(shape)
            .background(AppTheme.colorScheme.surface, shape)
            .border(1.dp, AppTheme.colorScheme.border, shape)
            .padding(contentPadding)
    ) {
        content()
    }
}
