package settings

import android.content.Context
import app.model.ScreenAnalytics
import com.velmerel.managers.ActionMenuFactory

/** The rows of each settings section, taken from the menu's item factory. */
object SettingsItemFactory {

    fun getPremiumItems(context: Context): List<ScreenAnalytics> = ActionMenuFactory.subscriptionItems(context)

    /** The profile rows, then the app settings rows. */
    fun getMakeItYoursItems(context: Context): List<ScreenAnalytics> =
        ActionMenuFactory.profileItems(context) + ActionMenuFactory.settingsItems(context)

    fun getAccountItems(context: Context): List<ScreenAnalytics> = ActionMenuFactory.accountItems(context)

    fun getSupportUsItems(context: Context): List<ScreenAnalytics> = ActionMenuFactory.shareAppItems(context)

    fun getHelpItems(context: Context): List<ScreenAnalytics> = ActionMenuFactory.feedbackItems(context)

    fun getFollowUsItems(context: Context): List<ScreenAnalytics> = ActionMenuFactory.followItems(context)

    fun getOtherItems(context: Context): List<ScreenAnalytics> = ActionMenuFactory.legalItems(context)
}
