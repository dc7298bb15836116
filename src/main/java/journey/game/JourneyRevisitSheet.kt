/*
 * Shows a saved Revisit result in a tall modal bottom sheet that switches between a score page and
 * a review page. A remembered SessionSection value picks which screen is drawn: the score screen's
 * review action sets it to Review, and the review screen's back action sets it back to Score. Both
 * screens close the sheet through onDismiss, while their viewing, tracking, retry and share
 * callbacks do nothing here.
 */
package journey.game

import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.journey.Revisit
import app.theme.AppTheme

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun JourneyRevisitSheet(
    result: Revisit,
    onDismiss: () -> Unit,
) {
    // skipPartiallyExpanded = true makes the sheet open straight to full expansion, with no
    // half-height stop.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // The page starts at Score each time the sheet enters composition, and remember keeps it
    // across recompositions.
    var sheetPage by remember { mutableStateOf(SessionSection.Score) }

    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        containerColor = AppTheme.colorScheme.background,
    ) {
        // Any section other than Review falls through to the score screen.
        when (sheetPage) {
            SessionSection.Review -> {
                ReviewScreen(
                    result = result,
                    bottomPadding = 0.dp,
                    onViewed = { /* ignore */ },
                    onTrack = { _, _ -> /* ignore */ },
                    onBack = { sheetPage = SessionSection.Score },
                    onFinish = onDismiss,
                    modifier = Modifier
                        .fillMaxWidth()
                        .fillMaxHeight(0.96f),
                )
            }

            else -> {
                JourneyScoreScreen(
                    result = result,
                    allowReview = true,
                    progress = 0f,
                    onViewed = { /* ignore */ },
                    onReview = { sheetPage = SessionSection.Review },
                    onTryAgain = { /* ignore */ },
                    onShare = { /* ignore */ },
                    onClose = onDismiss,
                    modifier = Modifier
                        .fillMaxWidth()
                        .fillMaxHeight(0.96f),
                )
            }
        }
    }
}
