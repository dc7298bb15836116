/*
 * Holds composable lambdas for previews of the reframe prompts UI: a small tinted prompt icon, and
 * a column of two PromptTableRow entries, one without and one with a subtitle. Each row's prompt
 * and delete callbacks point to its own empty private handler, so tapping them does nothing.
 */
package app.reframe

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.resources.StringIds
import app.theme.AppTheme

object ReframeThoughtsPromptsPreviews {
    /**
     * The icon is 16dp and takes its tint from the app theme; a null content description marks it
     * as decorative for accessibility services.
     */
    val contentPreview = @Composable {
        Icon(
            painter = painterResource(StringIds.ic_reframe_prompt),
            contentDescription = null,
            tint = AppTheme.colorScheme.iconTint(),
            modifier = Modifier.size(16.dp)
        )
    }

    /**
     * Written as a ColumnScope extension, so it can only be invoked inside a column scope, which
     * stacks the two rows.
     */
    private val columnPreview: @Composable ColumnScope.() -> Unit = {
        PromptTableRow(
            text = "Here is your prompt",
            onPromptClicked = ::onPromptOneClick,
            onDeletePromptClicked = ::onPromptTwoClick
        )
        PromptTableRow(
            text = "Here is your prompt",
            subtitle = "Feb 2",
            onPromptClicked = ::onPromptThreeClick,
            onDeletePromptClicked = ::onPromptFourClick
        )
    }

    private fun onPromptOneClick() {}
    private fun onPromptTwoClick() {}
    private fun onPromptThreeClick() {}
    private fun onPromptFourClick() {}
}
