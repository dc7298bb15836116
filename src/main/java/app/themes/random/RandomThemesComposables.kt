/*
 * Supplies two composable pieces for the random themes screen: the text inside its button and a
 * locked or unlocked icon. Both are exposed as lambda values that wrap private composables, so
 * callers pass them where a composable slot is expected instead of calling the functions directly.
 */
package app.themes.random

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import app.resources.StringIds
import app.resources.StringRes
import app.theme.AppTheme

object RandomThemesComposables {
    val buttonContentLambda: @Composable (RowScope) -> Unit = { TextButtonContent(it) }
    val lockedIconLambda: @Composable (Boolean) -> Unit = { LockedIcon(it) }

    @Composable
    private fun TextButtonContent(scope: RowScope) {
        Text(
            text = stringResource(StringRes.random_themes_button),
            color = AppTheme.colorScheme.buttonText,
            style = AppTheme.typography.button
        )
    }

    @Composable
    private fun LockedIcon(locked: Boolean) {
        Icon(
            painter = painterResource(if (locked) StringIds.ic_locked else StringIds.ic_unlocked),
            contentDescription = "locked",
            tint = Color.Unspecified
        )
    }
}
