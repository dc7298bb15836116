package nf

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import app.utils.isPackageInstalled
import app.utils.launchSplitVertical
import com.velmerel.managers.SettingsManager

/** Starting screens for a result, and what those screens need to know about the device. */
object ActivityLauncher {

    private const val PLAY_STORE_PACKAGE = "com.android.vending"

    /** Starts the screen for a result, opening from the bottom. */
    fun launch(launcher: ActivityResultLauncher<Intent>, context: Context, intent: Intent) =
        launcher.launchSplitVertical(context, intent)

    fun launchWithTransition(launcher: ActivityResultLauncher<Intent>, context: Context, intent: Intent) =
        launch(launcher, context, intent)

    fun isDarkMode(): Boolean = SettingsManager.isDarkMode()

    /** Subscriptions are managed in the Play Store, so it must be installed. */
    fun isStoreAvailable(context: Context): Boolean = isPackageInstalled(context, PLAY_STORE_PACKAGE)
}
