/*
 * Shares one of a review row's quotes as text: true picks the picked quote and false the correct
 * one, and ShareManager sends it with a fixed source label.
 */
package journey.game

import android.content.Context
import com.velmerel.managers.ShareManager

internal class ShareQuoteListener(
    private val row: ReviewRow,
    private val context: Context,
) : (Boolean) -> Unit {
    override fun invoke(isCorrect: Boolean) {
        val selected =
            if (isCorrect) {
                row.picked
            } else {
                row.correct
            }
        val quote = selected.quote
        ShareManager.shareQuoteAsText(
            context,
            quote,
            "Journey Game Finish",
        )
    }
}
