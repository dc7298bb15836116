package components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
import app.view.components.showSnackbarHost
import com.velmerel.managers.SnackbarStateHolder

/**
 * A card on the card background: outlined while [bordered], raised by [elevation], its [content]
 * [contentPadding] inside the [shape].
 */
@Composable
fun AppCard(
    bordered: Boolean,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(16.dp),
    shape: Shape = RoundedCornerShape(16.dp),
    elevation: Dp = 0.dp,
    content: @Composable ColumnScope.() -> Unit,
) {
    Column(
        modifier = modifier
            .shadow(elevation, shape)
            .clip(shape)
            .background(AppTheme.colors.cardBackground, shape)
            .then(if (bordered) Modifier.border(1.dp, AppTheme.colors.cardBorder, shape) else Modifier)
            .padding(contentPadding),
        content = content,
    )
}

/** A screen's information card: an [AppCard] with the default padding and shape. */
@Composable
fun InfoCard(
    bordered: Boolean,
    modifier: Modifier = Modifier,
    elevation: Dp = 0.dp,
    content: @Composable ColumnScope.() -> Unit,
) = AppCard(bordered, modifier, elevation = elevation, content = content)

/** The snackbar host at the bottom of a screen, showing what [hostState] posts. */
@Composable
fun SnackbarBottomContent(hostState: SnackbarStateHolder) = showSnackbarHost(hostState)
