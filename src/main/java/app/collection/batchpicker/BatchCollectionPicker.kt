package app.collection.batchpicker

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.resources.StringRes
import app.theme.AppTheme
import components.baseTableActionOldApps
import app.view.components.bottomSheet
import app.view.components.hairlineDivider
import app.view.components.primaryButton
import app.view.components.tableCellShape
import app.view.components.textField
import app.view.components.themedClickable
import collections.CollectionService
import com.velmerel.managers.CollectionsManager
import com.velmerel.model.Collection
import com.velmerel.model.UserQuote
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Collection picker body.
 *
 * Renders (top to bottom):
 * - Title ([StringRes.moveToCollection] for `MoveTo`, [StringRes.addToCollection] otherwise).
 * - "Create new collection" inline input + button.
 * - Error text beneath the input when the submitted name already exists.
 * - Clickable list of existing collections.
 *
 * @param action selects the title.
 * @param collections the collections to offer.
 * @param onCollectionSelected callback fired when the user taps an existing collection.
 * @param onSubmitText callback fired when the user submits a new collection name.
 */
@Composable
private fun showContent(
    action: ContentSelectionAction,
    collections: List<Collection>,
    onCollectionSelected: (Collection) -> Unit,
    onSubmitText: (String) -> Unit,
) {
    val context = LocalContext.current
    var query by remember { mutableStateOf("") }
    var error by remember { mutableStateOf<String?>(null) }
    // Keyed on collections so the range tableCellShape receives matches the list being drawn.
    val indices = remember(collections) { collections.indices }

    fun submit() {
        // Names are trimmed, so "  Work " is checked and created as "Work". An all-blank entry
        // from the keyboard Done action is ignored.
        val name = query.trim()
        if (name.isEmpty()) return
        // A duplicate stops here and never reaches onSubmitText. The error stays visible until the
        // text changes, because every edit resets it.
        if (CollectionService.hasDuplicateName(name)) {
            error = context.getString(StringRes.collectionAlreadyExists, name)
            return
        }
        onSubmitText(name)
    }

    Column(verticalArrangement = Arrangement.spacedBy(12.dp), modifier = Modifier.fillMaxWidth()) {
        // Header label keyed to move-vs-add semantics.
        Text(
            text = stringResource(
                if (action == ContentSelectionAction.MoveTo) StringRes.moveToCollection else StringRes.addToCollection
            ),
            modifier = Modifier.fillMaxWidth(),
            color = AppTheme.colors.textPrimary,
            textAlign = TextAlign.Center,
            style = AppTheme.typography.title,
        )
        // Create new collection inline input.
        textField(
            query, onValueChange = { query = it; error = null },
            label = stringResource(StringRes.newCollectionName), modifier = Modifier.fillMaxWidth(),
            keyboardOptions = KeyboardOptions(
                capitalization = KeyboardCapitalization.Sentences,
                imeAction = ImeAction.Done,
            ),
            keyboardActions = KeyboardActions(onDone = { submit() }),
        )
        error?.let {
            Text(it, color = AppTheme.colors.error, style = AppTheme.typography.caption)
        }
        // The button appears only for non-blank input. The Done action has no such guard, which is
        // why submit() checks for an empty name itself.
        if (query.isNotBlank()) primaryButton(stringResource(StringRes.createCollection), onClick = { submit() }, modifier = Modifier.fillMaxWidth())

        // Existing collections list.
        Column {
            collections.forEachIndexed { i, c ->
                val longTitle = c.title(context)

                baseTableActionOldApps(
                    longTitle,
                    Modifier.themedClickable(onClick = { onCollectionSelected(c) }),
                    tableCellShape(indices, i),
                ) { }
                // Dividers go only between rows. For three collections, that means two dividers
                // and none after the last row.
                if (i != indices.last) hairlineDivider()
            }
        }
    }
}

/**
 * Puts [quotes] into the collection [existingCollectionId], or into a newly created collection
 * named [collectionName] when [existingCollectionId] is `null`. In `MoveTo` mode with a known
 * [currentCollectionId] the quotes are moved out of it, otherwise they are added.
 *
 * The call is dropped while [busy] is `true`. When fewer quotes than requested come back,
 * [onFailed] is invoked, otherwise [onCompleted] with the number of handled quotes.
 */
private fun runAction(
    scope: CoroutineScope,
    busy: MutableState<Boolean>,
    quotes: List<UserQuote>,
    onFailed: () -> Unit,
    onCompleted: (Int) -> Unit,
    action: ContentSelectionAction,
    currentCollectionId: String?,
    existingCollectionId: String?,
    collectionName: String?,
) {
    // The flag is checked and set on the calling thread before the coroutine starts, so a second
    // tap that arrives before the launch runs is already dropped.
    if (busy.value) return
    busy.value = true
    scope.launch {
        val result = withContext(Dispatchers.IO) {
            // With neither an id nor a name, or when creation returns null, the empty list makes
            // the size check report a failure. With an empty quotes list that check gives 0 < 0,
            // so onCompleted(0) fires instead.
            val targetId = existingCollectionId
                ?: collectionName?.let { CollectionService.createCollection(it)?.id }
                ?: return@withContext emptyList()
            // MoveTo without a known source collection falls back to adding, so the quotes are
            // copied rather than moved.
            if (action == ContentSelectionAction.MoveTo && currentCollectionId != null) {
                CollectionService.moveQuotes(quotes, currentCollectionId, targetId)
            } else {
                CollectionService.addQuotes(quotes, targetId)
            }
        }
        // Cleared before the callbacks run, so a callback that dismisses the sheet is not blocked
        // by dismissUnlessBusy.
        busy.value = false
        // A short result means at least one quote was not handled; an unresolved target
        // yields an empty result as well.
        if (result.size < quotes.size) onFailed() else onCompleted(result.size)
    }
}

/**
 * Bottom sheet that lets the user pick or create a collection for the batch action.
 *
 * @param action `MoveTo` moves the quotes out of [currentCollectionId], other actions add them.
 * @param quotes the quotes to be moved or added.
 * @param currentCollectionId collection excluded from the list and, in
 *   [ContentSelectionAction.MoveTo] mode, the one the quotes are removed from.
 * @param onDismiss invoked when the sheet is dismissed while no action is running.
 * @param onCompleted called with the number of quotes handled.
 * @param onFailed called when fewer quotes than requested were handled.
 */
@Composable
fun sheet(
    action: ContentSelectionAction,
    quotes: List<UserQuote>,
    currentCollectionId: String?,
    onDismiss: () -> Unit,
    onCompleted: (Int) -> Unit,
    onFailed: () -> Unit,
) {
    val scope = rememberCoroutineScope()
    // Guards so the user cannot start two overlapping actions.
    val busy = remember { mutableStateOf(false) }
    // Fetch all collections excluding current collection.
    val collections by produceState(initialValue = emptyList<Collection>()) {
        value = withContext(Dispatchers.IO) {
            // Until this load finishes, the list shows the empty initial value.
            CollectionsManager.getAllCollections().filter { it.id != currentCollectionId }
        }
    }

    // Binds the sheet's fixed arguments so that the two callbacks below only choose between an
    // existing id and a new name.
    fun runAction(existingId: String?, name: String?) {
        runAction(scope, busy, quotes, onFailed, onCompleted, action, currentCollectionId, existingId, name)
    }

    // The sheet stays open while an action is running.
    fun dismissUnlessBusy() {
        if (!busy.value) onDismiss()
    }

    bottomSheet(
        onDismissRequest = ::dismissUnlessBusy,
        content = {
            showContent(
                action = action,
                collections = collections,
                onCollectionSelected = { c -> runAction(c.id, null) },
                onSubmitText = { name -> runAction(null, name) },
            )
        },
    )

}

/**
 * The picker body on its own, for callers outside this file: [onCreateNewCollection] receives the
 * name submitted for a new collection.
 */
object BatchCollectionPicker {
    @Composable
    fun showContent(
        action: ContentSelectionAction,
        collections: List<Collection>,
        onCollectionSelected: (Collection) -> Unit,
        onCreateNewCollection: (String) -> Unit,
    ) {
        app.collection.batchpicker.showContent(action, collections, onCollectionSelected, onCreateNewCollection)
    }
}
