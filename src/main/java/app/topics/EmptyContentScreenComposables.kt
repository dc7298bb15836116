/*
 * Renders a full-screen empty state from one EmptyContentState: a top bar with the resolved title
 * and a navigation icon, and below it a centered message and icon. Both icon choices call the same
 * onClose callback.
 */
package app.topics

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.theme.AppTheme
import app.view.components.backNavigationIcon
import app.view.components.closeNavigationIcon
import app.view.components.emptyState
import app.view.components.screenTopBar
import com.velmerel.view.topics.EmptyContentState
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.stringResource
import androidx.compose.material3.Scaffold

@Composable
fun EmptyContentScreen(content: EmptyContentState, onClose: () -> Unit) {
    Scaffold(containerColor = AppTheme.colorScheme.background, topBar = { EmptyContentSurface(content, onClose) }, content = { padding -> EmptyContentMessage(content, padding) })
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun EmptyContentSurface(content: EmptyContentState, onClose: () -> Unit) {
    screenTopBar(title = stringResource(content.title), navigationIcon = { EmptyContentAction(content, onClose) })
}

@Composable
private fun EmptyContentAction(content: EmptyContentState, onClose: () -> Unit) {
    // showsClose only changes which icon is shown; either branch gets the same onClose, so tapping
    // it does the same thing.
    when (content.showsClose) {
        true -> closeNavigationIcon(onClick = onClose)
        else -> backNavigationIcon(onClick = onClose)
    }
}

@Composable
private fun EmptyContentMessage(content: EmptyContentState, padding: PaddingValues) {
    // Scaffold's padding is applied before centering, so the message sits in the space below the
    // top bar instead of under it.
    Box(modifier = Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Companion.Center, content = { emptyState(title = stringResource(content.text), icon = content.icon) })
}
