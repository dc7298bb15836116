/*
 * Immutable state for the chat screen, with defaults for an empty, idle screen in the default
 * theme. The nullable fields stand for one-off requests or events, and null means none is pending.
 */
package chat

import app.chat.ChatMessage
import app.quote.model.ThemeDetail
import app.themes2.DefaultTheme
import com.velmerel.model.UserQuote

data class ChatUiState(
    val theme: ThemeDetail = DefaultTheme.get(),
    val messages: List<ChatMessage> = emptyList(),
    val messageFavorites: Map<String, Boolean> = emptyMap(),
    val messageBookmarks: Map<String, Boolean> = emptyMap(),
    val isLoading: Boolean = false,
    val inputText: String = "",
    val paywallRequest: Long? = null,
    val collectionEditRequest: UserQuote? = null,
    val snackbarEvent: ChatSnackbarEvent? = null,
    val leaveBottomSheetVisible: Boolean = false,
    val errorBottomSheetVisible: Boolean = false,
)
