/*
 * Renders one review row with AnswerItem and gives it three Boolean callbacks for favorite,
 * collection and share. Each callback object holds the row and the screen dependencies it needs.
 * Each one is remembered per row, so recomposition reuses it until one of its listed keys changes.
 */
package journey.game

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import com.velmerel.managers.SnackbarStateHolder
import com.velmerel.model.UserQuote
import kotlinx.coroutines.CoroutineScope
import app.quiz.review.AnswerItem

internal class ListItemContent(
    private val onTrack: (String, UserQuote?) -> Unit,
    private val scope: CoroutineScope,
    private val messages: SnackbarStateHolder,
    private val context: Context,
    private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val viewedCount: MutableIntState,
) {
    @Composable
    fun ItemContent(row: ReviewRow) {
        val correctRow = row.correct
        val pickedRow = row.picked
        val success = row.isSuccess
        // viewedCount is not a remember key; it is the one state object remembered by the screen,
        // so a reused listener still bumps the same counter.
        val onFavorite =
            remember(row, onTrack, scope) {
                FavoriteTouchListener(
                    row,
                    onTrack,
                    scope,
                    viewedCount,
                )
            }
        val onCollection =
            remember(scope, onTrack, messages, context, launcher, row) {
                CollectionEditListener(
                    row,
                    scope,
                    onTrack,
                    messages,
                    context,
                    launcher,
                    viewedCount,
                )
            }
        // Sharing changes no flags, so this listener needs no scope, tracker or counter.
        val onShare =
            remember(row, context) {
                ShareQuoteListener(
                    row,
                    context,
                )
            }
        // Each of the three listeners maps true to the picked quote and false to the correct one,
        // so AnswerItem's Boolean chooses which quote is acted on.
        AnswerItem(
            correctRow,
            pickedRow,
            success,
            onFavorite,
            onCollection,
            onShare,
        )
    }
}
