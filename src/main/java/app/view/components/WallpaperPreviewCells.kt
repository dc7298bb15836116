package app.view.components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.model.TextAlignment
import app.quote.model.QuotePosition
import app.quote.model.ThemeDetail
import app.theme.AppTheme
import app.themes2.DefaultTheme

/** The background of [theme] (the default theme while none is given), as the theme pickers draw it. */
@Composable
fun ThemePreview(theme: ThemeDetail?, modifier: Modifier = Modifier) {
    ThemeComponents.ThemeBackground(theme ?: DefaultTheme.get(), modifier)
}

/** [text] in the font, colour and style of [theme] (the default theme while none is given). */
@Composable
fun ThemedQuoteText(text: String, theme: ThemeDetail?, modifier: Modifier = Modifier) {
    ThemeComponents.ThemeText(text, theme ?: DefaultTheme.get(), modifier)
}

/**
 * Places [content] where the theme's [position] puts the quote, with [padding] on both sides and
 * aligned as the theme aligns its text.
 */
@Composable
fun QuotePositionLayout(
    position: QuotePosition,
    alignment: TextAlignment,
    modifier: Modifier = Modifier,
    padding: Dp = 0.dp,
    content: @Composable () -> Unit,
) {
    ThemeComponents.PosedQuoteBlock(position, null, modifier, horizontalPadding = padding) {
        Box(Modifier.fillMaxWidth(), contentAlignment = alignment.toFontStyle()) { content() }
    }
}

/** A screen's centred header text, above its content. */
@Composable
fun HeaderText(text: String, modifier: Modifier = Modifier) {
    Text(
        text = text,
        modifier = modifier.padding(bottom = 16.dp),
        style = AppTheme.typography.title,
        color = AppTheme.colorScheme.textPrimary,
        textAlign = TextAlign.Center,
    )
}

/** A group of settings rows on the grouped table surface. */
@Composable
fun SettingsGroup(
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(0.dp),
    content: @Composable ColumnScope.() -> Unit,
) = tableGroupElevation(modifier = modifier, contentPadding = contentPadding, content = content)

/** A top bar action: the icon [icon], tinted like the bar's other icons, calling [onClick]. */
@Composable
fun actionIcon(@DrawableRes icon: Int, onClick: () -> Unit) {
    IconButton(onClick = onClick) {
        Icon(
            painter = painterResource(icon),
            contentDescription = null,
            tint = AppTheme.colorScheme.onBackground,
        )
    }
}
