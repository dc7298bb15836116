package app.view.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.R
import app.model.QuoteState
import app.theme.AppTheme

/**
 * The share, favourite and collection buttons of a quote shown outside a themed page (the quiz
 * answers), tinted with the text colour. The collection button is drawn only when
 * [showCollection] is true; the icons follow the quote's favourite and collection state.
 */
@Composable
fun QuoteActions(
    quoteState: QuoteState,
    onFavoriteClick: () -> Unit,
    onCollectionClick: () -> Unit,
    onShareClick: () -> Unit,
    showCollection: Boolean,
) {
    val tint = AppTheme.colors.textPrimary
    Row(
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        IconButton(onClick = onShareClick, modifier = Modifier.size(40.dp)) {
            Icon(painterResource(R.drawable.ic_share), "share", Modifier.size(24.dp), tint)
        }
        IconButton(onClick = onFavoriteClick, modifier = Modifier.size(40.dp)) {
            Icon(
                painterResource(if (quoteState.isFavorite) R.drawable.ic_bookmark_on else R.drawable.ic_bookmark_off),
                "favorite",
                Modifier.size(24.dp),
                tint
            )
        }
        if (showCollection) {
            IconButton(onClick = onCollectionClick, modifier = Modifier.size(40.dp)) {
                Icon(
                    painterResource(if (quoteState.isInCollection) R.drawable.ic_collection_added else R.drawable.ic_collection),
                    "collection",
                    Modifier.size(24.dp),
                    tint
                )
            }
        }
    }
}
