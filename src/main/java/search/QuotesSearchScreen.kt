/*
 * Keeps the edited query in saveable state seeded from searchQuery, so it survives configuration
 * changes. The result list is derived from that query through produceState keyed on it. Each
 * keystroke changes the key, which cancels any search still running and starts a new one on the IO
 * dispatcher with the trimmed text. The last results stay on screen until the new search finishes.
 * Each row shows one match's quote text and reports taps, and both system back and the top bar
 * arrow call onDismiss.
 */
package search

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
import app.view.components.backNavigationIcon
import app.view.components.screenTopBar
import com.velmerel.managers.QuotesManager
import com.velmerel.model.UserQuote
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Searches the quotes for the typed text (starting from [searchQuery]) and lists the matches; a
 * tapped quote goes to [onQuoteSelected], back or the back arrow to [onDismiss].
 */
@Composable
fun QuotesSearchScreen(
    searchQuery: String,
    onQuoteSelected: (UserQuote) -> Unit,
    onDismiss: () -> Unit,
) {
    // rememberSaveable has no key here, so searchQuery only seeds the first value; a different
    // searchQuery passed later does not reset the typed text.
    var query by rememberSaveable { mutableStateOf(searchQuery) }
    // Searched off the main thread; a blank query lists nothing.
    val results by produceState(initialValue = emptyList<UserQuote>(), query) {
        // A query of only whitespace, such as "   ", counts as blank: the list empties and
        // QuotesManager is not called.
        value = if (query.isBlank()) {
            emptyList()
        } else {
            // The text is trimmed for the search, so "  love " searches "love", while the field
            // keeps the spaces as typed.
            withContext(Dispatchers.IO) { QuotesManager.searchQuotes(query.trim()) }
        }
    }

    // While this screen is composed, system back calls onDismiss instead of the default back
    // handling.
    BackHandler(onBack = onDismiss)

    Scaffold(
        topBar = { screenTopBar(title = "", navigationIcon = { backNavigationIcon(onClick = onDismiss) }) },
        containerColor = AppTheme.colors.background,
    ) { padding ->
        Column(
            modifier = Modifier
                .padding(padding)
                .fillMaxSize()
        ) {
            // Every edit writes query, which restarts the produceState search above.
            TextField(
                value = query,
                onValueChange = { query = it },
                singleLine = true,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 8.dp),
            )
            LazyColumn(modifier = Modifier.fillMaxSize()) {
                // The items have no key, so rows are tracked by their position in results.
                items(results) { quote ->
                    // The stored text may end in " %% <date>"; only the quote part is listed.
                    Text(
                        text = quote.quote.split(" %% ").first(),
                        style = AppTheme.typography.body1,
                        color = AppTheme.colors.textPrimary,
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { onQuoteSelected(quote) }
                            .padding(horizontal = 16.dp, vertical = 12.dp),
                    )
                    // A divider follows every row, including the last one.
                    HorizontalDivider(color = AppTheme.colors.divider)
                }
            }
        }
    }
}
