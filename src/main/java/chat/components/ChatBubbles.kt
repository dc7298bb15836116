/*
 * Renders chat messages as bubbles drawn with ChatGlass.glassModifier: a right-aligned bubble for
 * the user's plain text, and a left-aligned assistant bubble that can add a quote and an action
 * row. AssistantBubble works out from the message's quote, author and share text which buttons to
 * show. It passes the selection flags and callbacks down to AssistantActionRow, which keeps no
 * state of its own. MessageEntryAnimation can wrap any content and plays a one-time spring
 * entrance when that content first enters composition.
 */
package chat.components

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.R
import app.chat.ChatMessage
import app.chat.ReplyStyle
import app.chat.quoteWithAuthor
import app.chat.shareText
import app.theme.AppTheme

@Composable
fun UserBubble(message: ChatMessage) {
    val textColor = AppTheme.colorScheme.textPrimary
    // Only the bottom-end corner is tight at 4dp, so the bubble's tail sits on the right, the side
    // it is aligned to.
    val bubbleShape = RoundedCornerShape(
        topStart = 24.dp,
        topEnd = 24.dp,
        bottomStart = 24.dp,
        bottomEnd = 4.dp
    )

    // The 64dp start padding against 16dp at the end keeps user bubbles off the left side, and
    // CenterEnd pushes the inner box to the right.
    Box(
        modifier = Modifier.fillMaxWidth()
            .padding(start = 64.dp, top = 4.dp, end = 16.dp, bottom = 4.dp),
        contentAlignment = Alignment.CenterEnd
    ) {
        Box(
            modifier = ChatGlass
                .glassModifier(bubbleShape, AppTheme.colorScheme.glassSurface)
                .widthIn(max = 280.dp)
                .padding(16.dp),
            contentAlignment = Alignment.TopStart
        ){
            Text(
                text = message.text.orEmpty(),
                color = textColor,
                style = AppTheme.typography.body
            )
        }
    }
}

@Composable
fun AssistantBubble(
    message: ChatMessage,
    isFavorite: Boolean,
    isSaved: Boolean,
    onFavorite: () -> Unit = {},
    onSave: () -> Unit = {},
    onShare: () -> Unit = {}
) {
    val textColor = AppTheme.colorScheme.textPrimary
    val bubbleShape = RoundedCornerShape(
        topStart = 24.dp,
        topEnd = 24.dp,
        bottomStart = 4.dp,
        bottomEnd = 24.dp
    )

    // A when with no else must cover every ReplyStyle, so a new style will not compile until it
    // gets a value here. The value is used only as the gap above the quote, not as the bubble's
    // padding.
    val paddingValue = when (message.contentType) {
        ReplyStyle.VERSE,
        ReplyStyle.PRAYER -> 24.dp
        ReplyStyle.EXPLANATION,
        ReplyStyle.GUIDANCE,
        ReplyStyle.PLAIN -> 12.dp
    }
    val quoteText = message.quote
    val quoteWithAuthor = message.quoteWithAuthor
    val shareText = message.shareText()
    val author = message.author
    // Any one of the three being non-null shows the row, so an author alone is enough even when no
    // button ends up visible.
    val hasActions = author != null || quoteWithAuthor != null || shareText != null

    Box(
        modifier = Modifier.fillMaxWidth()
            .padding(start = 16.dp, top = 4.dp, end = 64.dp, bottom = 4.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = ChatGlass
                .glassModifier(bubbleShape, AppTheme.colorScheme.glassSurface)
                .padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            val messageText = message.text
            // Null, empty and whitespace-only text are all skipped, so a quote-only reply starts
            // straight with its gap and quote.
            if (!messageText.isNullOrBlank()) {
                Text(
                    text = messageText,
                    color = textColor,
                    style = AppTheme.typography.body
                )
            }

            if (!quoteText.isNullOrBlank()) {
                // The gap is 24dp for VERSE and PRAYER and 12dp for the other styles.
                Spacer(modifier = Modifier.height(paddingValue))
                Text(
                    text = if (author.isNullOrBlank()) quoteText else "\"$quoteText\"",
                    color = textColor,
                    style = AppTheme.typography.quote
                )
            }

            if (hasActions) {
                Spacer(modifier = Modifier.height(12.dp))
                // Favorite and save both depend on quoteWithAuthor, and share depends on
                // shareText. Clicks only call back, so the icons change only when the caller
                // passes new isFavorite or isSaved values.
                AssistantActionRow(
                    label = author,
                    showFavorite = quoteWithAuthor != null,
                    showSave = quoteWithAuthor != null,
                    showShare = shareText != null,
                    favoriteSelected = isFavorite,
                    saveSelected = isSaved,
                    tint = textColor,
                    onFavorite = onFavorite,
                    onSave = onSave,
                    onShare = onShare
                )
            }
        }
    }
}

@Composable
private fun AssistantActionRow(
    label: String?,
    showFavorite: Boolean,
    showSave: Boolean,
    showShare: Boolean,
    favoriteSelected: Boolean,
    saveSelected: Boolean,
    tint: Color,
    onFavorite: () -> Unit,
    onSave: () -> Unit,
    onShare: () -> Unit
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (!label.isNullOrBlank()) {
            // The label has a hyphen with no space before it, and its alpha is 80% of the tint's,
            // so a fully opaque tint gives 0.8.
            Text(
                text = "-$label",
                color = tint.copy(alpha = tint.alpha * 0.8f),
                style = AppTheme.typography.caption
            )
        }
        // The weighted spacer takes up all the leftover width, so the buttons stay at the end even
        // when there is no label.
        Spacer(modifier = Modifier.weight(1f))
        if (showFavorite) {
            IconButton(
                onClick = onFavorite,
                modifier = Modifier.size(32.dp)
            ) {
                // The flag only picks the drawable; each button keeps the same 32dp touch target
                // and 24dp icon in both states.
                val resource = if (favoriteSelected) R.drawable.liked else R.drawable.like
                Icon(
                    painter = painterResource(resource),
                    contentDescription = "Favorite",
                    modifier = Modifier.size(24.dp),
                    tint = tint
                )
            }
        }
        if (showSave) {
            IconButton(
                onClick = onSave,
                modifier = Modifier.size(32.dp)
            ) {
                val resource = if (saveSelected) R.drawable.save_filled else R.drawable.save
                Icon(
                    painter = painterResource(resource),
                    contentDescription = "Save to collection",
                    modifier = Modifier.size(24.dp),
                    tint = tint
                )
            }
        }
        // Share has no selected state and always uses the same icon.
        if (showShare) {
            IconButton(
                onClick = onShare,
                modifier = Modifier.size(32.dp)
            ) {
                Icon(
                    painter = painterResource(R.drawable.share),
                    contentDescription = "Share",
                    modifier = Modifier.size(24.dp),
                    tint = tint
                )
            }
        }
    }
}

// Fades, slides, scales and un-blurs the content in once, on first composition.
@Composable
internal fun MessageEntryAnimation(content: @Composable () -> Unit) {
    // Starting false makes the first frame use the hidden values. remember keeps the flag true
    // across recompositions, but leaving composition and coming back resets it and replays the
    // entrance.
    var visible by remember { mutableStateOf(false) }

    // A stiffness of 50 makes the motion settle slowly, and a damping ratio below 1 allows a
    // slight overshoot, such as scale briefly passing 1.
    val enterSpring = spring<Float>(dampingRatio = 0.82f, stiffness = 50f)

    val opacity by animateFloatAsState(
        targetValue = if (visible) 1f else 0f,
        animationSpec = enterSpring,
        label = "msg-opacity"
    )
    // translationY is in pixels, so the content starts 4 pixels low, not 4dp.
    val offset by animateFloatAsState(
        targetValue = if (visible) 0f else 4f,
        animationSpec = enterSpring,
        label = "msg-translate"
    )
    val scale by animateFloatAsState(
        targetValue = if (visible) 1f else 0.98f,
        animationSpec = enterSpring,
        label = "msg-scale"
    )
    // Dp needs its own spring type, and the 0.5dp threshold lets the blur count as finished once
    // it is within half a dp of zero.
    val blurInput by animateDpAsState(
        targetValue = if (visible) 0.dp else 6.dp,
        animationSpec = spring(dampingRatio = 0.82f, stiffness = 50f, visibilityThreshold = 0.5.dp),
        label = "msg-blur"
    )

    // With a Unit key this runs once for each entry into composition. Flipping the flag after the
    // first frame starts all four animations together.
    LaunchedEffect(Unit) { visible = true }

    // graphicsLayer applies alpha, translation and scale at draw time without changing layout, and
    // the scale pivots on the centre by default.
    Box(
        modifier = Modifier
            .graphicsLayer {
                this.alpha = opacity
                translationY = offset
                this.scaleX = scale
                this.scaleY = scale
            }
            .blur(radius = blurInput),
        contentAlignment = Alignment.TopStart
    ) { content() }
}
