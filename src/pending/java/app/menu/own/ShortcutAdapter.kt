package app.menu.own

import com.velmerel.view.components.ContentListShortcutKind

class ShortcutAdapter (
    private val screenState: OwnScreenState,
    private val onAction: (QuoteAction) -> Unit,
) {

    /**
     * Binds screen state and callback so callers supply only the shortcut kind.
     */
    fun forwardShortcut(kind: ContentListShortcutKind) {
        onShortcut(screenState, onAction, kind)
    }
}
