/*
 * Holds composable lambdas for settings: a SettingsScreen with no-op callbacks and a themed copy
 * icon.
 */
package app.menu.settings

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import app.resources.R
import app.theme.AppTheme

internal object SettingsComposables {
    private val settingsScreenLambda: (@Composable () -> Unit) = {
        SettingsScreen({}, {})
    }
    /**
     * The icon is tinted with the theme's iconTint and labelled "Copy" for accessibility.
     */
    internal val copyIconLambda: (@Composable () -> Unit) = {
        Icon(
            painter = painterResource(R.drawable.ic_copy),
            contentDescription = "Copy",
            tint = AppTheme.colorScheme.iconTint
        )
    }
}
