/*
 * Shows the muted-items settings screen and handles editing and deleting its entries. MutedScreen
 * keeps the loaded list and a loading flag. It reads the displayable items from MutedManager and
 * passes them to MutedScreenContent, which builds a Scaffold with a top bar and a body. The body
 * shows either an empty panel or a list of tiles. Tapping a tile's menu icon stores that item in a
 * shared selection state, which opens an edit/delete dialog. After a delete, MutedScreen sets
 * loading back to true so the list is read again from MutedManager.
 */
package app.mute.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.muted.MuteSource
import com.velmerel.managers.muted.MutedContentManager
import com.velmerel.managers.muted.MutedManager
import com.velmerel.managers.muted.isDisplayable
import com.velmerel.managers.muted.muteSourceIdOrNull
import components.DividerCN
import components.LogScreenView
import app.view.components.ScreenTopBar
import app.view.components.actionNavigationText
import app.view.components.backNavigationIcon
import components.editWordDialog
import components.itemPosition
import components.screenSnackBar
import components.sectionEmptyPanel
import components.sectionH2
import components.settingsTile
import app.auth.LoginPreferences
import resources.R
import app.theme.AppTheme

@Composable
fun MutedScreenContent(
    items: List<MuteSource>,
    screenTitleOverride: String = stringResource(R.string.muted_words),
    onAddClicked: () -> Unit,
    onEditClicked: (MuteSource) -> Unit,
    onDelete: (MuteSource) -> Unit,
    onClose: () -> Unit
) {
    // Holds the item whose menu icon was last tapped. Null means no dialog is shown, and each
    // dialog action resets it to null.
    val selectedWord = remember { mutableStateOf<MuteSource?>(null) }

    LogScreenView("Settings - Muted words")
    LogScreenView("Muted Words Screen - Viewed")

    Scaffold(
        topBar = {
            ScreenTopBar(
                screenTitleOverride,
                navigationIcon = { NavigationIconButton(onClose) },
                actions = { MutedScreenTopBar(onAddClicked) }
            )
        },
        containerColor = AppTheme.colors.background()
    ) { paddingValues ->
        MutedScreenBody(items, selectedWord, onEditClicked, onDelete, paddingValues)
    }

    screenSnackBar("Muted Words", onClose)
}

@Composable
private fun NavigationIconButton(onBackClick: () -> Unit) {
    // The close event is logged before onBackClick runs, so it is recorded before the caller
    // navigates away.
    backNavigationIcon(onClick = {
        AnalyticsManager.logScreenClosed("Muted Words")
        onBackClick()
    })
}

@Composable
private fun MutedScreenTopBar(onAddClicked: () -> Unit) {
    actionNavigationText(text = stringResource(R.string.add), onAddClicked)
}

@Composable
private fun MutedScreenBody(
    muteSource: List<MuteSource>,
    selectedWord: MutableState<MuteSource?>,
    onEditWordSelected: (MuteSource) -> Unit,
    onDeleteWordSelected: (MuteSource) -> Unit,
    paddingValues: PaddingValues
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(paddingValues)
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // After the last item is deleted and the list reloads, this branch replaces the header and
        // list with the empty panel.
        if (muteSource.isEmpty()) {
            sectionEmptyPanel(
                title = stringResource(R.string.muted_words_empty_title),
                subtitle = stringResource(R.string.muted_words_description),
                R.drawable.img_muted_words_empty
            )
        } else {
            sectionH2(stringResource(R.string.muted_words_description))

            LazyColumn(
                modifier = Modifier.fillMaxWidth()
            ) {
                itemsIndexed(items = muteSource) { index, item ->
                    settingsTile(
                        title = item.toDisplayText(),
                        position = itemPosition(muteSource.indices, index),
                        endContent = {
                            IconButton(
                                onClick = { selectedWord.value = item },
                                modifier = Modifier.size(28.dp)
                            ) {
                                Icon(Icons.Default.MoreVert, contentDescription = null)
                            }
                        }
                    )

                    // Dividers go only between rows. For three items, dividers follow indices 0
                    // and 1 but not 2.
                    if (index != muteSource.lastIndex) {
                        DividerCN()
                    }
                }
            }
        }
    }

    // The state is read once into a local so the null check smart-casts it. The dialog lambdas
    // then capture this fixed non-null item, even after the state is cleared.
    val currentSelection = selectedWord.value
    if (currentSelection != null) {
        // A note is shown only for word and entity items when the login does not use Supabase.
        // Quote items, or any item under a Supabase login, get no note.
        val note = if (currentSelection !is MuteSource.QuoteSource && !LoginPreferences.isUsingSupabase) {
            stringResource(R.string.muted_word_note)
        } else {
            null
        }
        editWordDialog(
            onDismiss = { selectedWord.value = null },
            note,
            onConfirm = {
                onEditWordSelected(currentSelection)
                selectedWord.value = null
            },
            stringResource(R.string.delete),
            onDelete = {
                onDeleteWordSelected(currentSelection)
                selectedWord.value = null
            }
        )
    }
}

@Composable
fun MutedScreen(
    onBackClicked: (Boolean) -> Unit,
    onAddOrEditClicked: (text: String?) -> Unit,
    screenTitleOverride: String = stringResource(R.string.muted_words)
) {
    // Starts as true so the effect's first run loads the list.
    val loading = remember { mutableStateOf(true) }
    val wordList = remember { mutableStateOf(emptyList<MuteSource>()) }
    // Becomes true after any delete and never goes back to false. On close, this flag tells the
    // caller whether to offer an undo.
    val showUndoDeleteSnackbar = remember { mutableStateOf(false) }

    // Reloads the muted items each time loading is switched on.
    LaunchedEffect(loading.value) {
        if (loading.value) {
            // Only items that pass isDisplayable are listed, so the list can be shorter than
            // MutedManager.mutedItems.
            wordList.value = MutedManager.mutedItems.filter { it.isDisplayable() }
            // Turning the flag off re-keys the effect. The new run sees false and does nothing, so
            // the list is read once per reload request.
            loading.value = false
        }
    }

    // Edit passes the item's display text to the caller, while add passes null. The caller can
    // tell the two cases apart only by that null.
    MutedScreenContent(
        items = wordList.value,
        screenTitleOverride = screenTitleOverride,
        onAddClicked = {
            AnalyticsManager.logEvent("Muted word add")
            onAddOrEditClicked(null)
        },
        onEditClicked = { onAddOrEditClicked(it.toDisplayText()) },
        onDelete = { item ->
            MutedManager.removeMuted(item)
            item.muteSourceIdOrNull()?.also {
                // Only items with a mute source id are logged. The delete handler removes the item
                // before it sets loading to true, so the reload that follows reads the updated
                // MutedManager list. The user-properties update runs through launchBlock.
                MutedContentManager.logWordDeleted(it, MutedContentManager.MutedSuborigin.WordList)
            }
            MutedContentManager.launchBlock(MutedContentManager::updateUserProperties)
            showUndoDeleteSnackbar.value = true
            loading.value = true
        },
        // Tells the caller whether an item was deleted.
        onClose = { onBackClicked(showUndoDeleteSnackbar.value) }
    )
}

/**
 * Maps each MuteSource subtype to the string used as the tile title and as the edit argument. This
 * `when` has no else branch, so every subtype must have a case here.
 */
fun MuteSource.toDisplayText(): String = when (this) {
    is MuteSource.QuoteSource -> userQuote.toShareFormat()
    is MuteSource.WordSource -> word
    is MuteSource.EntitySource -> entity.content
}
