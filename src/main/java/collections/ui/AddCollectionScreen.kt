/*
 * A single Compose screen for typing a collection name and handing the outcome back through
 * callbacks. The typed name and the duplicate flag live in remembered local state. save() checks
 * the name with CollectionService, then either renames or creates. onSaveResult is reached only
 * when the service returns a collection; closing is left to onClose.
 */
package collections.ui

import android.content.Intent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.utils.AppConstants
import collections.CollectionService

/**
 * Creates a collection, or renames [AddCollectionState.collection] when one is given. A new
 * collection also receives [AddCollectionState.quote] when there is one. On success the result
 * intent carries the new collection (AppConstants.extraCollection) or the renamed one
 * (AppConstants.editCollectionKey).
 */
@Composable
fun AddCollectionScreen(
    state: AddCollectionState,
    onClose: () -> Unit,
    onSaveResult: (Intent) -> Unit,
) {
    val editing = state.collection
    // The field starts with the edited collection's name, or empty when creating. remember has no
    // key, so a later change to state.collection does not reset what was typed.
    var name by remember { mutableStateOf(editing?.name.orEmpty()) }
    // Set only when the duplicate check fails and cleared on every keystroke, so the error stays
    // until the user edits the name.
    var nameTaken by remember { mutableStateOf(false) }

    fun save() {
        val trimmed = name.trim()
        // A name of spaces only, e.g. "   " trimming to "", is ignored without any message.
        if (trimmed.isEmpty()) return
        // The check gets the trimmed name and the edited collection's id, or null when creating. A
        // hit flags nameTaken and returns before anything is written.
        if (CollectionService.hasDuplicateName(trimmed, editing?.id)) {
            nameTaken = true
            return
        }
        if (editing != null) {
            // A null from the service ends save() with no result intent, so the screen stays open
            // with the name as typed.
            val renamed = CollectionService.renameCollection(editing, trimmed) ?: return
            onSaveResult(Intent().putExtra(AppConstants.editCollectionKey, renamed))
        } else {
            val created = CollectionService.createCollection(trimmed) ?: return
            // The quote is added only after creation returns an id, so it goes into the collection
            // just made.
            state.quote?.let { CollectionService.addQuotes(listOf(it), created.id) }
            onSaveResult(Intent().putExtra(AppConstants.extraCollection, created))
        }
    }

    Column(modifier = Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            TextButton(onClick = onClose) { Text("✕") }
            // Enabled only for non-blank text. save() still repeats the emptiness check on the
            // trimmed name.
            TextButton(onClick = { save() }, enabled = name.isNotBlank()) { Text("✓") }
        }
        OutlinedTextField(
            value = name,
            onValueChange = {
                name = it
                nameTaken = false
            },
            singleLine = true,
            isError = nameTaken,
            modifier = Modifier.fillMaxWidth(),
        )
        if (nameTaken) {
            // Repeats the trimmed name that collided, in the theme's error colour, below the
            // field.
            Text(text = name.trim(), color = MaterialTheme.colorScheme.error)
        }
    }
}
