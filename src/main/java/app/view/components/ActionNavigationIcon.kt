package app.view.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import app.theme.AppTheme

/**
 * A top bar action showing the drawable [iconRes], tinted like the back and close icons.
 */
@Composable
fun ActionNavigationIcon(iconRes: Int, onClick: () -> Unit) {
    IconButton(onClick = onClick) {
        Icon(
            painter = painterResource(iconRes),
            contentDescription = null,
            tint = AppTheme.colorScheme.onBackground,
        )
    }
}

/**
 * The screen top bar with [searchContent], when given, drawn below it.
 */
@Composable
fun ScreenTopBar(
    title: String,
    navigationIcon: @Composable () -> Unit = {},
    actions: @Composable RowScope.() -> Unit = {},
    searchContent: (@Composable () -> Unit)?,
) {
    Column {
        screenTopBar(title = title, navigationIcon = navigationIcon, actions = actions)
        searchContent?.invoke()
    }
}
