/*
 * Drives a chat screen through one MutableStateFlow of ChatUiState that every handler updates with
 * copy and that the UI reads through uiState. On creation the intro message is fetched and
 * appended, and a trigger given through setTrigger picks its intro chip once that message exists.
 * Typed text and tapped chips first pass BibleChatLimiter, then append a user message and hand a
 * repository call to launchTask, which appends the reply or shows the error sheet. The private
 * fields currentVerse, lastSuggestion and selectedSource carry context from earlier replies into
 * later requests. Favorite and bookmark actions reuse one cached UserQuote per message id.
 */
package chat

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.chat.BibleChatLimiter
import app.chat.ChatAuthor
import app.chat.ChatChip
import app.chat.ChatChipType
import app.chat.ChatMessage
import app.chat.ChatMessageKind
import app.chat.ChatRepository
import app.chat.DailyChatScheduler
import app.chat.ReplyStyle
import app.chat.quoteWithAuthor
import app.collection.CollectionQuoteUseCase
import app.collection.CollectionResult
import app.collection.FavoriteToggle
import app.quote.model.ThemeDetail
import app.resources.StringRes
import app.themes2.DefaultTheme
import app.utils.createLocalizedContext
import com.velmerel.managers.AppContextHolder
import com.velmerel.managers.FavoritesManager
import com.velmerel.managers.FeedManager
import com.velmerel.managers.ThemeManager
import com.velmerel.managers.UsernameStore
import com.velmerel.managers.chat.ChatTrigger
import com.velmerel.model.UserQuote
import com.velmerel.managers.CollectionsManager
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ChatViewModel(
    private val repository: ChatRepository = ChatRepository(),
    private val markAsFavorite: FavoriteToggle = FavoriteToggle(),
    private val bookmarkQuote: CollectionQuoteUseCase = CollectionQuoteUseCase(),
) : ViewModel() {

    val uiState: StateFlow<ChatUiState>
    /**
     * This initializer runs before the init block because Kotlin runs property initializers and
     * init blocks in declaration order, so uiState is assigned only after _state exists.
     */
    private val _state = MutableStateFlow(ChatUiState(theme = initialTheme()))

    /**
     * Most recent reply whose contentType is VERSE. It supplies verse context and explanation
     * text, and it decides which chip filterExcludingHidden removes.
     */
    private var currentVerse: ChatMessage? = null
    /**
     * Title of the last tapped chip that came from a SUGGESTIONS message. It is the fallback reply
     * text in resolveReplyText.
     */
    private var lastSuggestion: String? = null
    /**
     * Passed to sendChatMessage. It is set from each tapped chip's trigger and from each reply's
     * content type when fromContentType maps it.
     */
    private var selectedSource: ChatChipType? = null
    private var pendingTrigger: ChatTrigger? = null
    /**
     * Keyed by message id so that repeated favorite, bookmark and load calls for one message see
     * the same UserQuote.
     */
    private val userQuotes = mutableMapOf<String, UserQuote>()

    init {
        uiState = _state.asStateFlow()
        loadMessages()
    }

    // -------------------------------------------------------------------------
    // Public intent handlers
    // -------------------------------------------------------------------------

    /** Selects the intro chip for [trigger] as soon as the intro message is available. */
    fun setTrigger(trigger: ChatTrigger) {
        pendingTrigger = trigger
        flushPendingChip()
    }

    fun sendMessage() {
        val text = _state.value.inputText.trim()
        if (text.isEmpty()) return
        // The limiter is checked before the message is appended, so a refused send leaves
        // inputText in place.
        if (!BibleChatLimiter.tryConsume()) {
            clearPendingState()
            return
        }
        _state.update {
            it.copy(
                messages = it.messages + ChatMessage(
                    role = ChatAuthor.USER,
                    text = text,
                ),
                inputText = "",
            )
        }
        // The new user message is ignored here because it has the USER role. For example, text
        // "Hi", quote null and author "John 3:16" give "Hi -John 3:16". A message with none of
        // these gives an empty string, which becomes null.
        val lastAssistant = _state.value.messages.lastOrNull { it.role == ChatAuthor.ASSISTANT }
        val previousText = buildString {
            lastAssistant?.text?.let {
                append(it)
            }
            lastAssistant?.quote?.let {
                append(it)
            }
            lastAssistant?.author?.let {
                append(" -")
                append(it)
            }
        }.takeIf { it.isNotEmpty() }
        val verseContext = currentVerse?.author
        launchTask {
            repository.sendChatMessage(text, previousText, selectedSource, verseContext)
        }
    }

    fun onInputChanged(text: String) {
        _state.update { it.copy(inputText = text) }
    }

    /**
     * INTRO chips fetch suggestions, while SUGGESTIONS and CHAT_CONTENT chips generate chat from
     * the text that resolveReplyText picks.
     */
    fun onChipSelected(chip: ChatChip) {
        selectedSource = ChatChipType.Companion.fromTrigger(chip.trigger)
        if (!BibleChatLimiter.tryConsume()) {
            clearPendingState()
            return
        }
        _state.update {
            it.copy(
                messages = it.messages + ChatMessage(
                    role = ChatAuthor.USER,
                    text = chip.title,
                ),
            )
        }
        if (chip.origin == ChatMessageKind.SUGGESTIONS) {
            lastSuggestion = chip.title
        }
        // Runs after the user message is appended, which is safe because that message has the USER
        // role and lastAssistant skips it.
        val previousText = resolveReplyText(chip)
        val trigger = chip.trigger
        val verseContext = if (trigger == ChatTrigger.VERSE) currentVerse?.author else null
        launchTask {
            when (chip.origin) {
                ChatMessageKind.INTRO -> repository.fetchSuggestions(
                    trigger,
                    checkNotNull(chip.id) { "intro chip has no id" })

                ChatMessageKind.SUGGESTIONS, ChatMessageKind.CHAT_CONTENT -> repository.generateChat(
                    trigger,
                    previousText,
                    verseContext
                )
            }
        }
    }

    fun toggleFavorite(messageId: String) {
        // Messages whose quoteWithAuthor is null yield no UserQuote and are ignored.
        val quote =
            _state.value.messages.find { it.id == messageId }?.let { getUserQuote(it) } ?: return
        viewModelScope.launch {
            // The status returned by the use case is stored per message id, so the UI state
            // follows the result rather than a local flip.
            val newStatus = markAsFavorite.toggleFavorite(quote)
            _state.update {
                it.copy(
                    messageFavorites = it.messageFavorites + (messageId to newStatus),
                )
            }
        }
    }

    fun bookmarkMessage(messageId: String) {
        val quote =
            _state.value.messages.find { it.id == messageId }?.let { getUserQuote(it) } ?: return
        viewModelScope.launch {
            when (val result = bookmarkQuote.toggleQuote(quote)) {
                is CollectionResult.CollectionAdded ->
                    _state.update {
                        it.copy(
                            messageBookmarks = it.messageBookmarks + (messageId to true),
                            snackbarEvent = ChatSnackbarEvent(
                                collectionName = result.collection.name,
                                quote = quote
                            )
                        )
                    }

                is CollectionResult.CollectionRemoved ->
                    _state.update {
                        it.copy(
                            messageBookmarks = it.messageBookmarks + (messageId to false)
                        )
                    }

                // When the use case can't pick a single collection, the quote goes to the
                // collection editor instead of being bookmarked.
                CollectionResult.MultipleCollections,
                CollectionResult.NoCollections ->
                    _state.update { it.copy(collectionEditRequest = quote) }
            }
        }
    }

    /** Clears [ChatUiState.snackbarEvent]. */
    fun hideLoading() {
        _state.update { it.copy(snackbarEvent = null) }
    }

    /** Clears [ChatUiState.collectionEditRequest]. */
    fun clearDialog() {
        _state.update { it.copy(collectionEditRequest = null) }
    }

    /** Loads the favorite and bookmark states of all messages that carry a quote. */
    fun loadQuotes() {
        viewModelScope.launch {
            // Uses the messages present at launch. The resulting maps replace the old ones instead
            // of merging with them, so entries for messages added later are dropped until the next
            // call.
            val quotes = _state.value.messages.mapNotNull { msg ->
                getUserQuote(msg)?.let { msg.id to it }
            }
            val (favorites, bookmarks) = withContext(Dispatchers.IO) {
                val favMap = mutableMapOf<String, Boolean>()
                val bookMap = mutableMapOf<String, Boolean>()
                quotes.forEach { (id, quote) ->
                    favMap[id] = FavoritesManager.isFavorite(quote)
                    bookMap[id] = CollectionsManager.containsQuote(quote)
                }
                favMap to bookMap
            }
            _state.update {
                it.copy(
                    messageFavorites = favorites,
                    messageBookmarks = bookmarks,
                )
            }
        }
    }

    /** Requests the collection editor for [quote]. */
    fun showQuote(quote: UserQuote) {
        _state.update { it.copy(collectionEditRequest = quote) }
    }

    /** Shows the leave bottom sheet. */
    fun setLoading() {
        _state.update { it.copy(leaveBottomSheetVisible = true) }
    }

    /**
     * Clears paywallRequest, which clearPendingState sets whenever the limiter refuses a request.
     */
    fun clearInputText() {
        _state.update { it.copy(paywallRequest = null) }
    }

    fun dismissAll() {
        _state.update {
            it.copy(
                leaveBottomSheetVisible = false,
            )
        }
    }

    /** Hides the error bottom sheet. */
    fun clearError() {
        _state.update { it.copy(errorBottomSheetVisible = false) }
    }

    // -------------------------------------------------------------------------
    // Private helpers
    // -------------------------------------------------------------------------

    private fun loadMessages() {
        viewModelScope.launch {
            try {
                val intro = repository.fetchIntro().withIntroText()
                _state.update { it.copy(messages = it.messages + intro) }
                // A trigger set before the intro arrived finds its chip only at this point.
                flushPendingChip()
            } catch (e: Throwable) {
                _state.update { it.copy(errorBottomSheetVisible = true) }
            }
        }
    }

    /**
     * Fires [onChipSelected] for the intro chip matching [pendingTrigger], if any.
     * The pending trigger is cleared only when a matching chip is found.
     */
    private fun flushPendingChip() {
        val trigger = pendingTrigger ?: return
        // Picks the first message that is an intro or has intro chips, then the chip on it with
        // the matching trigger. If nothing matches, pendingTrigger stays set.
        val chip = _state.value.messages
            .find { it.origin == ChatMessageKind.INTRO || it.chips?.any { c -> c.origin == ChatMessageKind.INTRO } == true }
            ?.chips
            ?.find { it.trigger == trigger } ?: return
        pendingTrigger = null
        onChipSelected(chip)
    }

    private fun resolveReplyText(chip: ChatChip): String? {
        val lastAssistant = _state.value.messages.lastOrNull { it.role == ChatAuthor.ASSISTANT }
        // This when has no else branch, so it covers every ChatTrigger value.
        return when (chip.trigger) {
            ChatTrigger.EXPLANATION ->
                currentVerse?.let { "${it.quote ?: ""} -${it.author ?: ""}" } ?: lastSuggestion

            ChatTrigger.PRAYER -> {
                // After a verse reply, that verse is prayed over. Otherwise the newest PRAYER
                // message's quote is used, and failing that the last suggestion.
                if (lastAssistant?.contentType == ReplyStyle.VERSE) {
                    "${lastAssistant.quote ?: ""} -${lastAssistant.author ?: ""}"
                } else {
                    _state.value.messages.lastOrNull { it.contentType == ReplyStyle.PRAYER }?.quote
                        ?: lastSuggestion
                }
            }

            ChatTrigger.VERSE, ChatTrigger.GUIDANCE -> lastSuggestion
        }
    }

    /**
     * Runs [block] while [ChatUiState.isLoading] is set and appends the returned message
     * after filtering its chips, tracking the current verse and scheduling the daily chat.
     */
    private fun launchTask(block: suspend () -> ChatMessage) {
        // Set before launching so the loading state shows right away.
        _state.update { it.copy(isLoading = true) }
        viewModelScope.launch {
            try {
                var response = block()
                // The filter reads currentVerse before this response updates it, so the first
                // verse reply still has "different_verse" removed.
                response = response.copy(chips = response.chips.filterExcludingHidden())
                if (response.contentType == ReplyStyle.VERSE) {
                    currentVerse = response
                }
                ChatChipType.fromContentType(response.contentType)
                    ?.let { selectedSource = it }
                _state.update {
                    it.copy(
                        messages = it.messages + response,
                        isLoading = false
                    )
                }
                // Launched separately and not awaited, so the reply is shown without waiting for
                // scheduling. It runs after each successful reply.
                viewModelScope.launch(Dispatchers.IO) {
                    DailyChatScheduler.INSTANCE.scheduleDailyChat()
                }
            } catch (e: Throwable) {
                _state.update { it.copy(isLoading = false, errorBottomSheetVisible = true) }
            }
        }
    }

    /** Returns the cached [UserQuote] for [message], creating it on first use. */
    private fun getUserQuote(message: ChatMessage): UserQuote? {
        val content = message.quoteWithAuthor ?: return null
        return userQuotes.getOrPut(message.id) {
            UserQuote(
                quote = content,
                id = UUID.randomUUID().toString(),
            )
        }
    }

    private fun clearPendingState() {
        // A timestamp gives each refusal a new value, so the change is emitted even on repeated
        // refusals, because StateFlow skips equal values.
        _state.update { it.copy(paywallRequest = System.currentTimeMillis()) }
    }

    private fun List<ChatChip>.filterExcludingHidden(): List<ChatChip> {
        // Before any verse reply the "different_verse" chip is removed, and after one the
        // "show_verse" chip is removed.
        val hiddenId =
            if (currentVerse == null) "different_verse"
            else "show_verse"
        return filter { it.id != hiddenId }
    }

    /**
     * Replaces the text of an intro message with a greeting that includes the stored
     * user name, if there is one.
     */
    private fun ChatMessage.withIntroText(): ChatMessage {
        if (this.origin != ChatMessageKind.INTRO) return this
        // The stored name is trimmed, so a name of only spaces counts as absent and leaves the
        // message unchanged.
        val name = UsernameStore.getStoredUsername()?.trim().orEmpty()
        if (name.isEmpty()) return this
        val localizedContext = AppContextHolder.appContext.createLocalizedContext()
        val text = localizedContext.getString(StringRes.INTRO_GREETING, name)
        // A blank formatted string keeps the fetched intro text.
        if (text.isBlank()) return this
        return copy(text = text)
    }


    companion object {
        private fun initialTheme(): ThemeDetail {
            // Each source is wrapped in runCatching, so one that throws falls through to the next.
            // The first non-null result wins, and DefaultTheme is the last fallback.
            return runCatching { FeedManager.getCurrentQuoteInfo() }.getOrNull()
                ?: runCatching { ThemeManager.getSelectedThemes() }.getOrNull()
                ?: DefaultTheme.theme()
        }
    }
}
