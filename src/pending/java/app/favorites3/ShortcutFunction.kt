package app.favorites3

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import com.velmerel.managers.MutableSnackbarHostState
import com.velmerel.view.components.ContentListShortcutKind
import kotlinx.coroutines.CoroutineScope

/**
 * Captures everything onShortcut needs so callers pass only the shortcut kind. The state is fixed
 * at construction, so a later FavoritesState needs a new instance.
 */
private class ShortcutFunction(
    private val state: FavoritesState,
    private val scope: CoroutineScope,
    private val context: Context,
    private val launcher: ActivityResultLauncher<Intent>,
    private val onAction: (FavoritesAction) -> Unit,
    private val snackbarHost: MutableSnackbarHostState
) : (ContentListShortcutKind) -> Unit {
    override fun invoke(p1: ContentListShortcutKind) {
        invokeShortcut(p1)
    }

    private fun invokeShortcut(mode: ContentListShortcutKind) {
        onShortcut(
            state = state,
            scope = scope,
            context = context,
            launcher = launcher,
            onAction = onAction,
            snackbarHost = snackbarHost,
            mode = mode
        )
    }
}
