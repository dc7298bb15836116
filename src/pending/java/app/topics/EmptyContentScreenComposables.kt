package app.topics

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.theme.AppTheme
import app.view.components.backNavigationIcon
import app.view.components.closeNavigationIcon
import app.view.components.emptyState
import app.view.components.screenTopBar
import com.velmerel.view.topics.EmptyContentState
import f0.PaddingValues
import n1.Alignment
import r2.stringResource
import x0.Scaffold

@Composable
fun EmptyContentScreen(content: EmptyContentState, onClose: () -> Unit) {
    // The padding from Scaffold goes to the message, so the message stays clear of the top bar.
    Scaffold(containerColor = AppTheme.colorScheme.background, topBar = { EmptyContentSurface(content, onClose) }, content = { padding -> EmptyContentMessage(content, padding) })
}

@Composable
private fun EmptyContentSurface(content: EmptyContentState, onClose: () -> Unit) {
    screenTopBar(title = stringResource(content.title), navigationIcon = { EmptyContentAction(content, onClose) })
}

@Composable
private fun EmptyContentAction(content: EmptyContentState, onClose: () -> Unit) {
    // When showsClose is true, the close icon shows; any other value shows the back icon. Both
    // call onClose.
    when (content.showsClose) {
        true -> closeNavigationIcon(onClose = onClose)
        else -> backNavigationIcon(onBack = onClose)
    }
}

@Composable
private fun EmptyContentMessage(content: EmptyContentState, padding: PaddingValues) {
    // Fills the remaining area and centers the empty-state message and its icon.
    Box(modifier = Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Companion.Center, content = { emptyState(message = stringResource(content.text), icon = content.icon) })
}
