/*
 * Holds top-app-bar slot lambdas: one that draws nothing and one that draws a themed action label.
 */
package app.view.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.resources.R
import app.theme.AppTheme

object TopAppBarSingletons {
    @Composable
    private fun topAppBarPreview(){

    }


    /**
     * topAppBarPreview has an empty body, so this lambda renders nothing.
     */
    val emptyTopAppBarLambda: @Composable () -> Unit = { topAppBarPreview() }

    /**
     * Текст кнопки в верхней панели
     */
    @Composable
    private fun textButtonContent() {
        Text(
            text = stringResource(R.string.top_bar_action),
            color = AppTheme.colorScheme.buttonLabel,
            style = AppTheme.typography.button
        )
    }

    /**
     * The RowScope receiver lets this lambda fill a button's row content slot.
     */
    val textButtonLambda: @Composable RowScope.() -> Unit = { textButtonContent() }
}
