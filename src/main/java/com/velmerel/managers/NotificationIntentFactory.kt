/*
 * Builds the intents and PendingIntents that open the home screen from notifications and widgets,
 * and opens plain links. Every home intent comes from homeIntent, which targets QuotesHomeActivity
 * and can set an action string for the home screen to handle. Notification intents are wrapped by
 * getActivityPendingIntent, and widget intents by widgetActivityIntent, which keys each one to its
 * widget id. The link openers catch ActivityNotFoundException, so a missing handler opens nothing
 * instead of crashing.
 */
package com.velmerel.managers

import android.app.Activity
import android.app.PendingIntent
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.ContextCompat
import app.utils.AppConstants
import app.utils.PendingIntentFlags
import com.velmerel.model.UserQuote
import com.velmerel.view.quotes.QuotesHomeActivity

/**
 * Intents and PendingIntents for notifications and widgets, which open the home screen with the
 * action the feed handles (FeedEffects), and the plain links the screens open.
 */
object NotificationIntentFactory {

    private fun homeIntent(context: Context, action: String? = null): Intent =
        Intent(context, QuotesHomeActivity::class.java).apply {
            // Without an action the intent just opens the home screen, as homePendingIntent and
            // openHomeScreen use it.
            if (action != null) this.action = action
        }

    fun homePendingIntent(context: Context): PendingIntent =
        getActivityPendingIntent(context, homeIntent(context))

    /**
     * The extras block runs after the action is set, so callers can add their own extras; by
     * default it adds nothing.
     */
    fun pendingOpenHomePractice(context: Context, extras: Intent.() -> Unit = {}): PendingIntent =
        getActivityPendingIntent(
            context,
            homeIntent(context, "com.velmerel.reminders.ACTION_PRACTICE").apply(extras)
        )

    /**
     * The count reaches the home screen as the "read_count" extra.
     */
    fun sundayWrapPendingIntent(context: Context, count: Int): PendingIntent =
        getActivityPendingIntent(
            context,
            homeIntent(context, "com.velmerel.reminders.ACTION_SUNDAY_WRAP").putExtra("read_count", count)
        )

    /**
     * One request code per widget, so each widget keeps its own quote in its PendingIntent.
     */
    private fun widgetActivityIntent(context: Context, widgetId: Int, intent: Intent): PendingIntent {
        // With both flags, a home screen already in the task is brought forward and gets the
        // intent, and the screens above it are closed, so no second copy is stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        // Android matches PendingIntents by request code and intent action, not by extras. Widget
        // 7 opening a quote therefore reuses one PendingIntent, and FLAG_UPDATE_CURRENT replaces
        // its extras with the newest quote. Its share intent has another action, so it stays a
        // separate PendingIntent.
        return PendingIntent.getActivity(
            context,
            widgetId,
            intent,
            PendingIntentFlags.compat(PendingIntent.FLAG_UPDATE_CURRENT)
        )
    }

    fun openPendingIntent(context: Context, widgetId: Int, quote: UserQuote): PendingIntent =
        widgetActivityIntent(
            context,
            widgetId,
            homeIntent(context, "com.velmerel.widgets.ACTION_VIEW_QUOTE").putExtra("widget_message", quote)
        )

    /**
     * The type travels as its toString() text under "widget_type".
     */
    fun widgetPendingIntent(
        context: Context,
        widgetId: Int,
        quote: UserQuote,
        type: Any,
        pinned: Boolean
    ): PendingIntent =
        widgetActivityIntent(
            context,
            widgetId,
            homeIntent(context, "com.velmerel.widgets.ACTION_VIEW_QUOTE")
                .putExtra("widget_message", quote)
                .putExtra("widget_type", type.toString())
                .putExtra("extra_widget_pinned", pinned)
        )

    fun widgetSharePendingIntent(context: Context, widgetId: Int, quote: UserQuote): PendingIntent =
        widgetActivityIntent(
            context,
            widgetId,
            homeIntent(context, "com.velmerel.widgets.SHARE_QUOTE").putExtra("widget_message", quote)
        )

    fun openHomeScreen(context: Context) {
        val intent = homeIntent(context).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        ContextCompat.startActivity(context, intent, null)
    }

    fun openUrl(context: Context, url: String) {
        try {
            ContextCompat.startActivity(context, Intent(Intent.ACTION_VIEW, Uri.parse(url)), null)
        } catch (e: ActivityNotFoundException) {
            // No browser can show the link: nothing opens.
        }
    }

    /**
     * Same as openUrl with the arguments in the other order.
     */
    fun openUrl(url: String, context: Context) = openUrl(context, url)

    /** Opens the app's own store page, on the web when no store app is installed. */
    fun openOwnApp(context: Context) {
        // The market scheme throws when no store app handles it; the catch then opens the same
        // page on the web.
        val packageName = context.packageName
        try {
            ContextCompat.startActivity(
                context,
                Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")),
                null
            )
        } catch (e: ActivityNotFoundException) {
            openUrl(context, "https://play.google.com/store/apps/details?id=$packageName")
        }
    }

    /** Opens the store's subscription page for this app, where payment and renewal are managed. */
    fun openWebsiteFromResource(context: Context) {
        openUrl(
            context,
            "https://play.google.com/store/account/subscriptions?package=${context.packageName}"
        )
    }

    fun launchCustomAdApp(packageName: String, activity: Activity) =
        AppLauncher.openAppOrStore(packageName, activity)
}
