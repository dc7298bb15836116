package app.view.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.QuoteHelper
import com.velmerel.managers.SettingsManager
import app.R
import app.model.AdFormat
import app.quote.model.ThemeDetail
import app.quote.model.fontColor
import app.lanbetec.QuotePageState

@Composable
fun QuoteActions(
    quotePageState: QuotePageState,
    modifier: Modifier = Modifier,
    favoritePopupState: AlignedPopupState? = null,
    sharePopupState: AlignedPopupState? = null,
    collectionPopupState: AlignedPopupState? = null,
    informationPopupState: AlignedPopupState? = null,
    tint: Color = Color.White,
    onFavoriteClick: () -> Unit,
    onCollectionClick: () -> Unit,
    onShareClick: () -> Unit,
    onInformationClick: () -> Unit,
    favoriteToggle: FavoriteToggle? = null,
    feedTracker: ((FeedEvent) -> Unit)? = null,
) {
    // Build flavor of the app
    val widgetFlavor: String = "facts"
    // Both icons are chosen from the page state on each recomposition, so toggling the state swaps
    // the drawable.
    val favoriteIcon = if (quotePageState.isFavorite) {
        painterResource(R.drawable.ic_bookmark_on)
    } else {
        painterResource(R.drawable.ic_bookmark_off)
    }
    val collectionIcon = if (quotePageState.isInCollection) {
        painterResource(R.drawable.ic_collection_added)
    } else {
        painterResource(R.drawable.ic_collection)
    }

    // fillMaxWidth comes first, so the caller's modifier is chained after the full-width
    // constraint and can only refine it.
    Row(
        modifier = Modifier.fillMaxWidth().then(modifier),
        horizontalArrangement = Arrangement.spacedBy(30.dp, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The info button appears only for the facts, vocabulary and silbo flavors. With the
        // flavor fixed to "facts", the inner check below decides it.
        if (listOf("facts", "vocabulary", "silbo").contains(widgetFlavor)) {
            // The information button needs extra quote info, except for the vocabulary flavors
            if (QuoteHelper.formatQuote(quotePageState.quote.quote) != null ||
                listOf("vocabulary", "silbo").contains(widgetFlavor)
            ) {
                // The tooltip wrapper is used only when the flavor is vocabulary or silbo and a
                // popup state was supplied. Otherwise the same button is drawn without one,
                // keeping the "main.action.more-info" tag so tests find it either way.
                if (listOf("vocabulary", "silbo").contains(widgetFlavor) && informationPopupState != null) {
                    AlignedPopup(
                        state = informationPopupState,
                        content = {
                            IconButton(
                                onClick = onInformationClick,
                                modifier = Modifier
                                    .size(48.dp)
                                    .testTag("main.action.more-info")
                            ) {
                                // A 36dp icon centred in a 48dp button leaves 6dp on each side
                                // while keeping a 48dp touch target.
                                Icon(
                                    painter = painterResource(R.drawable.ic_more_info),
                                    contentDescription = "Icon",
                                    modifier = Modifier.size(36.dp),
                                    tint = tint
                                )
                            }
                        },
                        popupContent = { Text(text = stringResource(R.string.tooltip_more_info)) }
                    )
                } else {
                    IconButton(
                        onClick = onInformationClick,
                        modifier = Modifier
                            .size(48.dp)
                            .testTag("main.action.more-info")
                    ) {
                        Icon(
                            painter = painterResource(R.drawable.ic_more_info),
                            contentDescription = "Icon",
                            modifier = Modifier.size(36.dp),
                            tint = tint
                        )
                    }
                }
            }
        }

        AlignedPopup(
            state = sharePopupState,
            content = {
                IconButton(onClick = onShareClick, modifier = Modifier.size(48.dp)) {
                    Icon(
                        painter = painterResource(R.drawable.ic_share),
                        contentDescription = "share",
                        modifier = Modifier.size(36.dp),
                        tint = tint
                    )
                }
            },
            popupContent = { Text(text = stringResource(R.string.tooltip_share)) }
        )

        // The favorite button receives feedTracker so it can report feed events itself, unlike the
        // share and info buttons.
        AlignedPopup(
            state = favoritePopupState,
            content = {
                FavoriteActionButton(
                    favoriteToggle = favoriteToggle,
                    tint = tint,
                    onClick = onFavoriteClick,
                    onFeedEvent = feedTracker,
                    icon = favoriteIcon
                )
            },
            popupContent = { Text(text = stringResource(R.string.tooltip_favorite)) }
        )

        // The collection button is shown only for the vocabulary and silbo flavors. Its icon
        // reflects quotePageState.isInCollection.
        if (listOf("vocabulary", "silbo").contains(widgetFlavor)) {
            AlignedPopup(
                state = collectionPopupState,
                content = {
                    IconButton(onClick = onCollectionClick, modifier = Modifier.size(48.dp)) {
                        Icon(
                            painter = collectionIcon,
                            contentDescription = "collection",
                            modifier = Modifier.size(36.dp),
                            tint = tint
                        )
                    }
                },
                popupContent = { Text(text = stringResource(R.string.tooltip_collection)) }
            )
        }
    }
}

/**
 * Picks the event type from the flavor. With "facts", feedTracker always receives a FactsEvent.
 */
private fun dispatchQuoteEvent(feedTracker: (FeedEvent) -> Unit, quotePageState: QuotePageState) {
    // Build flavor of the app
    val widgetFlavor: String = "facts"
    // Assigned exactly once in each branch before being passed to the tracker.
    val ev: FeedEvent
    if (listOf("vocabulary", "silbo").contains(widgetFlavor)) {
        ev = FeedEvent.VocabularyEvent(quotePageState)
    } else {
        ev = FeedEvent.FactsEvent(quotePageState)
    }
    feedTracker(ev)
}

private fun onMoreInformationTooltipViewed() {
    AnalyticsManager.trackMainScreenEvent(AnalyticsManager.MainScreenEvents.moreInformationTooltipViewed)
}

private fun onQuoteShared() {
    AnalyticsManager.trackMainScreenEvent(AnalyticsManager.MainScreenEvents.quoteShared)
}

/**
 * Despite the name, this logs likeTooltipViewed and stores the current epoch time in milliseconds
 * as the last info-icon interaction.
 */
private fun pagerIndexChanged() {
    AnalyticsManager.trackMainScreenEvent(AnalyticsManager.MainScreenEvents.likeTooltipViewed)
    SettingsManager.setLastInfoIconInteraction(System.currentTimeMillis())
}

/**
 * Reduced variant with no tooltips or flavor checks. Tint comes from the theme, and the caller's
 * modifier is used as-is without fillMaxWidth.
 */
@Composable
fun QuoteActionsLite(
    theme: ThemeDetail,
    isFavorite: Boolean,
    onFavoriteClick: () -> Unit,
    onShareClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The theme font color needs a Context to resolve into a Compose Color.
    val context = LocalContext.current
    val favoriteIcon = if (isFavorite) {
        painterResource(R.drawable.ic_bookmark_on)
    } else {
        painterResource(R.drawable.ic_bookmark_off)
    }

    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(36.dp, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Share comes before favorite, the same order as in QuoteActions.
        IconButton(onClick = onShareClick, modifier = Modifier.size(48.dp)) {
            Icon(
                painter = painterResource(R.drawable.ic_share),
                contentDescription = "share",
                modifier = Modifier.size(36.dp),
                tint = theme.fontColor().toColor(context)
            )
        }
        IconButton(onClick = onFavoriteClick, modifier = Modifier.size(48.dp)) {
            Icon(
                painter = favoriteIcon,
                contentDescription = "favorite",
                modifier = Modifier.size(36.dp),
                tint = theme.fontColor().toColor(context)
            )
        }
    }
}

private fun getQuoteSource(state: MutableState<AdFormat>): AdFormat = state.value

/**
 * Writing value triggers recomposition of any reader of this state.
 */
private inline fun writeQuoteState(value: MutableState<AdFormat>, newValue: AdFormat) {
    value.value = newValue
}
