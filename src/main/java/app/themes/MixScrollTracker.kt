/*
 * Logs a horizontal-scroll analytics event for the theme mix category each time it is invoked, and
 * the Boolean argument is ignored.
 */
package app.themes

import com.velmerel.managers.AnalyticsManager

internal class MixScrollTracker : suspend (Boolean) -> Unit {
    override suspend fun invoke(value: Boolean) {
        AnalyticsManager.trackEvent(
            "Themes-Category-Section Scrolled-" + "horizontal",
            "Category" to "theme mix",
        )
    }
}
