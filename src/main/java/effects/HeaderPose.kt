package effects

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import app.canvas.BoxLayoutCalculator
import app.model.MediaKind
import app.quote.model.QuotePosition
import app.quote.model.ThemeDetail
import app.quote.model.isValid

/**
 * The quote pose of this theme, when it has a usable one; without it the page lays the quote out
 * freely.
 */
@Composable
fun ThemeDetail.rememberHeaderPose(): QuotePosition? =
    remember(this) { quotePosition?.takeIf { it.isValid() } }

/**
 * The aspect ratio of the theme's media that the pose is laid out in; null for backgrounds that
 * fill the screen (colors, transparent).
 */
fun ThemeDetail.headerPoseProgress(): Float? =
    MediaKind.entries.firstOrNull { it.name == backgroundType }?.let { BoxLayoutCalculator.aspectRatioFor(it) }
