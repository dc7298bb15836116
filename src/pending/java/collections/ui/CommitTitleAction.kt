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
