/*
 * Shows a settings screen where the user picks topic tags from a fixed list of five and keeps that
 * choice saved. ContentPreferencesScreen loads the saved tags from SettingsManager into a Compose
 * state list and passes it to the content composables. Chip clicks go through toggleTagSelection,
 * which edits that list and writes it back with SettingsManager.saveTags. Closing the screen goes
 * through onFollowTagsClicked, which logs the chosen tag ids and then calls onBackClicked. The
 * selection list is the one shared state: the body reads it to mark chips, and the toggle writes
 * it.
 */
package app.menu.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.resources.StringRes
import androidx.compose.ui.res.stringResource
import app.theme.AppTheme
import app.view.components.LabelComponents
import app.view.components.TrackScreenViewed
import app.view.components.TrackedBackHandlerSimple
import app.view.components.backNavigationIcon
import app.view.components.multipleSelectionChip
import app.view.components.screenTopBar
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.PersonaTagRepository
import com.velmerel.managers.SettingsManager
import com.velmerel.model.Tag
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.utils.TagUtils

@Composable
fun ContentPreferencesScreen(onBackClicked: () -> Unit) {
    val coroutineScope = rememberCoroutineScope()

    // Remembered so the same Tag instances survive recomposition; each name is a key that tagLabel
    // turns into display text.
    val tags = remember { listOf(
        Tag(
            id = "psychology",
            name = "onboarding_topics_psychology"
        ),
        Tag(
            id = "nature",
            name = "onboarding_topics_nature"
        ),
        Tag(
            id = "business",
            name = "onboarding_topics_business"
        ),
        Tag(
            id = "funny_facts",
            name = "onboarding_topics_funny_facts"
        ),
        Tag(
            id = "life_hacks",
            name = "onboarding_topics_life_hacks"
        ),
    ) }

    // Loaded from settings only on first composition, since remember has no keys; being a state
    // list, each change recomposes the chips.
    val selection = remember { mutableStateListOf<Tag>().apply { addAll(SettingsManager.getTags()) } }
    // Keyed on the scope so the lambda keeps its identity, which lets the per-item remember in the
    // body keep each chip's handler.
    val onTagClicked = remember(coroutineScope) { { tag: Tag -> onTagClicked(coroutineScope, selection, tag) } }

    // Selection is captured by reference, so this lambda sees later toggles without being rebuilt.
    val onFollowTagsClicked = remember(onBackClicked) {
        { onFollowTagsClicked(selection, onBackClicked) }
    }

    ContentPreferencesScreenContent(
        selection = selection,
        tags = tags,
        onTagClicked = onTagClicked,
        onClose = onFollowTagsClicked
    )
}

private fun onTagClicked(coroutineScope: CoroutineScope, selection: MutableList<Tag>, tag: Tag) {
    toggleTagSelection(coroutineScope, selection, tag)
}

// Removes the tag if one with the same id is selected, adds it otherwise, then persists the selection.
private fun toggleTagSelection(coroutineScope: CoroutineScope, selection: MutableList<Tag>, tag: Tag) {
    // The edit and the save are launched on the screen's scope, so they run after the click
    // handler returns.
    coroutineScope.launch {
        // Example: with [nature, business], tapping nature finds index 0 and leaves [business];
        // tapping psychology then appends it, giving [business, psychology].
        val idx = selection.indexOfFirst { it.id == tag.id }
        if (idx != -1) {
            selection.removeAt(idx)
        } else {
            selection.add(tag)
        }
        // The whole list is saved after every toggle, including an empty list when the last tag is
        // deselected.
        SettingsManager.saveTags(selection)
    }
}

private fun onFollowTagsClicked(selection: List<Tag>, onBackClicked: () -> Unit) {
    // The result string is built from the selection at close time and sent before navigating back.
    AnalyticsManager.trackEvent(
        "Follow Tags",
        "Results" to TagUtils.joinActiveTagIds(selection)
    )
    onBackClicked()
}

@Composable
fun ContentPreferencesScreenContent(
    selection: List<Tag>,
    tags: List<Tag>,
    tagLabel: (Tag) -> String = { PersonaTagRepository.getStringByName(it.name ?: "") },
    onTagClicked: (Tag) -> Unit,
    onClose: () -> Unit,
) {
    // Two different screen-view names are reported for this one screen.
    TrackScreenViewed("Settings - Content Preferences")
    TrackScreenViewed("Content Preferences Screen - Viewed")
    val colorScheme = AppTheme.colorScheme

    Scaffold(
        topBar = { TopBar(onClose) },
        containerColor = colorScheme.background
    ) { paddingValues ->
        ContentPreferencesBody(
            paddingValues = paddingValues,
            tags = tags,
            tagLabel = tagLabel,
            selection = selection,
            onTagClicked = onTagClicked
        )
    }

    // System back uses the same onClose as the top-bar icon, so either path logs the Follow Tags
    // event.
    TrackedBackHandlerSimple(
        screenName = "Content Preferences",
        onBack = onClose
    )
}

@Composable
private fun TopBar(
    onBackClicked: () -> Unit
) {
    screenTopBar(
        title = stringResource(StringRes.settings_content_preferences),
        navigationIcon = { NavigationIcon(onBackClicked = onBackClicked) },
    )
}

@Composable
private fun NavigationIcon(
    onBackClicked: () -> Unit
) {
    // Logs the back click first; onBackClicked here is onClose, so the Follow Tags event follows.
    backNavigationIcon(
        onClick = {
            AnalyticsManager.trackBackClicked("Content Preferences")
            onBackClicked()
        }
    )
}

@Composable
private fun ContentPreferencesBody(
    paddingValues: PaddingValues,
    tags: List<Tag>,
    tagLabel: (Tag) -> String,
    selection: List<Tag>,
    onTagClicked: (Tag) -> Unit
) {
    // Scaffold insets are applied first, then a 16dp margin inside them.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(paddingValues)
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        LabelComponents.introductionTitle(
            text = stringResource(StringRes.profile_select_topics)
        )

        LazyColumn(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            items(tags) { tag ->
                val label = tagLabel(tag)
                // Read from the shared list on each recomposition, so a toggle redraws the chip.
                val isSelected = selection.contains(tag)

                // Keyed on the handler and the tag, so each chip keeps the same click lambda
                // across recompositions.
                val updateTagSelection = remember(
                    onTagClicked, tag
                ) {
                    { onTagClicked(tag) }
                }

                multipleSelectionChip(
                    text = label,
                    isSelected = isSelected,
                    onClick = updateTagSelection
                ) {
                }
            }
        }
    }
}
