/*
 * Provides the shared visuals of practice sessions: card modifiers, the flashcard surface, and
 * bottom sheets that confirm leaving or report a chat error. The card modifier and the flashcard
 * surface both use CardShape, so the clip, fill, border and stamp outline follow the same 24 dp
 * corners. The two leave sheets pass the same four strings into the private ConfirmSheet and
 * differ only in their callback names. The chat error sheet repeats that layout with a single
 * button.
 */
package components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.resources.R
import app.theme.AppTheme
import app.view.components.PrimaryButton
import app.view.components.SecondaryButton

/**
 * This is the one shape used by every card here. If its radius changes, the 24 dp CornerRadius of
 * the stamp outline must change too, because that value is written out separately.
 */
private val CardShape = RoundedCornerShape(24.dp)

/** The rounded, bordered card background used by the practice result cards. */
fun Modifier.cardSurface(): Modifier = composed {
    // composed is needed because the AppTheme colours are read during composition. Clipping first
    // also cuts the card's content to the rounded corners.
    this
        .clip(CardShape)
        .background(AppTheme.colors.cardBackground, CardShape)
        .border(1.dp, AppTheme.colorScheme.border, CardShape)
}

/** Clickable without the ripple, for controls that animate on their own. */
fun Modifier.noRippleClickable(onClick: () -> Unit, enabled: Boolean = true): Modifier = composed {
    // The interaction source is remembered per call site, so it survives recomposition. indication
    // = null removes the ripple, and enabled = false still makes the element ignore taps.
    clickable(
        interactionSource = remember { MutableInteractionSource() },
        indication = null,
        enabled = enabled,
        onClick = onClick
    )
}

/**
 * One flashcard of the deck. The top card is raised with a shadow; while it is dragged, a border in
 * [stampColor] fades in with [stampOpacity] (0 to 1).
 */
@Composable
fun FlashcardVocabularySurface(
    isTopCard: Boolean,
    stampColor: Color,
    stampOpacity: Float,
    modifier: Modifier = Modifier,
    content: @Composable BoxScope.() -> Unit
) {
    // The shadow comes before the clip, so it is drawn outside the clipped area and stays visible.
    // The top card gets 8 dp of elevation and the cards beneath get 2 dp.
    Box(
        modifier = modifier
            .shadow(if (isTopCard) 8.dp else 2.dp, CardShape)
            .clip(CardShape)
            .background(AppTheme.colors.cardBackground, CardShape)
            .border(1.dp, AppTheme.colorScheme.border, CardShape)
            .drawWithContent {
                // Content is drawn first, so the stamp outline lies on top of the card's content
                // rather than under it.
                drawContent()
                // At opacity 0 no outline is drawn. At 0.5, for example, the stamp colour is drawn
                // at half alpha.
                if (stampOpacity > 0f) {
                    // The 4 dp stroke is centred on the edge of the bounds, so the clip earlier in
                    // the chain cuts off its outer half.
                    drawRoundRect(
                        color = stampColor.copy(alpha = stampOpacity),
                        cornerRadius = CornerRadius(24.dp.toPx()),
                        style = Stroke(width = 4.dp.toPx())
                    )
                }
            },
        content = content
    )
}

/** Asks before leaving a flashcards or quiz session; [onConfirm] leaves, [onDismiss] stays. */
@Composable
fun LeaveQuizSheet(onConfirm: () -> Unit, onDismiss: () -> Unit) {
    // Leaving needs explicit confirmation. Swiping the sheet away or tapping outside calls
    // onDismiss, the same as the cancel button.
    ConfirmSheet(
        title = stringResource(R.string.leave_session_title),
        message = stringResource(R.string.leave_session_message),
        confirm = stringResource(R.string.leave_session_confirm),
        cancel = stringResource(R.string.leave_session_cancel),
        onConfirm = onConfirm,
        onDismiss = onDismiss
    )
}

/** Asks before leaving the chat opened from [origin]. */
@Composable
fun LeaveChatBottomSheet(origin: String, onLeaveConfirm: () -> Unit, onDismiss: () -> Unit) {
    // Uses the same leave strings as LeaveQuizSheet, so the chat and session prompts read the
    // same.
    ConfirmSheet(
        title = stringResource(R.string.leave_session_title),
        message = stringResource(R.string.leave_session_message),
        confirm = stringResource(R.string.leave_session_confirm),
        cancel = stringResource(R.string.leave_session_cancel),
        onConfirm = onLeaveConfirm,
        onDismiss = onDismiss
    )
}

/** Shown when the chat could not answer; the only way on is a new chat ([onNewChat]). */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ChatErrorBottomSheet(origin: String, onNewChat: () -> Unit) {
    // Any dismissal also calls onNewChat, so the sheet cannot close without a new chat starting.
    // skipPartiallyExpanded opens the sheet at full height.
    ModalBottomSheet(
        onDismissRequest = onNewChat,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        containerColor = AppTheme.colorScheme.surface
    ) {
        // Matches the ConfirmSheet layout: 24 dp side and bottom margins, with 16 dp between the
        // texts and the button.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp)
                .padding(bottom = 24.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            Text(
                text = stringResource(R.string.something_went_wrong),
                modifier = Modifier.fillMaxWidth(),
                color = AppTheme.colorScheme.onSurface,
                textAlign = TextAlign.Center,
                style = AppTheme.typography.title
            )
            Text(
                text = stringResource(R.string.chat_error_message),
                modifier = Modifier.fillMaxWidth(),
                color = AppTheme.colorScheme.onSurface,
                textAlign = TextAlign.Center,
                style = AppTheme.typography.body
            )
            PrimaryButton(
                text = stringResource(R.string.chat_error_new_chat),
                modifier = Modifier.fillMaxWidth(),
                onClick = onNewChat
            )
        }
    }
}

/**
 * Holds the shared body of both leave sheets: a centred title and message, then confirm above
 * cancel, in a fully expanded sheet.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun ConfirmSheet(
    title: String,
    message: String,
    confirm: String,
    cancel: String,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit
) {
    // Dismissing the sheet and pressing cancel both call onDismiss, so callers handle a single
    // path for staying.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        containerColor = AppTheme.colorScheme.surface
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp)
                .padding(bottom = 24.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            Text(
                text = title,
                modifier = Modifier.fillMaxWidth(),
                color = AppTheme.colorScheme.onSurface,
                textAlign = TextAlign.Center,
                style = AppTheme.typography.title
            )
            Text(
                text = message,
                modifier = Modifier.fillMaxWidth(),
                color = AppTheme.colorScheme.onSurface,
                textAlign = TextAlign.Center,
                style = AppTheme.typography.body
            )
            PrimaryButton(text = confirm, modifier = Modifier.fillMaxWidth(), onClick = onConfirm)
            SecondaryButton(text = cancel, modifier = Modifier.fillMaxWidth(), onClick = onDismiss)
        }
    }
}
