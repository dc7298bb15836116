package components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import app.quote.model.ThemeDetail
import app.theme.AppTheme
import app.view.components.ThemeComponents
import app.view.components.tableContainer
import com.velmerel.model.Quote

/** The close (x) button of a screen, as in app.view.components. */
@Composable
fun CloseButton(
    modifier: Modifier = Modifier,
    color: Color = AppTheme.colorScheme.onBackground,
    onClick: () -> Unit,
) = app.view.components.CloseButton(modifier, color, onClick)

@Composable
fun CloseButton(onClick: () -> Unit) = app.view.components.CloseButton(onClick)

/** A screen's centred top bar, as in app.view.components. */
@Composable
fun screenTopBar(
    title: String,
    navigationIcon: @Composable () -> Unit = {},
    actions: @Composable RowScope.() -> Unit = {},
) = app.view.components.screenTopBar(title = title, navigationIcon = navigationIcon, actions = actions)

/** The theme's background (image, video or colour) filling [modifier]. */
@Composable
fun ThemeBackground(theme: ThemeDetail, modifier: Modifier = Modifier) =
    ThemeComponents.ThemeBackground(theme, modifier)

/** The quote set in the theme's text style. */
@Composable
fun QuoteText(quote: Quote, theme: ThemeDetail, modifier: Modifier = Modifier) =
    ThemeComponents.ThemeText(quote, theme, modifier)

/** The rounded surface a group of table rows sits on, as in app.view.components. */
@Composable
fun Modifier.tableGroupContainer(): Modifier = tableContainer()
