/*
 * Holds fixed composable lambdas for the reminder widget's body, text button and list item
 * divider, so the same instances are reused on every use.
 */
package app.ui.state

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.R
import app.theme.AppTheme
import app.view.components.hairlineDivider

internal object ReminderWidgetComposables {

    val bodyLambda: @Composable () -> Unit = {
        CategoryLockIconPreview()
    }

    /**
     * The RowScope receiver lets it fill slots such as a Material3 button's content.
     */
    val textButtonLambda: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.topics_reminders_button),
            style = AppTheme.typography.button,
            color = AppTheme.colorScheme.buttonText,
        )
    }

    val itemLambda: @Composable LazyItemScope.() -> Unit = {
        hairlineDivider()
    }
}
