package licenses

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.resources.StringRes
import app.theme.AppTheme
import app.view.components.BackNavigationIcon
import app.view.components.ScreenTopBar
import app.view.components.TrackedBackHandlerSimple

/** Settings' open source licenses: each bundled font's name, copyright and licence link, then the licence text. */
@Composable
fun OpenSourceLicensesScreen(onBackClicked: () -> Unit, viewModel: OpenSourceLicensesViewModel = viewModel()) {
    // Collecting the state flow makes the list redraw whenever the view model publishes new fonts
    // or licence text.
    val state by viewModel.uiState.collectAsState()
    // The content padding the Scaffold passes in is applied before the 16dp inset, so the list
    // starts below the top bar.
    Scaffold(
        topBar = {
            ScreenTopBar(
                title = stringResource(StringRes.openSourceLicenses),
                navigationIcon = { BackNavigationIcon(onClick = onBackClicked) },
            )
        },
        containerColor = AppTheme.colorScheme.background,
    ) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxWidth().padding(padding).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // Each font becomes its own list item, a column of three text lines, in the order of
            // `state.fonts`.
            items(state.fonts) { font ->
                Column {
                    Text(font.name, style = AppTheme.typography.body, color = AppTheme.colorScheme.textPrimary)
                    Text(font.copyright, style = AppTheme.typography.body, color = AppTheme.colorScheme.textSecondary)
                    Text(font.licenseUrl, style = AppTheme.typography.body, color = AppTheme.colorScheme.textSecondary)
                }
            }
            // An empty licence text adds no item at all, so no blank spacing is left after the
            // last font.
            if (state.licenseText.isNotEmpty()) {
                item { Text(state.licenseText, style = AppTheme.typography.body, color = AppTheme.colorScheme.textPrimary) }
            }
        }
    }
    // System back goes to the same callback as the top bar's arrow, and is reported under this
    // screen name.
    TrackedBackHandlerSimple(screenName = "Open Source Licenses Screen", onBack = onBackClicked)
}
