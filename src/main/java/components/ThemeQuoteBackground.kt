package components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import app.quote.model.QuotePosition
import app.view.components.ThemeComponents

/** [content] laid out in the quote pose [background] of a theme, fitted with the box ratio [style]. */
@Composable
fun themeQuoteBackground(
    background: QuotePosition,
    style: Float?,
    modifier: Modifier = Modifier,
    padding: Dp,
    content: @Composable () -> Unit,
) = ThemeComponents.PosedQuoteBlock(
    pose = background,
    ratio = style,
    modifier = modifier,
    horizontalPadding = padding,
    content = content,
)
