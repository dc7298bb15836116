/*
 * Provides three stateless building blocks for the premium and sale screens: a centred top bar, a
 * benefit line with a check mark, and a discount banner. Each one reads its colours and text
 * styles from AppTheme and draws only what its parameters give it.
 */
package app.view.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarColors
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.theme.AppTheme

/** The top bar of the premium screens: a centred [title], the [navigationIcon] and [actions]. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PremiumTopAppBar(
    title: String,
    navigationIcon: @Composable () -> Unit = {},
    actions: @Composable RowScope.() -> Unit = {},
    colors: TopAppBarColors = TopAppBarDefaults.topAppBarColors(containerColor = AppTheme.colors.background),
) {
    // CenterAlignedTopAppBar keeps the title centred whatever the side slots hold. The empty
    // default slots leave out the navigation icon and actions, and the default colours put the bar
    // on the theme background. The OptIn is required because this Material 3 API is marked
    // experimental.
    CenterAlignedTopAppBar(
        title = { Text(text = title, style = AppTheme.typography.title, color = AppTheme.colors.textPrimary) },
        navigationIcon = navigationIcon,
        actions = actions,
        colors = colors,
    )
}

/** One benefit of the premium plan: a check mark and its [text]. */
@Composable
fun PremiumBulletItem(text: String, modifier: Modifier = Modifier) {
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The check mark is decorative, so it has no content description and accessibility
        // services read only the text.
        Icon(
            Icons.Filled.Check,
            contentDescription = null,
            tint = AppTheme.colorScheme.accent,
            modifier = Modifier.size(20.dp),
        )
        Text(text = text, style = AppTheme.typography.body, color = AppTheme.colors.textPrimary)
    }
}

/** The large discount banner of a sale: the discount [title] over its [subtitle], on the accent colour. */
@Composable
fun SaleDiscountHero(title: String, subtitle: String, modifier: Modifier = Modifier) {
    // The background comes before the padding, so the accent also fills the 24dp inset. If the
    // banner gets more height than its text needs, the two lines stay together in the middle with
    // 8dp between them.
    Column(
        modifier = modifier.background(AppTheme.colorScheme.accent).padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The text colour is fixed to white, not taken from the theme, because the banner always
        // sits on the accent colour.
        Text(text = title, style = AppTheme.typography.display, color = Color.White, textAlign = TextAlign.Center)
        Text(text = subtitle, style = AppTheme.typography.title, color = Color.White, textAlign = TextAlign.Center)
    }
}
