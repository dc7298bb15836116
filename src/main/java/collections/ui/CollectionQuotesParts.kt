package collections.ui

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.collection.Pronouncer
import app.model.QuoteState
import app.model.fillPlaceholders
import app.model.isMemorizeCollection
import app.theme.AppTheme
import app.view.components.CollectionTab
import app.view.components.getDisplayText
import app.voice.quote.QuoteVoiceSource
import app.voice.quote.ResultState
import com.velmerel.managers.VoicePlayer
import com.velmerel.model.Collection
import com.velmerel.model.UserQuote
import resources.R

// The parts of the collection quotes screen (CollectionQuotesScreenKt) that exist nowhere else.

/** What a row of [QuoteTable] asks for, with the row's quote. */
sealed class QuoteTableAction {
    abstract val item: QuoteState

    /** Open the quote in the feed. */
    data class Read(override val item: QuoteState) : QuoteTableAction()

    /** Take the quote out of the list shown. */
    data class Remove(override val item: QuoteState) : QuoteTableAction()

    /** Add the quote to the favorites, or take it out. */
    data class Favorite(override val item: QuoteState) : QuoteTableAction()

    data class Share(override val item: QuoteState) : QuoteTableAction()

    /** Read the quote aloud. */
    data class Pronounce(override val item: QuoteState) : QuoteTableAction()
}

/**
 * The quotes of a list, one card each: a tap on the text reads the quote, and the icons below
 * like, pronounce (when a voice is available), share and remove it.
 */
@Composable
fun QuoteTable(
    quotes: List<QuoteState>,
    source: CollectionTab,
    modifier: Modifier = Modifier,
    onAction: (QuoteTableAction) -> Unit,
) {
    LazyColumn(modifier = modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        items(quotes) { item ->
            QuoteTableRow(item, source, onAction)
        }
    }
}

@Composable
private fun QuoteTableRow(item: QuoteState, source: CollectionTab, onAction: (QuoteTableAction) -> Unit) {
    val shape = AppTheme.shapes.card
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(shape)
            .background(AppTheme.colors.surface)
            .border(1.dp, AppTheme.colors.border, shape)
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Text(
            text = getDisplayText(item.quote),
            modifier = Modifier
                .fillMaxWidth()
                .clickable { onAction(QuoteTableAction.Read(item)) },
            color = AppTheme.colors.text,
            style = AppTheme.typography.body,
        )
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
            // The favorites tab lists favorites only, so its like icon is always full.
            val liked = item.isFavorite || source == CollectionTab.Favorites
            QuoteTableIcon(if (liked) R.drawable.ic_favorite_full_line else R.drawable.ic_favorites_line) {
                onAction(QuoteTableAction.Favorite(item))
            }
            if (item.speakerAvailable) {
                QuoteTableIcon(R.drawable.ic_speaker) { onAction(QuoteTableAction.Pronounce(item)) }
            }
            QuoteTableIcon(R.drawable.ic_share) { onAction(QuoteTableAction.Share(item)) }
            QuoteTableIcon(R.drawable.ic_delete) { onAction(QuoteTableAction.Remove(item)) }
        }
    }
}

@Composable
private fun QuoteTableIcon(icon: Int, onClick: () -> Unit) {
    IconButton(onClick = onClick) {
        Icon(
            painter = painterResource(icon),
            contentDescription = null,
            modifier = Modifier.size(22.dp),
            tint = AppTheme.colors.text,
        )
    }
}

/** The top bar's follow pill: "Following" while followed, else "Follow"; the caller's modifier handles the tap. */
@Composable
fun FollowButton(isFollowed: Boolean, modifier: Modifier = Modifier) {
    val shape = AppTheme.shapes.button
    Box(
        modifier = modifier
            .border(1.dp, AppTheme.colors.border, shape)
            .padding(horizontal = 12.dp, vertical = 6.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = stringResource(if (isFollowed) R.string.following else R.string.follow),
            color = AppTheme.colors.text,
            style = AppTheme.typography.button,
        )
    }
}

/**
 * A dialog with a [title] and two actions, each its label and action; [onShow] runs once when it
 * appears, and back or an outside tap call [onDismissRequest].
 */
@Composable
fun ConfirmationDialog(
    onDismissRequest: () -> Unit,
    title: String,
    onShow: () -> Unit,
    primaryAction: Pair<String, () -> Unit>,
    secondaryAction: Pair<String, () -> Unit>,
) {
    LaunchedEffect(Unit) { onShow() }
    AlertDialog(
        onDismissRequest = onDismissRequest,
        confirmButton = { TextButton(onClick = primaryAction.second) { Text(primaryAction.first) } },
        dismissButton = { TextButton(onClick = secondaryAction.second) { Text(secondaryAction.first) } },
        title = { Text(text = title, color = AppTheme.colors.textPrimary) },
    )
}

/** The "Want to memorize" collection can be neither renamed, edited nor deleted. */
fun Collection.isReadOnly(): Boolean = isMemorizeCollection(this)

/**
 * The quotes as they are shared: a name placeholder not stored yet is filled from [value]; one
 * quote out per quote in, in the same order.
 */
fun List<UserQuote>.translated(value: () -> String): List<UserQuote> = fillPlaceholders(value)

/**
 * Reads [quote] aloud and returns when done. A muted [volume] only shows a toast; the recorded
 * voice is played when voices are on, else text to speech speaks the quote.
 */
suspend fun speakQuote(context: Context, quote: UserQuote, volume: Int) {
    when {
        volume == 0 -> Toast.makeText(context, R.string.volume_muted, Toast.LENGTH_SHORT).show()
        VoicePlayer.isEnabled() -> QuoteVoiceSource().voiceFor(quote).collect { result ->
            if (result is ResultState.Error) {
                Toast.makeText(context, R.string.pronounce_error, Toast.LENGTH_SHORT).show()
            }
        }
        else -> Pronouncer().pronounce(quote, "Collection Quotes Screen")
    }
}
