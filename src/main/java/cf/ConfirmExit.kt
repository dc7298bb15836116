package cf

import android.app.Activity
import com.velmerel.managers.AnalyticsManager

/**
 * Reports that the user left the onboarding screen with back, under the screen's name (class
 * name without "Activity", words split, plus "Screen"); the caller then closes the screen.
 */
fun confirmExit(activity: Activity) {
    val screen = activity.javaClass.simpleName.removeSuffix("Activity")
        .replace(Regex("(?<=[a-z])(?=[A-Z])"), " ") + " Screen"
    AnalyticsManager.trackBackButtonTapped(screen)
}
