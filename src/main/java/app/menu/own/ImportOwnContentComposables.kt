/*
 * Holds fixed composable lambdas: an empty slot, a small spinner meant for row content, and two
 * renderings of ImportOwnContentContent with sample two-line text and no-op callbacks.
 */
package app.menu.own

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.theme.AppTheme
import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.unit.dp
import androidx.compose.material3.CircularProgressIndicator

object ImportOwnContentComposables {
    val EmptyLambda: @Composable () -> Unit = {}

    /**
     * The spinner is 20 dp with a 2 dp stroke and uses the onPrimary colour, so it stays visible
     * only on a primary-coloured background.
     */
    val PrimaryButtonLambda: @Composable RowScope.() -> Unit = {
        CircularProgressIndicator(
            modifier = Modifier.size(20.dp),
            color = AppTheme.colorScheme.onPrimary,
            strokeWidth = 2.dp,
        )
    }

    val StayCuriousLambda: @Composable () -> Unit = {
        ImportOwnContentContent(
            uiState = ImportOwnContentState(text = "Stay curious\nKeep going"),
            onSave = {},
            onTextChanged = {},
            onPaste = {},
            onClose = {},
            header = {},
        )
    }

    /**
     * Uses the same text as StayCuriousLambda but with isSaving true, which makes the state's
     * shouldImport false.
     */
    val SavingStayCuriousLambda: @Composable () -> Unit = {
        ImportOwnContentContent(
            uiState = ImportOwnContentState(
                text = "Stay curious\nKeep going",
                isSaving = true,
            ),
            onSave = {},
            onTextChanged = {},
            onPaste = {},
            onClose = {},
            header = {},
        )
    }
}
