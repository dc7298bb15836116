package render

import app.feed.InterruptionFilter
import com.velmerel.interruptions.model.Interruption

/**
 * Tells whether the app has a screen that can present an interruption: only those on the feed's
 * whitelist of placements are renderable.
 */
object RenderableChecker {
    fun isRenderable(interruption: Interruption): Boolean = InterruptionFilter.shouldShow(interruption)
}
