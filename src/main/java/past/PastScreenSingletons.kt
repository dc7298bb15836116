/*
 * Keeps one composable lambda in an object that shows the past-quotes empty state with its
 * localized message and icon for the given animation scope.
 */
package past

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.R
import app.view.components.emptyState

internal object PastScreenSingletons {

    val lambda: @Composable (AnimatedVisibilityScope) -> Unit = { scope ->
        content(scope)
    }

    @Composable
    private fun content(animatedVisibilityScope: AnimatedVisibilityScope) {
        emptyState(stringResource(R.string.past_quotes_empty), icon = R.drawable.ic_past_quotes_empty)
    }
}
