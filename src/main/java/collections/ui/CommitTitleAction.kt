package collections.ui

import com.velmerel.model.Collection

/**
 * Holds the arguments for the top-level commitTitle. The editing state may hold null.
 */
class CommitTitleAction(
    private val viewModel: CollectionQuotesViewModel,
    private val focusManager: androidx.compose.ui.focus.FocusManager,
    private val collection: Collection?,
    private val context: android.content.Context,
    private val titleState: androidx.compose.runtime.MutableState<String>,
    private val editingState: androidx.compose.runtime.MutableState<String?>
) : () -> Unit {
    override fun invoke() = commitTitle()

    fun commitTitle() {
        // This calls the top-level commitTitle, not this member, because the member takes no
        // arguments.
        commitTitle(
            viewModel = viewModel,
            focusManager = focusManager,
            collection = collection,
            context = context,
            titleState = titleState,
            editingState = editingState
        )
    }
}

/**
 * Saves the edited title as the collection's name. NameTaken shows the trimmed name in the error
 * and Failed the generic error; Done clears the error and the focus, and a blank title falls back
 * to the stored name.
 */
fun commitTitle(
    viewModel: CollectionQuotesViewModel,
    focusManager: androidx.compose.ui.focus.FocusManager,
    collection: Collection?,
    context: android.content.Context,
    titleState: androidx.compose.runtime.MutableState<String>,
    editingState: androidx.compose.runtime.MutableState<String?>
) {
    when (viewModel.renameCollection(titleState.value)) {
        CollectionQuotesViewModel.RenameResult.Done -> {
            editingState.value = null
            focusManager.clearFocus()
            if (titleState.value.isBlank() && collection != null) {
                titleState.value = collection.name
            }
        }

        CollectionQuotesViewModel.RenameResult.NameTaken -> {
            editingState.value = context.getString(resources.R.string.collection_name_taken, titleState.value.trim())
        }

        CollectionQuotesViewModel.RenameResult.Failed -> {
            editingState.value = context.getString(resources.R.string.error_generic)
        }
    }
}
