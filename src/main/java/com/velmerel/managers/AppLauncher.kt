package com.velmerel.managers

import android.app.Activity
import android.app.PendingIntent
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.ContextCompat
import app.model.SocialNetwork
import app.utils.AppConstants
import app.utils.PendingIntentFlags
import com.velmerel.model.UserQuote
import com.velmerel.view.chat.BibleChatActivity
import com.velmerel.view.quotes.QuoteInfoActivity
import com.velmerel.view.quotes.QuotesHomeActivity

object AppLauncher {
    /**
     * There is no fallback here, so a URL that no installed app can handle makes startActivity
     * throw ActivityNotFoundException to the caller. openSocialNetwork and openAppStoreOrWeb call
     * this as their last step.
     */
    fun openUrl(context: Context, url: String) {
        ContextCompat.startActivity(context, Intent(Intent.ACTION_VIEW, Uri.parse(url)), null)
    }
    fun openAppOrStore(packageName: String, activity: Activity) {
        // The event is logged before any launch is tried, so it is counted even when no screen
        // opens.
        AnalyticsManager.trackEvent("Custom App Ad Touched", "App" to packageName)
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher activity, and that null selects the store branch.
        val intent = activity.packageManager.getLaunchIntentForPackage(packageName)
        if (intent != null) {
            ContextCompat.startActivity(activity, intent, null)
        } else {
            try {
                ContextCompat.startActivity(activity, Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")), null)
            } catch (e: ActivityNotFoundException) {
                ContextCompat.startActivity(activity, Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")), null)
            }
        }
    }

    fun openSocialNetwork(context: Context, socialNetwork: SocialNetwork) {
        when (socialNetwork) {
            // Facebook always goes straight to its web URL and never tries createIntent.
            SocialNetwork.Facebook -> openUrl(context, context.getString(socialNetwork.webUrlRes))
            else -> {
                val intent = socialNetwork.createIntent(context)
                // Any exception triggers the web fallback, not only ActivityNotFoundException.
                try {
                    ContextCompat.startActivity(context, intent, null)
                } catch (e: Exception) { // fall back to the web page
                    openUrl(context, context.getString(socialNetwork.webUrlRes))
                }
            }
        }
    }

    fun openWebsiteFromResource(context: Context) = NotificationIntentFactory.openWebsiteFromResource(context)

    /**
     * Because this forwards to openAppOrStore, it also logs the ad-touch event.
     */
    fun openApp(packageName: String, activity: Activity) = openAppOrStore(packageName, activity)

    /** Opens the app's store page, on the web when no store app can show it. */
    fun openAppStoreOrWeb(context: Context, packageName: String) {
        try {
            ContextCompat.startActivity(context, Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")), null)
        } catch (e: ActivityNotFoundException) {
            openUrl(context, "https://play.google.com/store/apps/details?id=$packageName")
        }
    }

    fun openTwitter(context: Context) = openSocialNetwork(context, SocialNetwork.Twitter)

    fun openTiktok(context: Context) = openSocialNetwork(context, SocialNetwork.TikTok)

    fun openPinterest(context: Context) = openSocialNetwork(context, SocialNetwork.Pinterest)

    fun openInstagram(context: Context) = openSocialNetwork(context, SocialNetwork.Instagram)

    fun openFacebook(context: Context) = openSocialNetwork(context, SocialNetwork.Facebook)

    fun open(context: Context, url: String) = openUrl(context, url)

    fun openOwnApp(context: Context) = NotificationIntentFactory.openOwnApp(context)

    /** Opens the installed app, or its store page when it is not installed. */
    fun launchPackage(context: Context, packageName: String) {
        val intent = context.packageManager.getLaunchIntentForPackage(packageName)
        if (intent != null) {
            ContextCompat.startActivity(context, intent, null)
        } else {
            // Unlike openAppOrStore, this path logs no analytics event, and its web fallback goes
            // through openUrl.
            openAppStoreOrWeb(context, packageName)
        }
    }

    /** Opens the information screen of a quote, given by its text. */
    fun openQuoteInfo(context: Context, quote: String) {
        val intent = Intent(context, QuoteInfoActivity::class.java).putExtra(AppConstants.extraQuote, quote)
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context such as an Application or Service. When started from an Activity, the screen
        // joins the caller's task.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        ContextCompat.startActivity(context, intent, null)
    }

    // The PendingIntents below open the home screen with an action its feed handles (FeedEffects).

    private fun homeIntent(context: Context, action: String): Intent =
        Intent(context, QuotesHomeActivity::class.java).setAction(action)

    /** Request codes keep the intents of different notifications apart. */
    private fun quotePendingIntent(context: Context, requestCode: Int, action: String, quote: UserQuote): PendingIntent =
        PendingIntent.getActivity(
            context,
            requestCode,
            homeIntent(context, action).putExtra(AppConstants.EXTRA_QUOTE, quote)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP),
            PendingIntentFlags.compat(PendingIntent.FLAG_UPDATE_CURRENT)
        )

    /**
     * Unlike the quote actions below, the quote is put under EXTRA_NOTIFICATION_MESSAGE, and the
     * request code and flags are left to getActivityPendingIntent.
     */
    fun verseOfTheDayPendingIntent(context: Context, quote: UserQuote, verseOfTheDay: Boolean): PendingIntent =
        getActivityPendingIntent(
            context,
            homeIntent(context, "com.velmerel.reminder.ACTION_VIEW_QUOTE")
                .putExtra(AppConstants.EXTRA_NOTIFICATION_MESSAGE, quote)
                .putExtra("extra_verse_of_the_day", verseOfTheDay)
        )

    /**
     * PendingIntents match on the intent without its extras. Two notifications with the same
     * action and request code therefore share one PendingIntent, and FLAG_UPDATE_CURRENT replaces
     * the older quote with the newer one.
     */
    fun sharePendingIntent(context: Context, requestCode: Int, quote: UserQuote): PendingIntent =
        quotePendingIntent(context, requestCode, "com.velmerel.reminders.ACTION_SHARE_QUOTE", quote)

    /**
     * CLEAR_TOP with SINGLE_TOP means that if the home screen is already in the task, the
     * activities above it are removed and that same instance receives the intent instead of a new
     * copy being created.
     */
    fun moreInformationPendingIntent(context: Context, requestCode: Int, quote: UserQuote): PendingIntent =
        quotePendingIntent(context, requestCode, "com.velmerel.reminders.ACTION_MORE_INFORMATION", quote)

    fun hearPronunciationPendingIntent(context: Context, requestCode: Int, quote: UserQuote): PendingIntent =
        quotePendingIntent(context, requestCode, "com.velmerel.reminders.ACTION_HEAR_PRONUNCIATION", quote)

    /** Opens the home screen carrying the event to track for the notification that was tapped. */
    fun shareEventPendingIntent(context: Context, eventName: String, eventValue: String): PendingIntent =
        getActivityPendingIntent(
            context,
            Intent(context, QuotesHomeActivity::class.java)
                .putExtra("share_tracking_event", eventName)
                .putExtra("share_tracking_params", eventValue)
        )

    fun writeQuotePendingIntent(context: Context): PendingIntent =
        getActivityPendingIntent(context, homeIntent(context, "com.velmerel.reminders.ACTION_WRITE_QUOTE"))

    /**
     * The origin string is passed through under originKey, so the calendar handler can tell which
     * caller opened it.
     */
    fun calendarPendingIntent(context: Context, origin: String): PendingIntent =
        getActivityPendingIntent(
            context,
            homeIntent(context, "com.velmerel.advent.ACTION_OPEN_CALENDAR").putExtra(AppConstants.originKey, origin)
        )

    /**
     * The intent has no action and no extras, so the home screen opens without running any feed
     * action.
     */
    fun routineCompletionPendingIntent(context: Context): PendingIntent =
        getActivityPendingIntent(context, Intent(context, QuotesHomeActivity::class.java))

    /** The routine reminders open the chat screen. */
    fun dailyChatPendingIntent(context: Context): PendingIntent =
        getActivityPendingIntent(context, Intent(context, BibleChatActivity::class.java))

    /**
     * This intent is identical to the one in dailyChatPendingIntent, so the chat screen cannot
     * tell the two reminders apart from the intent alone.
     */
    fun prayerChatPendingIntent(context: Context): PendingIntent =
        getActivityPendingIntent(context, Intent(context, BibleChatActivity::class.java))
}
