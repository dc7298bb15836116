package app.view.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import app.quote.model.ThemeDetail

/**
 * The background of [theme] (image, video or color), without the quote. [useWidth] stretches it
 * over the full width; [hasTopRadius] rounds its top corners, as on a sheet.
 */
@Composable
fun themeBackgroundSimple(
    theme: ThemeDetail,
    modifier: Modifier = Modifier,
    useWidth: Boolean = true,
    hasTopRadius: Boolean = false,
) {
    val sized = if (useWidth) modifier.fillMaxWidth() else modifier
    ThemeComponents.ThemeBackground(
        theme = theme,
        modifier = if (hasTopRadius) sized.clip(RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp)) else sized,
    )
}
