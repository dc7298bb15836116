/*
 * Renders a screen for adding or editing a muted word, with a text field bound to remembered state
 * and a save button that validates the word and writes it to MutedManager. AddMuteScreen creates
 * the coroutine scope, snackbar holder, context, focus manager and word state, and passes them
 * down through AddMuteContent to the input field and the save button. The field writes the state
 * through setWord, and the button reads it at click time. launchSaveWord then runs the checks in a
 * coroutine and shows snackbar messages on failure. An empty incoming muteWord means a new entry
 * is added; otherwise the matching muted item or word list entry is replaced.
 */
package app.mute.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.unit.dp
import app.resources.StringRes
import app.theme.AppTheme
import app.view.components.TrackScreenViewed
import app.view.components.TrackedBackHandlerSimple
import app.view.components.backNavigationIcon
import app.view.components.introductionTitle
import app.view.components.primaryButton
import app.view.components.screenTopBar
import app.view.components.showSnackbarHost
import app.view.components.textField
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.SnackbarMessage
import com.velmerel.managers.SnackbarStateHolder
import com.velmerel.managers.muted.MutedContentManager
import com.velmerel.managers.muted.MutedContentTags
import com.velmerel.managers.muted.MutedManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun AddMuteScreen(
    muteWord: String,
    onBackClicked: () -> Unit,
    onSaveClicked: () -> Unit
) {
    val scope = rememberCoroutineScope()
    val snackbarStateHolder = remember { SnackbarStateHolder(SnackbarHostState()) }
    val context = LocalContext.current
    val focusManager = LocalFocusManager.current
    // The state is seeded once from muteWord, and remember has no key here, so a later different
    // muteWord does not reset what the field shows.
    val word = remember { mutableStateOf(muteWord) }

    TrackScreenViewed(
        action = "Add Muted Words Screen - Viewed"
    )

    Scaffold(
        topBar = { AddMuteTopBar(onBackClicked = onBackClicked) },
        snackbarHost = { AddMuteSnackbarHost(snackbarHolder = snackbarStateHolder) },
        containerColor = AppTheme.colorScheme.background
    ) { paddingValues ->
        AddMuteContent(
            focusManager = focusManager,
            scope = scope,
            snackbarHolder = snackbarStateHolder,
            context = context,
            muteWord = muteWord,
            onSaveClicked = onSaveClicked,
            word = word,
            minLength = 3,
            maxLength = 20,
            paddingValues = paddingValues
        )
    }

    // The lambda is rebuilt only when onBackClicked changes, so the back handler gets the same
    // callback across recompositions; this system-back path passes onBackClicked straight through,
    // without the analytics call that the top-bar icon makes.
    val onBackClickedState = remember(onBackClicked) { { onBackClicked() } }
    TrackedBackHandlerSimple(
        screenName = "Add Muted Words",
        onBack = onBackClickedState
    )
}

@Composable
private fun AddMuteTopBar(onBackClicked: () -> Unit) {
    val title = stringResource(StringRes.h9)

    screenTopBar(
        title = title,
        navigationIcon = { BackNavigationIcon(onBackClicked = onBackClicked) }
    )
}

@Composable
private fun BackNavigationIcon(onBackClicked: () -> Unit) {
    // A top-bar back tap logs an analytics back click for this screen before it calls
    // onBackClicked.
    val onBackClickedState = remember(onBackClicked) { { handleBackClick(onBackClicked) } }
    backNavigationIcon(onClick = onBackClickedState)
}

@Composable
private fun AddMuteSnackbarHost(snackbarHolder: SnackbarStateHolder) {
    showSnackbarHost(hostState = snackbarHolder)
}

@Composable
private fun AddMuteContent(
    focusManager: FocusManager,
    scope: CoroutineScope,
    snackbarHolder: SnackbarStateHolder,
    context: Context,
    muteWord: String,
    onSaveClicked: () -> Unit,
    word: MutableState<String>,
    minLength: Int,
    maxLength: Int,
    paddingValues: PaddingValues
) {
    val contentModifier = Modifier
        .fillMaxSize()
        .padding(paddingValues)
        .padding(16.dp)

    Column(
        modifier = contentModifier,
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start
    ) {
        introductionTitle(text = stringResource(StringRes.I9))

        AddMuteInputField(
            focusManager = focusManager,
            word = word
        )

        // The weighted spacer takes up the leftover height, which pushes the save button to the
        // bottom of the column.
        Spacer(modifier = Modifier.weight(1f))

        AddMuteSaveButton(
            scope = scope,
            snackbarHolder = snackbarHolder,
            context = context,
            muteWord = muteWord,
            onSaveClicked = onSaveClicked,
            word = word,
            minLength = minLength,
            maxLength = maxLength
        )
    }
}

@Composable
private fun AddMuteInputField(
    focusManager: FocusManager,
    word: MutableState<String>
) {
    val label = stringResource(StringRes.J9)
    // Done on the keyboard only clears focus, which dismisses the keyboard; it does not trigger a
    // save.
    val keyboardActions = KeyboardActions(onDone = { focusManager.clearFocus() })
    val keyboardOptions = KeyboardOptions(
        capitalization = KeyboardCapitalization.Sentences,
        imeAction = ImeAction.Done
    )
    val onValueChange = { newMuted: String -> updateMutedWord(word = word, newMuted = newMuted) }

    textField(
        value = getWord(word),
        onValueChange = onValueChange,
        modifier = Modifier.fillMaxWidth(),
        label = label,
        keyboardActions = keyboardActions,
        keyboardOptions = keyboardOptions
    )
}

@Composable
private fun AddMuteSaveButton(
    scope: CoroutineScope,
    snackbarHolder: SnackbarStateHolder,
    context: Context,
    muteWord: String,
    onSaveClicked: () -> Unit,
    word: MutableState<String>,
    minLength: Int,
    maxLength: Int
) {
    val buttonTitle = stringResource(StringRes.El)
    // The button is enabled for any non-empty plain-text word regardless of its length, so length
    // errors surface only through the snackbar after a tap.
    val enabled = getWord(word).isNotEmpty() && MutedContentTags.isPlainText(content = getWord(word))
    // minLength, maxLength and word are not remember keys, but word is the same state object held
    // by AddMuteScreen, so the lambda reads the current text at click time.
    val onSave = remember(
        scope,
        snackbarHolder,
        context,
        muteWord,
        onSaveClicked
    ) {
        { launchSaveWord(
            scope = scope,
            snackbarHolder = snackbarHolder,
            context = context,
            minLength = minLength,
            maxLength = maxLength,
            muteWord = muteWord,
            onSaveClicked = onSaveClicked,
            word = word
        ) }
    }

    primaryButton(
        text = buttonTitle,
        modifier = Modifier.fillMaxWidth(),
        enabled = enabled,
        onClick = onSave
    )
}

private fun handleBackClick(onBackClicked: () -> Unit) {
    AnalyticsManager.trackBackClick("Add Muted Words")
    onBackClicked()
}

private fun updateMutedWord(word: MutableState<String>, newMuted: String) {
    setWord(word = word, value = newMuted)
}

private fun launchSaveWord(
    scope: CoroutineScope,
    snackbarHolder: SnackbarStateHolder,
    context: Context,
    muteWord: String,
    onSaveClicked: () -> Unit,
    word: MutableState<String>,
    minLength: Int,
    maxLength: Int
) {
    // The checks run in order (empty, plain text, length), and each failure returns early, so
    // onSaveClicked is reached only once all three pass.
    scope.launch {
        val enteredWord = getWordFromState(word = word)
        if (enteredWord.isEmpty()) {
            val message = context.getString(StringRes.F9)
            snackbarHolder.showMessage(message = SnackbarMessage.Text(title = message))
            return@launch
        }

        // Words that fail the plain-text check are ignored without feedback
        if (!MutedContentTags.isPlainText(content = enteredWord)) {
            return@launch
        }

        // Both bounds are inclusive: with 3 and 20, lengths 3 through 20 pass, while 21 shows the
        // message formatted with both bounds.
        if (enteredWord.length < minLength || enteredWord.length > maxLength) {
            val message = context.getString(
                StringRes.K9,
                minLength,
                maxLength
            )
            snackbarHolder.showMessage(message = SnackbarMessage.Text(title = message))
            return@launch
        }

        // An empty original word means a new entry; otherwise the existing one is edited
        if (muteWord.isEmpty()) {
            // For a new word, the analytics event is logged, the word is added to MutedManager,
            // the addition is recorded with the WordList suborigin, and the user-property update
            // is scheduled before navigating away.
            AnalyticsManager.logEvent(
                "Add Muted Words Screen - Word Added",
                "Word" to enteredWord
            )
            MutedManager.addWord(word = enteredWord)
            MutedContentManager.logWordAdded(
                term = enteredWord,
                suborigin = MutedContentManager.MutedSuborigin.WordList
            )
            MutedContentManager.launchBlock(MutedContentManager::updateUserProperties)
            onSaveClicked()
            return@launch
        }

        AnalyticsManager.logEvent(
            "Add Muted Words Screen - Word Edited",
            "Word" to enteredWord
        )
        // An edit first looks for a muted item whose display text equals the original word, and
        // falls back to that word's position in mutedWords only when no item matches.
        val mutedItem = MutedManager.getMutedItems().firstOrNull { item ->
            item.toDisplayText() == muteWord
        }
        if (mutedItem != null) {
            MutedManager.updateMuted(
                word = enteredWord,
                mutedContent = mutedItem
            )
        } else {
            val index = MutedManager.mutedWords.indexOf(muteWord)
            // If the original word is found in neither place, nothing is replaced, but the
            // user-property update still runs and onSaveClicked is still called.
            if (index >= 0) {
                MutedManager.updateWord(
                    word = enteredWord,
                    index = index
                )
            }
        }
        MutedContentManager.launchBlock(MutedContentManager::updateUserProperties)
        onSaveClicked()
    }
}

/**
 * Reading word.value during composition makes the calling composable recompose whenever the text
 * changes.
 */
private fun getWord(word: MutableState<String>): String {
    return word.value
}

private fun setWord(word: MutableState<String>, value: String) {
    word.value = value
}

private fun getWordFromState(word: MutableState<String>): String {
    return getWord(word = word)
}
