/*
 * Resolves a review row to one quote and passes it, together with the screen's scope, tracker,
 * snackbar holder, context, launcher and counter, to addToCollection, which toggles the quote's
 * collection membership in a coroutine.
 */
package journey.game

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.MutableIntState
import com.velmerel.managers.SnackbarStateHolder
import com.velmerel.model.UserQuote
import kotlinx.coroutines.CoroutineScope

internal class CollectionEditListener(
    private val row: ReviewRow,
    private val scope: CoroutineScope,
    private val onTrack: (String, UserQuote?) -> Unit,
    private val messages: SnackbarStateHolder,
    private val context: Context,
    private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val viewedCount: MutableIntState,
) : (Boolean) -> Unit {
    override fun invoke(isCorrect: Boolean) {
        // True selects the picked quote and false the correct one; when nothing was picked, the
        // loader already set the picked quote to the correct one.
        val selected =
            if (isCorrect) {
                row.picked
            } else {
                row.correct
            }
        val quote = selected.quote
        addToCollection(
            scope,
            onTrack,
            messages,
            context,
            launcher,
            viewedCount,
            quote,
        )
    }
}
