/*
 * Lets the user write a personal quote with an optional author, either as a new entry or as an
 * edit of an existing UserQuote, and then saves it. The composable fills its fields by parsing the
 * quote it is given and keeps the edited text in remembered state. The save button passes both
 * strings to saveQuote, which turns down blank text with a snackbar and joins text and author into
 * one stored string. saveQuote then either replaces the existing quote in the stores that hold it
 * or creates a new one, and reports the result through onSaveClicked.
 */
package app.menu.own

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.unit.dp
import app.auth.LoginPreferences
import com.velmerel.managers.CollectionsManager
import app.content.contentTypeStringRes
import app.resources.R
import app.theme.AppTheme
import app.view.components.AppSnackbarHost
import practice.ui.SectionTitle
import app.view.components.TrackScreenViewed
import app.view.components.TrackedBackHandlerSimple
import app.view.components.backNavigationIcon
import app.view.components.primaryButton
import app.view.components.screenTopBar
import app.view.components.textField
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.FavoritesManager
import com.velmerel.managers.RaltaTorManager
import com.velmerel.managers.QuoteHelper
import com.velmerel.managers.SnackbarMessage
import com.velmerel.managers.SnackbarStateHolder
import com.velmerel.model.UserQuote
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * A null quote opens the screen for a new entry. A non-null quote is edited, and its updated copy
 * is what reaches onSaveClicked.
 */
@Composable
fun AddOwnScreen(
    quote: UserQuote?,
    onBackClicked: () -> Unit,
    onSaveClicked: (UserQuote) -> Unit
) {
    val context = LocalContext.current
    val focusManager = LocalFocusManager.current
    val scope = rememberCoroutineScope()

    // The holder is remembered so the snackbar state survives recomposition, and saveQuote posts
    // its error message through it.
    val snackbarStateHolder = remember { SnackbarStateHolder(SnackbarHostState()) }

    // Keyed on quote, so the parse runs again only when a different quote is passed. With a null
    // quote this yields null and both fields start empty.
    val parsedQuote = remember(quote) {
        quote?.let {
            QuoteHelper.parseQuote(1, it.quote, false)
        }
    }

    // Keyed on parsedQuote, so typed text resets when the source quote changes but is kept across
    // ordinary recompositions.
    var quoteText by remember(parsedQuote) {
        mutableStateOf(
            parsedQuote?.text.orEmpty()
        )
    }

    // The parsed author keeps a leading dash, which is dropped for editing. For example,
    // "-Unknown" shows as "Unknown", and saveQuote puts the dash back.
    var authorText by remember(parsedQuote) {
        mutableStateOf(
            parsedQuote
                ?.author
                ?.removePrefix("-")
                .orEmpty()
        )
    }

    // The top-bar back icon and the system back handler both call this, so both close the screen
    // the same way.
    fun onClose() {
        onBackClicked.invoke()
    }

    TrackScreenViewed("Add Own Quotes Screen - Viewed")
    TrackScreenViewed("Add Your Own Screen - Viewed")

    Scaffold(
        topBar = {
            screenTopBar(
                title = stringResource(R.string.add_your_own),
                navigationIcon = {
                    backNavigationIcon {
                        // Only the icon tap logs this close event here; the system back path
                        // passes the screen name to TrackedBackHandlerSimple instead.
                        AnalyticsManager.trackCloseButtonTapped("Add Your Own Screen")
                        onClose()
                    }
                }
            )
        },
        snackbarHost = {
            AppSnackbarHost(snackbarStateHolder)
        },
        containerColor = AppTheme.colorScheme.background
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // The title's placeholder gets the content type name in lowercase. The same resource,
            // with its first letter capitalized, labels the text field below.
            SectionTitle(
                stringResource(
                    R.string.add_own_quote_title,
                    stringResource(contentTypeStringRes(false)).lowercase(Locale.ROOT)
                )
            )

            textField(
                value = quoteText,
                onValueChange = { quoteText = it },
                modifier = Modifier.fillMaxWidth(),
                label = stringResource(contentTypeStringRes(false)).replaceFirstChar { it.uppercase(Locale.ROOT) },
                keyboardActions = KeyboardActions(onDone = { focusManager.clearFocus() }),
                keyboardOptions = KeyboardOptions(
                    capitalization = KeyboardCapitalization.Sentences,
                    imeAction = ImeAction.Done
                )
            )

            // The author field is only shown when this build's app list includes "facts"
            if (listOf("motivation", "biblewidgets").contains("facts")) {
                textField(
                    value = authorText,
                    onValueChange = { authorText = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = stringResource(R.string.result_info_author_label),
                    keyboardActions = KeyboardActions(onDone = { focusManager.clearFocus() }),
                    keyboardOptions = KeyboardOptions(
                        capitalization = KeyboardCapitalization.Sentences,
                        imeAction = ImeAction.Done
                    )
                )
            }

            // The weighted spacer takes up the leftover height, which pushes the save button to
            // the bottom of the column.
            Spacer(modifier = Modifier.weight(1f))

            // The field values are read when the button is clicked. Validation happens in
            // saveQuote, so the button itself is never disabled.
            primaryButton(
                onClick = {
                    saveQuote(
                        quoteText = quoteText,
                        authorText = authorText,
                        quote = quote,
                        scope = scope,
                        snackbarStateHolder = snackbarStateHolder,
                        context = context,
                        onSaveClicked = onSaveClicked
                    )
                },
                text = stringResource(R.string.quote_save_quote),
                modifier = Modifier
                    .fillMaxWidth()
            )
        }
    }

    TrackedBackHandlerSimple("Add Your Own Screen", ::onClose)
}

/**
 * Does all of the saving work that follows the click.
 */
private fun saveQuote(
    quoteText: String,
    authorText: String,
    quote: UserQuote?,
    scope: kotlinx.coroutines.CoroutineScope,
    snackbarStateHolder: SnackbarStateHolder,
    context: android.content.Context,
    onSaveClicked: (UserQuote) -> Unit
) {
    // Whitespace-only text counts as blank. In that case nothing is stored and onSaveClicked is
    // not called.
    if (quoteText.isBlank()) {
        scope.launch {
            snackbarStateHolder.showMessage(
                SnackbarMessage.Text(context.getString(R.string.add_quote_error_empty_quote))
            )
        }
        return
    }

    // Text and author become a single string. "Be kind" with author "Unknown" is stored as "Be
    // kind @ -Unknown", and a blank author leaves just "Be kind". The author is appended exactly
    // as typed.
    val quoteFormatted = buildString {
        append(quoteText)
        if (authorText.isNotBlank()) {
            append(" @ -$authorText")
        }
    }

    // The logged value is the full combined string, so it includes the author.
    AnalyticsManager.logParams(
        "Add Your Own Screen - Quote Added",
        "Quote" to quoteFormatted
    )

    if (quote != null) {
        // copy keeps the original id and every other field; only the quote text changes.
        val updatedQuote = quote.copy(quote = quoteFormatted)
        if(LoginPreferences.isUsingSupabase){
            runBlocking {
                RaltaTorManager.update(updatedQuote)
            }
        } else {
            // The else-if means a quote that is a favorite is updated only in favorites, and
            // collections are checked only when it is not a favorite.
            if(FavoritesManager.isFavorite(quote)){
                FavoritesManager.removeFavorite(quote)
                FavoritesManager.saveFavorite(updatedQuote)
            }else if(CollectionsManager.containsQuote(quote)){
                // Each collection holding the quote gets the edited copy in its place.
                CollectionsManager.findCollectionsWithQuote(quote).forEach {
                    // The collection with the old quote removed and the updated copy added is
                    // built first, and then handed to updateCollection.
                    CollectionsManager.updateCollection(it.remove(quote).plusQuote(updatedQuote))
                }
            }
            // Removing and then adding replaces the old entry with the updated copy, whichever of
            // the branches above ran.
            RaltaTorManager.removeQuote(quote)
            RaltaTorManager.addQuote(updatedQuote)
        }

        // Called after the stores are updated, on both storage paths.
        onSaveClicked(updatedQuote)
    } else {
        // A random UUID gives each new quote its own id. A new quote goes only to RaltaTorManager,
        // never to favorites or collections.
        val newQuote = UserQuote(
            quote = quoteFormatted,
            id = UUID.randomUUID().toString()
        )
        RaltaTorManager.addQuote(newQuote)
        onSaveClicked(newQuote)
    }
}
