/*
 * Composable lambdas for previews: the switch lambda wraps the view-model preview in AppTheme, and
 * that preview fetches a MiniMainViewModel and shows FeedScreen. The empty and placeholder lambdas
 * draw nothing.
 */
package app.feed3

import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import app.theme.AppTheme

internal object MiniMainComposables {
    val switchContent: @Composable () -> Unit = { renderSwitchPreview() }
    val emptyContent: @Composable () -> Unit = { renderEmptyPreview() }
    private val viewModelContent: @Composable () -> Unit = { renderViewModelPreview() }
    val placeholderContent: @Composable () -> Unit = { renderPlaceholderPreview() }

    @Composable
    private fun renderSwitchPreview() {
        AppTheme(content = viewModelContent)
    }

    @Composable
    private fun renderEmptyPreview() {}

    @Composable
    private fun renderViewModelPreview() {
        // checkNotNull throws an IllegalStateException with this message when the composition has
        // no ViewModelStoreOwner, rather than passing null on.
        val viewModel = viewModel<MiniMainViewModel>(
            viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
                "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
            }
        )
        FeedScreen(viewModel = viewModel)
    }

    @Composable
    private fun renderPlaceholderPreview() {}
}
