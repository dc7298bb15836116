package collections.ui

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import com.velmerel.view.components.ContentListShortcutKind
import com.velmerel.model.Collection
import kotlinx.coroutines.CoroutineScope

/**
 * Holds everything onShortcut needs, so a caller supplies only the shortcut kind. The collection
 * may be null and is passed on unchanged.
 */
class ShortcutAction(
    private val state: CollectionsQuotesState,
    private val scope: CoroutineScope,
    private val context: android.content.Context,
    private val launcher: ActivityResultLauncher<Intent>,
    private val collection: Collection?,
    private val onAction: (String) -> Unit,
    private val snackbarState: com.velmerel.managers.MutableSnackbarHostState
) : (ContentListShortcutKind) -> Unit {
    /**
     * The same entry as handleShortcut, for use as a lambda.
     */
    override fun invoke(mode: ContentListShortcutKind) = handleShortcut(mode)

    fun handleShortcut(mode: ContentListShortcutKind) {
        onShortcut(
            state = state,
            scope = scope,
            context = context,
            launcher = launcher,
            collection = collection,
            onAction = onAction,
            snackbarState = snackbarState,
            mode = mode
        )
    }
}
