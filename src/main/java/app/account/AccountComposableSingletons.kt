/*
 * Holds two composable lambdas that render a LoadState as a progress indicator by choosing the
 * loading, finished or error helper with a string resource. They differ only in the loading and
 * finished texts and share one error text.
 */
package app.account

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.resources.StringRes
import app.view.components.LoadState
import app.view.components.progressError
import app.view.components.progressFinished
import app.view.components.progressLoading

object AccountComposableSingletons {
    /**
     * Loading and Finish use primary-specific strings, while Error falls back to the shared
     * progress error string.
     */
    val primaryStateContent: @Composable (LoadState) -> Unit = { state ->
        when (state) {
            LoadState.Loading -> progressLoading(stringResource(StringRes.primaryLoading))
            LoadState.Finish -> progressFinished(stringResource(StringRes.primaryFinished))
            LoadState.Error -> progressError(stringResource(StringRes.progressError))
        }
    }

    val secondaryStateContent: @Composable (LoadState) -> Unit = { state ->
        when (state) {
            LoadState.Loading -> progressLoading(stringResource(StringRes.secondaryLoading))
            LoadState.Finish -> progressFinished(stringResource(StringRes.secondaryFinished))
            LoadState.Error -> progressError(stringResource(StringRes.progressError))
        }
    }
}
