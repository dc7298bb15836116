/*
 * Immutable theme-editor state in which theme defaults to snapshot, so copies can change the
 * working theme while snapshot keeps the starting value.
 */
package theme.editor

import com.velmerel.model.BackgroundTheme
import com.velmerel.model.UserQuote
import app.quote.model.ThemeDetail

data class ThemeEditorState(
    val snapshot: ThemeDetail,
    val theme: ThemeDetail = snapshot,
    val userQuote: UserQuote,
    val backgroundTheme: BackgroundTheme,
    val currentTab: EditorTab = EditorTab.Image,
    val textTabs: List<EditorTab> = emptyList(),
    val isEdited: Boolean = false,
    val isDone: Boolean = false,
    val isTransparent: Boolean = false,
    val editedThemeId: String = ""
)
