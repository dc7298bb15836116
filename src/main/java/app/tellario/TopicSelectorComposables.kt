/*
 * Supplies fixed composable lambdas for the topic selector: an empty top bar slot, a 1 dp themed
 * divider used for both the item icon and the item spacer, and a themed button label. Each lambda
 * is created once as an object field, so every read hands the screen the same instance.
 */
package app.tellario

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.resources.StringRes
import app.theme.AppTheme

object TopicSelectorComposables {
    /**
     * Each lambda only calls its private extension function below, in the same receiver scope.
     */
    val screenTopBarLambda: @Composable RowScope.() -> Unit = { screenTopBar() }
    val itemIconLambda: @Composable LazyItemScope.() -> Unit = { itemIcon() }
    val itemSpacerLambda: @Composable LazyItemScope.() -> Unit = { itemSpacer() }
    val textButtonLambda: @Composable RowScope.() -> Unit = { textButtonContent() }

    // The top bar has no extra content.
    @Composable
    private fun RowScope.screenTopBar() {
    }

    @Composable
    private fun LazyItemScope.itemIcon() {
        HorizontalDivider(
            modifier = Modifier,
            thickness = 1.dp,
            color = AppTheme.colorScheme.dividerColor
        )
    }

    @Composable
    private fun LazyItemScope.itemSpacer() {
        HorizontalDivider(Modifier, 1.dp, AppTheme.colorScheme.dividerColor)
    }

    /**
     * The label comes from a string resource and uses the theme's button typography and button
     * text color.
     */
    @Composable
    private fun RowScope.textButtonContent() {
        Text(
            text = stringResource(StringRes.textButtonLabel),
            style = AppTheme.typography.buttonText,
            color = AppTheme.colorScheme.buttonTextColor,
        )
    }
}
