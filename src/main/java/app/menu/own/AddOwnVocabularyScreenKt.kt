/*
 * Screen for creating or editing one user-written vocabulary entry: a word, a definition and one
 * of four word types. An existing entry, if given, is converted with toQuote and seeds the
 * editable state. Focusing the definition field searches saved entries in the background, then
 * fills the definition or opens a suggestion menu. Saving joins the fields into one "word @ type
 * definition" string. It then swaps the old entry for the new one in UserQuotesManager and in
 * whichever of the list or favorites store holds it, and hands the result to onSaveClicked.
 * WordTypeChip draws one segment of the type selector.
 */
package app.menu.own

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.velmerel.managers.EventTracker
import com.velmerel.managers.SnackbarMessage as Message
import com.velmerel.managers.QuoteListManager
import com.velmerel.managers.UserQuotesManager
import com.velmerel.managers.QuotesManager as VocabularySearch
import com.velmerel.managers.rememberMessageState
import com.velmerel.managers.toQuote
import com.velmerel.model.UserQuote
import components.AppShapes
import components.AppTextField
import components.BackIconButton
import components.MessageHost
import app.view.components.PrimaryButton
import app.onboarding3.ScreenTitle
import components.TopBar
import components.TrackEventOnce
import app.view.components.TrackedBackHandler
import components.scaleClickable
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.model.PartOfSpeech as WordType
import com.velmerel.managers.FavoritesManager as QuoteStore
import resources.R
import app.theme.AppTheme
import theme.secondaryColors
import app.quotes2.findWordType
import app.quotes2.withoutWordTypes
import app.quotes2.wordTypeOf

/** Trims [text] and collapses each run of whitespace into one space. */
private fun normalizeText(text: String): String = text.trim().replace(Regex("\\s+"), " ")

/**
 * When quote is null the screen creates a new entry; otherwise it edits that one. wordToAdd can
 * prefill the word in either mode.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AddOwnVocabularyScreen(
    wordToAdd: String,
    quote: UserQuote?,
    onBackClicked: () -> Unit,
    onSaveClicked: (UserQuote) -> Unit
) {
    val context: Context = LocalContext.current
    val focusManager = LocalFocusManager.current
    val scope = rememberCoroutineScope()
    val snackbarState = rememberMessageState()
    // Keyed on quote, so passing a different entry rebuilds the converted copy and, through the
    // keys below, resets all three fields.
    val editingQuote = remember(quote) {
        if (quote != null) quote.toQuote(1, true) else null
    }
    // The word, definition and word type are keyed on editingQuote, so they reset together; a new
    // entry starts with empty text and Verb.
    var word by remember(editingQuote) { mutableStateOf(editingQuote?.word ?: "") }
    var definition by remember(editingQuote) {
        mutableStateOf(editingQuote?.let { it.withoutWordTypes() } ?: "")
    }
    var wordType by remember(editingQuote) {
        mutableStateOf(editingQuote?.let { it.findWordType() } ?: WordType.Verb)
    }
    // Not keyed, so search results survive recomposition until a suggestion is picked or a new
    // search replaces them.
    var quoteList by remember { mutableStateOf(emptyList<UserQuote>()) }
    var dropdownOpen by remember { mutableStateOf(false) }

    // Looks up saved entries for the word; a single match fills the definition, several open the menu
    fun prefillFromSuggestion(word: String) {
        // The search runs on Dispatchers.Default, and the result is assigned back in the screen's
        // scope. definition is read only after the search returns, so text typed meanwhile blocks
        // the prefill. For example, with 1 match the definition and type are filled, with 3
        // matches the menu opens, and with 0 matches nothing changes.
        scope.launch {
            quoteList = withContext(Dispatchers.Default) { VocabularySearch.searchWord(word) }
            if (quoteList.size == 1 && definition.isBlank()) {
                definition = quoteList.first().toQuote().withoutWordTypes()
                wordType = quoteList.first().wordTypeOf()
            } else if (quoteList.size > 1 && definition.isBlank()) {
                dropdownOpen = true
            }
        }
    }

    // Only the first word survives: "  big   apple " normalizes to "big apple" and then becomes
    // "big". An empty wordToAdd leaves the word as seeded, and a non-empty one overrides an edited
    // entry's word.
    LaunchedEffect(wordToAdd) {
        if (wordToAdd.isNotEmpty()) {
            word = normalizeText(wordToAdd).split(" ").firstOrNull() ?: ""
        }
    }

    TrackEventOnce("Add Own Quotes Screen - Viewed")
    TrackEventOnce("Add Your Own Screen - Viewed")

    Scaffold(
        topBar = {
            TopBar(
                title = stringResource(R.string.add_own_title),
                navigationIcon = {
                    BackIconButton(onClick = {
                        EventTracker.trackBack("Add Your Own Screen")
                        onBackClicked()
                    })
                }
            )
        },
        snackbarHost = { MessageHost(snackbarState) },
        containerColor = AppTheme.colors.screenBackground
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            ScreenTitle(
                stringResource(
                    R.string.add_own_format,
                    stringResource(R.string.word).lowercase(Locale.ROOT)
                )
            )
            AppTextField(
                value = word,
                onValueChange = { newWord -> word = newWord },
                modifier = Modifier.fillMaxWidth(),
                placeholder = stringResource(R.string.word)
                    .replaceFirstChar { it.titlecase(Locale.getDefault()) },
                keyboardOptions = KeyboardOptions(
                    capitalization = KeyboardCapitalization.Sentences,
                    imeAction = ImeAction.Next
                )
            )
            // The empty onExpandedChange means tapping the field never toggles the menu. It opens
            // only from prefillFromSuggestion and closes on dismiss or selection.
            ExposedDropdownMenuBox(
                expanded = dropdownOpen,
                onExpandedChange = {}
            ) {
                AppTextField(
                    value = definition,
                    onValueChange = { newText -> definition = newText },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(90.dp)
                        .menuAnchor()
                        .onFocusChanged {
                            // onFocusChanged also fires when focus is lost, so isFocused limits
                            // the search to gaining focus. Each new focus with a non-empty word
                            // starts a fresh search.
                            if (it.isFocused && word.isNotEmpty()) {
                                prefillFromSuggestion(word)
                            }
                        },
                    placeholder = stringResource(R.string.definition_hint),
                    keyboardActions = KeyboardActions(onDone = { focusManager.clearFocus() }),
                    keyboardOptions = KeyboardOptions(
                        capitalization = KeyboardCapitalization.Sentences,
                        imeAction = ImeAction.Done
                    ),
                    shape = AppShapes.fieldShape
                )
                ExposedDropdownMenu(
                    expanded = dropdownOpen,
                    onDismissRequest = { dropdownOpen = false },
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(AppTheme.colors.menuBackground)
                ) {
                    // Picking a suggestion copies its text and its word type, closes the menu and
                    // clears the list, so it is not reopened with stale entries.
                    quoteList.forEach { suggestion ->
                        val text = suggestion.toQuote().withoutWordTypes()
                        DropdownMenuItem(
                            text = {
                                Text(
                                    text,
                                    color = AppTheme.colors.menuText,
                                    style = AppTheme.typography.body
                                )
                            },
                            onClick = {
                                definition = text
                                dropdownOpen = false
                                quoteList = emptyList()
                                wordType = suggestion.wordTypeOf()
                            }
                        )
                    }
                }
            }
            // The four chips form a segmented control; the one whose type equals wordType is drawn
            // as selected.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(AppTheme.colors.secondaryColors().container, AppShapes.roundedShape)
                    .padding(2.dp)
            ) {
                // Built inside the Row so weight is available; weight 1f on every chip gives them
                // equal widths.
                val chipModifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .align(Alignment.CenterVertically)
                WordTypeChip(
                    stringResource(R.string.word_type_verb),
                    { wordType = WordType.Verb },
                    chipModifier,
                    wordType == WordType.Verb
                )
                WordTypeChip(
                    stringResource(R.string.word_type_noun),
                    { wordType = WordType.Noun },
                    chipModifier,
                    wordType == WordType.Noun
                )
                WordTypeChip(
                    stringResource(R.string.word_type_adjective),
                    { wordType = WordType.Adjective },
                    chipModifier,
                    wordType == WordType.Adjective
                )
                WordTypeChip(
                    stringResource(R.string.word_type_adverb),
                    { wordType = WordType.Adverb },
                    chipModifier,
                    wordType == WordType.Adverb
                )
            }
            Spacer(Modifier.weight(1f))
            // Both fields must contain non-whitespace text. The word and definition are stored as
            // typed, not passed through normalizeText.
            PrimaryButton(
                text = stringResource(R.string.save),
                modifier = Modifier.fillMaxWidth(),
                onClick = {
                    if (!word.isBlank() && !definition.isBlank()) {
                        val type = wordType.label
                        // For example, word "run" and definition "move fast" are stored as "run @
                        // " followed by the Verb label, a space and "move fast".
                        val text = "$word @ $type $definition"
                        if (quote != null) {
                            // copy keeps the entry's id and other fields and replaces only the
                            // text.
                            val updatedQuote = quote.copy(quote = text)
                            // The list manager is checked first. When it holds the entry, the
                            // favorites store is not touched; otherwise a favorite is replaced in
                            // place.
                            if (QuoteListManager.contains(quote)) {
                                QuoteListManager.remove(quote)
                                QuoteListManager.add(updatedQuote)
                            } else if (QuoteStore.isFavorite(quote)) {
                                QuoteStore.removeFavorite(quote)
                                QuoteStore.saveFavorite(updatedQuote)
                            }
                            // Removal happens before adding so the old text and the updated entry
                            // do not both stay in UserQuotesManager.
                            UserQuotesManager.remove(quote)
                            UserQuotesManager.add(updatedQuote)
                            onSaveClicked(updatedQuote)
                        } else {
                            // A fresh random UUID gives each new entry its own id.
                            val id = UUID.randomUUID().toString()
                            val newQuote = UserQuote(text, id = id)
                            UserQuotesManager.add(newQuote)
                            onSaveClicked(newQuote)
                            // The event is logged after onSaveClicked has received the entry.
                            EventTracker.track("Quote Added", mapOf("Quote" to newQuote))
                        }
                    } else {
                        // The snackbar is shown from a coroutine launched in the screen's scope,
                        // so the click handler returns at once.
                        scope.launch {
                            snackbarState.show(
                                Message.Text(context.getString(R.string.add_own_missing_fields))
                            )
                        }
                    }
                }
            )
        }
    }

    // System back calls onBackClicked, as the top bar button does; that button also logs through
    // EventTracker.trackBack.
    TrackedBackHandler("Add Your Own Screen", onBack = onBackClicked)
}

/**
 * Draws one tappable text segment of the word type selector; selected is false unless the caller
 * passes true.
 */
@Composable
fun WordTypeChip(
    text: String,
    onTypeClicked: () -> Unit,
    modifier: Modifier,
    selected: Boolean = false
) {
    val containerColor = if (selected) AppTheme.colors.chipSelected else Color.Transparent
    // A selected chip gets the chipSelected fill with white text. Unselected chips are
    // transparent, so the row's container color shows through, and use its content color.
    val contentColor = if (selected) Color.White else AppTheme.colors.secondaryColors().content
    // Click scaling, the rounded background and the vertical padding come first in the chain; the
    // caller's modifier is appended last through then.
    Text(
        text = text,
        modifier = Modifier
            .scaleClickable(onTypeClicked)
            .fillMaxWidth()
            .background(containerColor, AppShapes.roundedShape)
            .padding(vertical = 6.dp)
            .then(modifier),
        color = contentColor,
        textAlign = TextAlign.Center,
        style = AppTheme.typography.body
    )
}
