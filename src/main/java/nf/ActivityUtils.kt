package nf

import android.app.Activity
import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.PremiumIntents
import app.utils.startActivityVertical

/**
 * Navigation helpers of the classic screens: each back or close path reports the button tapped
 * under the screen's name (the activity's class name without "Activity", words split, plus
 * "Screen"), then the caller closes the screen itself.
 */
object ActivityUtils {

    private fun screenName(activity: Activity): String =
        activity.javaClass.simpleName.removeSuffix("Activity")
            .replace(Regex("(?<=[a-z])(?=[A-Z])"), " ") + " Screen"

    fun logBack(activity: Activity) = AnalyticsManager.trackBackButtonTapped(screenName(activity))

    fun logClose(activity: Activity) = AnalyticsManager.trackCloseButtonTapped(screenName(activity))

    fun handleBackPressed(activity: Activity) = logBack(activity)

    fun beforeSystemBack(activity: Activity) = logBack(activity)

    fun beforeToolbarBack(activity: Activity) = logBack(activity)

    fun applyBackExit(activity: Activity) = logBack(activity)

    fun onBackNavigation(activity: Activity) = logBack(activity)

    fun closeWithTransition(activity: Activity) = logBack(activity)

    fun backTransition(activity: Activity) = logBack(activity)

    fun prepareBackExit(activity: Activity) = logBack(activity)

    fun applyBackTransition(activity: Activity) = logBack(activity)

    fun trackBackPressed(activity: Activity) = logBack(activity)

    fun handleCloseTapped(activity: Activity) = logClose(activity)

    fun handleClosePressed(activity: Activity) = logClose(activity)

    fun closeTransition(activity: Activity) = logClose(activity)

    fun prepareExit(activity: Activity) = logClose(activity)

    fun prepareCancelExit(activity: Activity) = logClose(activity)

    fun applyCloseTransition(activity: Activity) = logClose(activity)

    fun onCloseNavigation(activity: Activity) = logClose(activity)

    fun applyCloseExit(activity: Activity) = logClose(activity)

    fun onDoneNavigation(activity: Activity) =
        AnalyticsManager.trackButtonTapped("${screenName(activity)} - Done Tapped")

    /** Back tapped, under the given screen name (the activity's by default). */
    fun trackScreen(activity: Activity, screen: String = screenName(activity)) =
        AnalyticsManager.trackBackButtonTapped(screen)

    /** Close tapped, under the given screen name (the activity's by default) with its params. */
    fun trackScreenWithParams(
        activity: Activity,
        screen: String = screenName(activity),
        params: Map<String, Any?> = emptyMap()
    ) = AnalyticsManager.trackCloseButtonTapped(screen, params)

    /** Opens the default paywall from the bottom, with the screen's name as source. */
    fun openPaywallFromActivity(activity: Activity) =
        activity.startActivityVertical(PremiumIntents.createPremiumIntent(activity, screenName(activity)))

    /** Opens the home screen on top of a cleared task; the caller finishes itself. */
    fun goToMain(activity: Activity) = com.velmerel.managers.NotificationIntentFactory.openHomeScreen(activity)

    fun showToast(context: Context, @StringRes message: Int) =
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()

    fun showToast(context: Context, message: String) =
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
}
