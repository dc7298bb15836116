/*
 * Renders the user's own quotes from the view model's uiState and routes each action either to the
 * view model or to the caller. Search text, sort order, the follow toggle and removal go to the
 * view model, which publishes a new uiState and so redraws the screen; the screen keeps no state
 * of its own. Close, add, select and long press are left to the caller's callbacks. OwnQuoteRow
 * draws one entry and gets its three actions as lambdas already bound to that entry's quote.
 */
package app.menu.own

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.model.QuoteState
import com.velmerel.model.UserQuote

/**
 * The user's own quotes: close, follow (adds Own to the feed mix) and add actions, a search field,
 * the three sort orders and the list. A tap on a quote opens it for editing ([onQuoteSelected]), a
 * long press hands it to [onQuoteIgnored], and each can be removed. [quote] is the quote an add
 * screen has just saved; its arrival reloads the list.
 */
@Composable
fun OwnScreen(
    viewModel: OwnViewModel,
    quote: UserQuote?,
    onAdd: () -> Unit,
    onClose: () -> Unit,
    onQuoteSelected: (UserQuote) -> Unit,
    onQuoteIgnored: (UserQuote) -> Unit,
) {
    // collectAsState keeps this subscription for as long as the screen is shown, and each new
    // uiState recomposes the whole screen.
    val state by viewModel.uiState.collectAsState()

    // The effect is keyed on quote, so it reruns only when that value changes. A null quote, as
    // when the screen first opens, triggers no reload.
    LaunchedEffect(quote) {
        if (quote != null) viewModel.loadQuotesThen()
    }

    Column(modifier = Modifier.fillMaxSize()) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            TextButton(onClick = onClose) { Text("✕") }
            Row {
                // The icon comes from state.isFollowed, so it flips only once the view model
                // publishes the changed state, not on the tap itself.
                TextButton(onClick = { viewModel.toggleOwnCategory() }) {
                    Text(if (state.isFollowed) "✓" else "☆")
                }
                TextButton(onClick = onAdd) { Text("+") }
            }
        }
        // The field shows state.searchCriteria rather than local text, so each keystroke appears
        // only after viewModel.search writes it back into uiState.
        OutlinedTextField(
            value = state.searchCriteria,
            onValueChange = { viewModel.search(it) },
            singleLine = true,
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
        )
        Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp)) {
            // Newest first, oldest first, alphabetical.
            TextButton(onClick = { viewModel.sortQuotes(0) }) { Text("↓") }
            TextButton(onClick = { viewModel.sortQuotes(1) }) { Text("↑") }
            TextButton(onClick = { viewModel.sortQuotes(2) }) { Text("A–Z") }
        }
        when {
            // While isLoading is true, the spinner replaces the whole list.
            state.isLoading -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator()
            }
            else -> LazyColumn(modifier = Modifier.fillMaxSize()) {
                // Each row's lambdas capture that row's quoteState, so a tap, long press or
                // removal acts on the quote shown in that row.
                items(state.quotes) { quoteState ->
                    OwnQuoteRow(
                        quoteState,
                        onClick = { onQuoteSelected(quoteState.quote) },
                        onLongClick = { onQuoteIgnored(quoteState.quote) },
                        onRemove = { viewModel.removeQuote(quoteState.quote) },
                    )
                }
            }
        }
    }
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun OwnQuoteRow(quoteState: QuoteState, onClick: () -> Unit, onLongClick: () -> Unit, onRemove: () -> Unit) {
    Column(modifier = Modifier.fillMaxWidth()) {
        // combinedClickable comes before padding, so the whole padded row answers taps and long
        // presses, while the remove button handles its own clicks.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .combinedClickable(onClick = onClick, onLongClick = onLongClick)
                .padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) gives the text the width left over after the remove button, so a long
            // quote wraps instead of pushing the button off the row.
            Text(
                text = quoteState.quote.quote,
                style = MaterialTheme.typography.bodyLarge,
                modifier = Modifier.weight(1f),
            )
            TextButton(onClick = onRemove) { Text("−") }
        }
        HorizontalDivider()
    }
}
