/*
 * Draws the favorites screen from the view model's state flow and sends every input back to the
 * view model. The header closes the screen or toggles follow, a search field and three sort
 * buttons pass input along, and the body shows a spinner, an empty state or the list. Each row's
 * remove button calls deleteQuote with that row's state. The screen holds no state of its own; it
 * only redraws what the view model publishes.
 */
package app.favorites3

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
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.model.QuoteState

/**
 * The favorite quotes: a search field, the three sort orders, the list (each quote can be
 * removed), and a follow toggle that adds Favorites to the feed mix. [onClose] leaves the screen;
 * [onBack] is the system back action.
 */
@Composable
fun FavoritesScreen(
    viewModel: FavoritesViewModel,
    onClose: () -> Unit,
    onBack: () -> Unit,
) {
    // Recomposes on each emission; the flow may hold null.
    val state by viewModel.getUiState().collectAsState()
    // A null state is drawn as a default FavoritesState, so the fields below need no null checks.
    val current = state ?: FavoritesState()

    // While composed, system back runs onBack rather than the ✕ button's onClose.
    androidx.activity.compose.BackHandler(onBack = onBack)

    Column(modifier = Modifier.fillMaxSize()) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            TextButton(onClick = onClose) { Text("✕") }
            TextButton(onClick = FollowUpdateFunction(viewModel)) {
                // ✓ when followed, + otherwise, read from the current state.
                Text(if (current.isFollowed) "✓" else "+")
            }
        }
        // The shown text comes from state, so a keystroke appears only once search has updated
        // criteria.
        OutlinedTextField(
            value = current.criteria,
            onValueChange = { viewModel.search(it) },
            singleLine = true,
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
        )
        Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp)) {
            // Sort modes are passed as the numbers 0, 1 and 2.
            TextButton(onClick = { viewModel.setSortMode(0) }, content = FavoritesScreenComposables.buttonLabelA)
            TextButton(onClick = { viewModel.setSortMode(1) }, content = FavoritesScreenComposables.buttonLabelB)
            TextButton(onClick = { viewModel.setSortMode(2) }, content = FavoritesScreenComposables.buttonLabelC)
        }
        when {
            // Loading is checked first, so the spinner hides the list even when quotes are
            // present.
            current.isLoading -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator()
            }
            current.quotes.isEmpty() -> Box(Modifier.fillMaxSize().padding(24.dp), contentAlignment = Alignment.Center) {
                FavoritesScreenComposables.emptyStateLambda()
            }
            else -> LazyColumn(modifier = Modifier.fillMaxSize()) {
                // Each remove lambda captures its own row's quoteState.
                items(current.quotes) { quoteState -> FavoriteRow(quoteState) { viewModel.deleteQuote(quoteState) } }
            }
        }
    }
}

@Composable
private fun FavoriteRow(quoteState: QuoteState, onRemove: () -> Unit) {
    Column(modifier = Modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) gives the text the remaining width, keeping the remove button at the end.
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
