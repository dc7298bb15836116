package components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Lock
import app.view.components.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
import app.view.components.ItemPosition
import app.view.components.TableCheck
import app.view.components.TopBar
import app.view.components.selectionChip

// The parts of the topics selector screen (app.tellario.TopicsSelectorScreen).

/** The confirm (check) button of a top bar; a tap calls [onClick]. */
@Composable
fun ConfirmButton(onClick: () -> Unit, modifier: Modifier = Modifier) {
    IconButton(onClick = onClick, modifier = modifier) {
        Icon(Icons.Filled.Check, contentDescription = null, tint = AppTheme.colorScheme.onBackground)
    }
}

/** A top bar with [title], its [actions] and [navigationIcon], and below it the [search] field. */
@Composable
fun SearchTopBar(
    title: String,
    actions: @Composable () -> Unit,
    navigationIcon: @Composable () -> Unit,
    search: @Composable () -> Unit,
) {
    Column(modifier = Modifier.fillMaxWidth()) {
        TopBar(title = title, navigationIcon = navigationIcon, actions = { actions() })
        search()
    }
}

/** The keyboard's search key calls [onSearch]: app.view.components.Search across the width. */
@Composable
fun SearchField(
    modifier: Modifier = Modifier,
    query: String,
    onSearch: () -> Unit,
    onQueryChange: (String) -> Unit,
) = Search(query, onQueryChange, modifier.fillMaxWidth(), onSearch)

/**
 * A topic row: the [title], a lock while [locked], and at the end the [check] mark; its corners
 * follow [position] in the group.
 */
@Composable
fun TopicTableCheck(
    title: String,
    onClick: () -> Unit,
    locked: Boolean,
    checked: Boolean,
    position: ItemPosition,
    check: @Composable () -> Unit,
) = TableCheck(
    title = title,
    onClick = onClick,
    checked = checked,
    position = position,
    selectionIcon = check,
    end = if (locked) {
        { Icon(Icons.Filled.Lock, contentDescription = null, modifier = Modifier.size(16.dp)) }
    } else null,
)

/**
 * The selection mark of a topic row, filled while [selected], faded while not [enabled], with an
 * optional [label] before it. With [clickable] false the row takes the taps.
 */
@Composable
fun topicCheck(
    selected: Boolean,
    modifier: Modifier = Modifier,
    clickable: Boolean = false,
    enabled: Boolean = true,
    label: String? = null,
    onClick: () -> Unit = {},
) {
    Row(
        modifier = modifier.alpha(if (enabled) 1f else 0.4f),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        if (label != null) {
            Text(text = label, style = AppTheme.typography.body, color = AppTheme.colorScheme.textPrimary)
        }
        if (clickable && enabled) {
            IconButton(onClick = onClick) { selectionChip(selected, Modifier.size(24.dp)) }
        } else {
            selectionChip(selected, Modifier.size(24.dp))
        }
    }
}
