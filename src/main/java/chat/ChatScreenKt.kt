/*
 * Renders a chat conversation driven by ChatViewModel's uiState flow: the message list, suggestion
 * chips, a typing indicator, the input bar, a top-bar overlay and two bottom sheets. Every user
 * action is logged through AnalyticsManager with the screen's origin attached, then forwarded to a
 * view-model method. One-shot requests in the state (paywall, collection edit, snackbar) are
 * handled in keyed LaunchedEffects that call the host callback and then tell the view model to
 * clear or advance. The status and navigation bar icon style follows the brightness of the theme
 * background, and is reset when the screen leaves composition.
 */
package chat

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.unit.dp
import androidx.core.view.WindowInsetsControllerCompat
import app.transition.BaseActivity
import app.chat.ChatAuthor
import app.chat.displayTitle
import app.chat.quoteWithAuthor
import app.chat.shareText
import chat.components.AssistantBubble
import chat.components.ChatInputBar
import chat.components.MessageContainer
import chat.components.SuggestionChipsRow
import chat.components.TypingIndicator
import chat.components.UserBubble
import colorutils.isLightColor
import app.ui.resolveColor
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.MessageManager
import com.velmerel.managers.SnackbarMessage
import com.velmerel.model.UserQuote
import app.view.components.AppSnackbarHost
import components.ChatErrorBottomSheet
import components.CloseButton
import components.LeaveChatBottomSheet
import components.ThemeBackground
import app.view.components.TrackScreenViewed
import resources.R
import app.theme.AppTheme
import theme.LocalAppColors
import theme.appColors
import themeutils.backgroundColorOf

/**
 * Used both for the list's top content padding and for the overlay's bar height, so the first
 * message starts just below the close button; change both together.
 */
private val topBarHeight = 56.dp

/**
 * Walks the ContextWrapper chain through baseContext until it reaches a BaseActivity. It throws if
 * there is none, and since it runs during composition, the screen can only be hosted inside a
 * BaseActivity.
 */
private fun Context.findActivity(): BaseActivity {
    var context = this
    while (context is ContextWrapper) {
        if (context is BaseActivity) return context
        context = context.baseContext
    }
    throw IllegalStateException("No activity found")
}

/**
 * Adds the origin to the given params. Because the right-hand pair wins in a map plus, an "Origin"
 * key in params is always replaced by this origin.
 */
private fun logEvent(origin: String, name: String, params: Map<String, Any?> = emptyMap()) {
    AnalyticsManager.registerAction(name, params + ("Origin" to origin))
}

/**
 * Sends plain text through the system chooser with a localized title. The message extension
 * shareText() called in onShare is a different function that only produces the text.
 */
private fun shareText(context: Context, text: String) {
    val shareIntent = Intent(Intent.ACTION_SEND).apply {
        type = "text/plain"
        putExtra(Intent.EXTRA_TEXT, text)
    }
    context.startActivity(
        Intent.createChooser(
            shareIntent,
            context.getString(R.string.share_chooser_title)
        )
    )
}

/**
 * The origin is attached to every analytics event from this screen. onClose is invoked only when
 * the leave sheet is confirmed; the close button goes through the view model instead.
 */
@Composable
fun ChatScreen(
    viewModel: ChatViewModel,
    origin: String,
    onClose: () -> Unit,
    onOpenPaywall: () -> Unit,
    onOpenCollectionEdit: (UserQuote) -> Unit
) {
    val context = LocalContext.current
    val uiState by viewModel.uiState.collectAsState()
    // remember keeps one MessageManager and snackbar state across recompositions, but a new one is
    // created when the composable re-enters composition.
    val messageManager = remember { MessageManager(SnackbarHostState()) }

    val activity = context.findActivity()
    val listState = rememberLazyListState()
    val focusManager = LocalFocusManager.current

    // Recomputed only when the theme id changes, so a theme whose colors change under the same id
    // keeps the old brightness.
    val isLightBackground = remember(uiState.theme.id) {
        isLightColor(resolveColor(backgroundColorOf(uiState.theme), context))
    }

    // System bar icons follow the brightness of the chat background
    DisposableEffect(activity, isLightBackground) {
        // With no window, a no-op result is returned. Otherwise, when the keys change, Compose
        // disposes the old result, resetting both flags to false, before this block sets them
        // again.
        activity.window?.let { window ->
            val insets = WindowInsetsControllerCompat(window, window.decorView).apply {
                isAppearanceLightStatusBars = isLightBackground
                isAppearanceLightNavigationBars = isLightBackground
            }
            WindowFlagsDisposable(insets)
        } ?: NoOpDisposable()
    }

    // Passes the inverse of isLightBackground, so the palette is rebuilt only when the background
    // brightness flips.
    val colors = remember(isLightBackground) { appColors(!isLightBackground) }

    // The list scrolls under the status bar and the top bar overlay
    val listTopPadding = WindowInsets.statusBars.asPaddingValues().calculateTopPadding() + topBarHeight

    // Chips come from the last assistant message even if user messages follow it. For example,
    // [user, assistant with 3 chips, user] with isLoading false still shows those 3 chips.
    val lastBot = uiState.messages.lastOrNull { it.role == ChatAuthor.ASSISTANT }
    val chips = lastBot?.chips ?: emptyList()
    val showChips = chips.isNotEmpty() && !uiState.isLoading

    // itemCount must match the LazyColumn's items below: messages, then one chips item, then one
    // typing item. With 4 messages, chips shown and not loading, it is 5, so the list scrolls to
    // index 4. An empty list skips the scroll so no index of -1 is requested.
    LaunchedEffect(uiState.messages.size, showChips, uiState.isLoading) {
        // Count the chips row and the typing indicator as list items too
        val itemCount = uiState.messages.size + (if (showChips) 1 else 0) + (if (uiState.isLoading) 1 else 0)
        if (itemCount > 0) {
            listState.animateScrollToItem(itemCount - 1)
        }
    }

    // Keyed on the message id, so the view is logged once for each new last assistant message, not
    // on every recomposition.
    LaunchedEffect(lastBot?.id) {
        if (lastBot != null) {
            logEvent(
                origin, "Chat Screen - Message Viewed",
                mapOf(
                    "Message type" to lastBot.displayTitle,
                    "Message text" to lastBot.quoteWithAuthor
                )
            )
        }
    }

    // The effect reruns only when paywallRequest changes, so the request is not cleared here; only
    // the input text is cleared after the paywall opens.
    LaunchedEffect(uiState.paywallRequest) {
        if (uiState.paywallRequest != null) {
            logEvent(origin, "Chat Screen - Paywall Shown")
            onOpenPaywall()
            viewModel.clearInputText()
        }
    }

    // After handing the quote to the host, clearDialog is called so the request is not acted on
    // again.
    LaunchedEffect(uiState.collectionEditRequest) {
        val quote = uiState.collectionEditRequest
        if (quote != null) {
            onOpenCollectionEdit(quote)
            viewModel.clearDialog()
        }
    }

    // The snackbar's change action reopens the event's quote through showQuote. hideLoading is
    // called after showMessage is invoked.
    LaunchedEffect(uiState.snackbarEvent) {
        val event = uiState.snackbarEvent
        if (event != null) {
            messageManager.run {
                messageManager.showMessage(
                    SnackbarMessage.CollectionMessage(
                        collectionName = event.collectionName,
                        onChangeClick = {
                            viewModel.showQuote(event.quote)
                        }
                    )
                )
            }
            viewModel.hideLoading()
        }
    }

    TrackScreenViewed("Chat Screen - Viewed", mapOf("Origin" to origin))

    // Confirming logs the event, clears the input and closes the screen; dismissing calls
    // dismissAll.
    if (uiState.leaveBottomSheetVisible) {
        LeaveChatBottomSheet(
            origin = origin,
            onLeaveConfirm = {
                logEvent(origin, "Chat Screen - Leave Confirmed")
                viewModel.clearInputText()
                onClose()
            },
            onDismiss = { viewModel.dismissAll() }
        )
    }

    // The sheet's only action, starting a new chat, maps to clearError.
    if (uiState.errorBottomSheetVisible) {
        ChatErrorBottomSheet(
            origin = origin,
            onNewChat = { viewModel.clearError() }
        )
    }

    // Children are drawn in order: the theme background, then the content column, then the top-bar
    // overlay on top of the list, and last the snackbar host.
    Box(
        modifier = Modifier
            .fillMaxSize()
    ) {
        ThemeBackground(
            theme = uiState.theme,
            modifier = Modifier.fillMaxSize()
        )

        // The provided palette covers the column and the top-bar overlay only; the background and
        // snackbar host sit outside it.
        CompositionLocalProvider(LocalAppColors provides colors) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .windowInsetsPadding(WindowInsets.navigationBars)
            ) {
                // weight(1f) gives the list all the height left above the input area. The Unit key
                // means the tap detector is installed once and never restarted.
                LazyColumn(
                    modifier = Modifier
                        .weight(1f)
                        .pointerInput(Unit) {
                            // Tapping the list hides the keyboard
                            detectTapGestures(onTap = { focusManager.clearFocus() })
                        },
                    state = listState,
                    contentPadding = PaddingValues(top = listTopPadding, bottom = 8.dp)
                ) {
                    // Keys must be unique message ids and must differ from the "chips" and
                    // "typing" keys, because LazyColumn rejects duplicate keys.
                    items(items = uiState.messages, key = { it.id }) { message ->
                        MessageContainer {
                            when (message.role) {
                                ChatAuthor.ASSISTANT -> {
                                    // Comparing with true treats an id missing from either map as
                                    // not favorited or not saved.
                                    val isFav = uiState.messageFavorites[message.id] == true
                                    val isBook = uiState.messageBookmarks[message.id] == true

                                    AssistantBubble(
                                        message = message,
                                        isFavorite = isFav,
                                        isSaved = isBook,
                                        onFavorite = {
                                            logEvent(origin, "Chat Screen - Favorite Tapped", mapOf("Message Id" to message.id))
                                            viewModel.toggleFavorite(message.id)
                                        },
                                        onSave = {
                                            logEvent(origin, "Chat Screen - Add To Collection Tapped", mapOf("Message Id" to message.id))
                                            viewModel.bookmarkMessage(message.id)
                                        },
                                        onShare = {
                                            logEvent(origin, "Chat Screen - Share Tapped", mapOf("Message Id" to message.id))
                                            val text = message.shareText()
                                            if (text != null) {
                                                // The share tap is logged even when shareText()
                                                // returns null and nothing is shared.
                                                shareText(context, text)
                                            }
                                        }
                                    )
                                }
                                ChatAuthor.USER -> {
                                    UserBubble(message = message)
                                }
                            }
                        }
                    }

                    if (showChips) {
                        item(key = "chips") {
                            SuggestionChipsRow(
                                chips = chips,
                                onChipClicked = { chip ->
                                    logEvent(
                                        origin,
                                        "Chat Screen - Suggestion Tapped",
                                        mapOf(
                                            "Suggestion" to chip.title,
                                            "Mode" to chip.trigger.name
                                        )
                                    )
                                    viewModel.onChipSelected(chip)
                                }
                            )
                        }
                    }

                    if (uiState.isLoading) {
                        item(key = "typing") {
                            TypingIndicator()
                        }
                    }
                }

                // This gradient runs from transparent to 70% footer color, mirroring the top
                // overlay's fade so messages fade out behind the input bar.
                val inputGradientColor = AppTheme.colors.footerBackground
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(
                            Brush.verticalGradient(
                                listOf(
                                    Color.Transparent,
                                    inputGradientColor.copy(alpha = 0.35f),
                                    inputGradientColor.copy(alpha = 0.7f)
                                )
                            )
                        )
                ) {
                    // The outer column has already consumed the navigation bar insets, so this
                    // padding only adds the part of the keyboard height above them.
                    Box(
                        modifier = Modifier.windowInsetsPadding(WindowInsets.ime)
                    ) {
                        // onSend logs the prompt from the current uiState before sendMessage runs.
                        // Input is disabled while a reply is loading.
                        ChatInputBar(
                            text = uiState.inputText,
                            onTextChanged = viewModel::onInputChanged,
                            onSend = {
                                logEvent(origin, "Chat Screen - Text Submitted", mapOf("Prompt" to uiState.inputText))
                                viewModel.sendMessage()
                            },
                            enabled = !uiState.isLoading
                        )
                    }
                }
            }

            // Closing here logs the tap and calls setLoading on the view model; ChatScreen's
            // onClose is not called directly.
            ChatTopBarOverlay(
                onClose = {
                    logEvent(origin, "Chat Screen - Close Tapped")
                    viewModel.setLoading()
                }
            )
        }

        // Aligned to the bottom above the navigation bars, so snackbars appear over the input
        // area.
        Box(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .windowInsetsPadding(WindowInsets.navigationBars)
        ) {
            AppSnackbarHost(messageManager)
        }
    }
}

/**
 * Close button over a gradient that fades the messages scrolling under the status bar.
 */
@Composable
private fun ChatTopBarOverlay(
    onClose: () -> Unit
) {
    val gradientColor = AppTheme.colors.headerBackground
    val iconColor = AppTheme.colors.iconPrimary
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                Brush.verticalGradient(
                    listOf(
                        gradientColor.copy(alpha = 0.7f),
                        gradientColor.copy(alpha = 0.35f),
                        Color.Transparent
                    )
                )
            )
    ) {
        // The status bar inset plus topBarHeight gives the same height as the list's top content
        // padding.
        Box(
            modifier = Modifier
                .windowInsetsPadding(WindowInsets.statusBars)
                .height(topBarHeight),
            contentAlignment = Alignment.CenterStart
        ) {
            CloseButton(color = iconColor, onClick = onClose)
        }
    }
}

/**
 * On dispose, both flags are set to false whatever they were before the effect ran.
 */
private class WindowFlagsDisposable(private val controller: WindowInsetsControllerCompat) :
    DisposableEffectResult {
    override fun dispose() {
        controller.isAppearanceLightStatusBars = false
        controller.isAppearanceLightNavigationBars = false
    }
}

/**
 * Returned when the activity has no window, so the effect still yields a result but there is
 * nothing to reset.
 */
private class NoOpDisposable : DisposableEffectResult {
    override fun dispose() { }
}
