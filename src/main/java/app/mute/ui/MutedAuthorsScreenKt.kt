/*
 * Shows the muted-authors screen, where a text field drives a search and the body switches between
 * search results and the current muted chips plus suggestions. MutedAuthorsScreen collects the
 * view model's uiState and binds its methods to the callbacks of MutedAuthorsScreenContent, which
 * takes only state and lambdas. Pressing Done calls muteFirstChip, tapping a result or suggestion
 * calls muteAuthor, and tapping a muted chip calls muteChip. System back and the top bar's back
 * icon both end in onClose.
 */
package app.mute.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.resources.StringRes
import app.theme.AppTheme
import app.view.components.backNavigationIcon
import components.baseTableActionOldApps
import app.view.components.screenTopBar
import components.tagChip
import components.textField
import app.view.components.TrackedBackHandlerSimple
import app.view.components.ItemPosition

@Composable
fun MutedAuthorsScreen(
    onBackClicked: () -> Unit,
    viewModel: MutedViewModel = viewModel()
) {
    // collectAsState recomposes this screen on each new uiState emission, and state.value is read
    // below so the content always draws the latest snapshot.
    val state = viewModel.uiState.collectAsState()

    // The method references are bound to this viewModel instance, so the content composable never
    // touches the view model itself.
    MutedAuthorsScreenContent(
        state = state.value,
        onQueryChanged = viewModel::setQuery,
        onSearchSubmitted = viewModel::muteFirstChip,
        onAuthorClicked = viewModel::muteAuthor,
        onRemoveClicked = viewModel::muteChip,
        onClose = onBackClicked
    )
}

@Composable
private fun AuthorsSectionTitle(title: String) {
    // Kotlin's uppercase() is locale-invariant, so the string resources can keep normal casing and
    // every section header is still shown in capitals.
    Text(
        text = title.uppercase(),
        modifier = Modifier.padding(top = 28.dp, bottom = 12.dp),
        color = AppTheme.colors.textSecondary,
        style = AppTheme.typography.titleSmall
    )
}

@Composable
fun MutedAuthorsScreenContent(
    state: MutedAuthorsState,
    onQueryChanged: (String) -> Unit,
    onSearchSubmitted: () -> Unit,
    onAuthorClicked: (String) -> Unit,
    onRemoveClicked: (MutedAuthorChip) -> Unit,
    onClose: () -> Unit
) {
    Scaffold(
        topBar = {
            screenTopBar(
                title = stringResource(StringRes.muted_authors_label),
                navigationIcon = { backNavigationIcon(onClose) }
            )
        },
        containerColor = AppTheme.colors.background
    ) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(16.dp)
        ) {
            // The field's value comes from state.query and every edit goes to onQueryChanged, so
            // the view model owns the text. If the view model does not echo an edit back, the
            // field shows no change.
            textField(
                value = state.query,
                onValueChange = onQueryChanged,
                modifier = Modifier.fillMaxWidth(),
                placeholder = stringResource(StringRes.muted_authors_placeholder),
                keyboardActions = KeyboardActions(onDone = { onSearchSubmitted() }),
                keyboardOptions = KeyboardOptions(
                    capitalization = KeyboardCapitalization.Words,
                    imeAction = ImeAction.Done
                )
            )

            // While searching, only the result rows show; the muted chips and suggestions are
            // hidden until hasQuery turns false.
            if (state.hasQuery) {
                AuthorsSectionTitle(stringResource(StringRes.muted_authors_suggestions_label))
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Each result string is passed unchanged to onAuthorClicked. Every row uses
                    // ItemPosition.Single and an empty trailing slot. If results is empty, only
                    // the section title shows.
                    for (result in state.results) {
                        baseTableActionOldApps(
                            text = result,
                            modifier = Modifier.clickable { onAuthorClicked(result) },
                            position = ItemPosition.Single,
                            trailingContent = { }
                        )
                    }
                }
            } else {
                // Each section is hidden when its list is empty. With nothing muted and no
                // suggestions, nothing is drawn below the field.
                if (state.mutedAuthors.isNotEmpty()) {
                    AuthorsSectionTitle(stringResource(StringRes.muted_authors_title))
                    FlowRow(
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        for (chip in state.mutedAuthors) {
                            // The close icon marks these chips as removable. The whole chip
                            // object, not just chipName, goes to onRemoveClicked.
                            tagChip(chipName = chip.chipName, shouldDisplayClose = true, onClick = { onRemoveClicked(chip) })
                        }
                    }
                }

                if (state.suggestions.isNotEmpty()) {
                    AuthorsSectionTitle(stringResource(StringRes.muted_authors_subtitle))
                    FlowRow(
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        for (suggestion in state.suggestions) {
                            // Suggestion chips have no close icon and send the plain string to
                            // onAuthorClicked, the same path a tapped search result takes.
                            tagChip(chipName = suggestion, shouldDisplayClose = false, onClick = { onAuthorClicked(suggestion) })
                        }
                    }
                }
            }
        }
    }
    // The back handler sits outside the Scaffold, so system back runs onClose just like the top
    // bar icon.
    TrackedBackHandlerSimple(screenName = "Muted Authors", onBack = onClose)
}
