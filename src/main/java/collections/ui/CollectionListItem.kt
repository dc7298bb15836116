/*
 * Draws one tappable row of the collections list as a rounded surface card in the app theme. The
 * title takes the free width and the quote count sits at the end.
 */
package collections.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
import com.velmerel.model.Collection

/** One row of the collections list: the collection's title and how many quotes it holds. */
@Composable
fun CollectionListItem(collection: Collection, onClick: () -> Unit) {
    // Read here because Collection.title needs a Context to produce its text.
    val context = LocalContext.current
    // clip comes before background and clickable, so both the fill and the tap ripple follow the
    // 16dp corners. padding comes last, so the whole card, padding included, takes taps.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(AppTheme.colorScheme.surface)
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // weight(1f) gives the title all width the count leaves, which pushes the count to the
        // row's end.
        Text(
            text = collection.title(context),
            modifier = Modifier.weight(1f),
            style = AppTheme.typography.body,
            color = AppTheme.colorScheme.textPrimary,
        )
        Text(
            text = collection.count().toString(),
            style = AppTheme.typography.body,
            color = AppTheme.colorScheme.textSecondary,
        )
    }
}
