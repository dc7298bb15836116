/*
 * Renders the recorded score layer into a bitmap framed with the theme background and shares it
 * with a text caption through ShareManager. The score screen's share button calls it in a
 * coroutine after onShare.
 */
package journey.game

import android.content.Context
import androidx.compose.ui.graphics.layer.GraphicsLayer
import androidx.compose.ui.unit.Density
import app.R
import app.flashcards.QuoteImageRenderer
import app.prompt.ShareContent
import app.theme.ThemeColors
import com.velmerel.managers.ShareManager

internal suspend fun ShareScoreAction(
    context: Context,
    density: Density,
    cardScale: GraphicsLayer,
    c: ThemeColors,
) {
    // The layer holds what the screen recorded on its most recent draw.
    val image =
        QuoteImageRenderer().renderFramedBitmap(
            density,
            cardScale,
            c.background,
        )
    // The caption joins the journey share text, a space, the app name, the literal " app: " and
    // the app link string.
    ShareManager.shareImageWithText(
        context,
        ShareContent.ImageContent(image),
        context.getString(R.string.share_journey_text) +
                " " +
                context.getString(R.string.share_app_name) +
                " app: " +
                context
                    .getString(R.string.share_app_link),
    )
}
