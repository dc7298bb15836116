/*
 * Holds composable slot content for the favorites screen: three row-scoped button labels and an
 * empty-state hint. Each label lambda calls a private RowScope extension. That extension renders a
 * string resource as centered text in the theme's secondary text colour and text style. Keeping
 * them as vals lets callers pass the same lambda instances wherever a slot is expected.
 */
package app.favorites3

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.velmerel.view.components.contentListTitle
import app.resources.StringRes
import app.theme.AppTheme

internal object FavoritesScreenComposables {

    /**
     * The RowScope receiver means these labels can only be invoked from a Row-scoped slot.
     */
    val buttonLabelA: @Composable (RowScope.() -> Unit) = {
        createFirstButton()
    }

    val buttonLabelB: @Composable (RowScope.() -> Unit) = {
        createSecondButton()
    }

    val buttonLabelC: @Composable (RowScope.() -> Unit) = {
        createThirdButton()
    }

    /**
     * Has no receiver, unlike the labels, so it fits any plain composable slot.
     */
    val emptyStateLambda: @Composable (() -> Unit) = {
        createHintText()
    }

    @Composable
    private fun RowScope.createSecondButton() {
        Text(
            text = stringResource(StringRes.secondButtonLabel),
            color = AppTheme.colorScheme.secondaryText,
            textAlign = TextAlign.Center,
            style = AppTheme.typography.textStyle
        )
    }

    @Composable
    private fun RowScope.createFirstButton() {
        Text(
            text = stringResource(StringRes.firstButtonLabel),
            color = AppTheme.colorScheme.secondaryText,
            textAlign = TextAlign.Center,
            style = AppTheme.typography.textStyle
        )
    }

    @Composable
    private fun RowScope.createThirdButton() {
        Text(
            text = stringResource(StringRes.thirdButtonLabel),
            color = AppTheme.colorScheme.secondaryText,
            textAlign = TextAlign.Center,
            style = AppTheme.typography.textStyle
        )
    }

    @Composable
    private fun createHintText() {
        // The hint goes through the list title component rather than the labels' shared Text
        // setup.
        contentListTitle(
            text = stringResource(StringRes.emptyStateHint)
        )
    }
}
