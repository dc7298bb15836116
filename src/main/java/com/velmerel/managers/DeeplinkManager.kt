/*
 * Turns a launch intent, an app shortcut or a notification payload into in-app navigation.
 * storeIntent or setNotificationData first records an action, a uri and an extras bundle in the
 * object's shared state. handleDeeplink then reads that state and runs the first matching case,
 * which either starts an activity itself or passes a NavigationEvent to the caller's callback; it
 * also logs analytics and clears the state. The create…Shortcut builders produce VIEW intents
 * whose uri carries the shortcut origin marker that isShortcut checks later, so shortcut taps are
 * tracked apart from other links. The state is a single slot, so a store call must come before
 * each handleDeeplink call, and a later store overwrites an earlier one that was not yet handled.
 */
package com.velmerel.managers

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import app.transition.BaseActivity
import com.velmerel.advent.AdventCalendarRepository
import com.velmerel.model.Placeholder
import com.velmerel.model.UserQuote
import com.velmerel.view.advent.AdventCalendarActivity
import com.velmerel.view.menu.MainMenuActivity
import com.velmerel.view.menu.more.AppIconActivity
import com.velmerel.view.menu.more.PracticeActivity
import com.velmerel.view.menu.more.collections.CollectionsActivity
import com.velmerel.view.menu.settings.subscription.ManageSubscriptionActivity
import com.velmerel.view.quotes.QuotesHomeActivity
import com.velmerel.view.refund.RefundActivity
import com.velmerel.view.stats.StatsActivity
import app.model.MenuItemType
import app.model.MenuTarget
import app.notification2.RemoteNotification
import practice.TimerMode
import app.quotes2.hasPlaceholder
import app.resources.StringRes
import app.utils.ActivityUtils
import app.utils.AppConstants
import app.utils.DateUtils
import app.utils.FlavorChecks
import app.utils.SwipeDirection
import utils.lastPathSegment
import com.velmerel.managers.PathPatterns.INSTANCE as PathPatterns
import app.utils.logDebug
import java.util.Date
import java.util.UUID

/**
 * A singleton, so action, uri and extras are process-wide values shared by every caller of these
 * methods.
 */
object DeeplinkManager {

    /**
     * Intent action recorded by storeIntent or setNotificationData. handleDeeplink tests it before
     * any URL pattern and resets it to null after each run.
     */
    private var action: String? = null

    @get:JvmStatic
    var uri: Uri? = null

    /**
     * Extras of the pending intent, or the raw notification bundle. It falls back to Bundle.EMPTY
     * instead of null, so handlers can call getString on it directly. Only this object can replace
     * it.
     */
    @get:JvmStatic
    var extras: Bundle = Bundle.EMPTY
        private set

    /**
     * True only when the uri's origin query parameter equals "shortcut", which is exactly what the
     * create…Shortcut builders append. A null uri or a missing parameter gives false.
     */
    private fun isShortcut(uri: Uri?): Boolean {
        val originItem = uri?.getQueryParameter(AppConstants.originKey)
        return originItem == "shortcut"
    }

    /**
     * Builds scheme/authority/sale with the shortcut origin marker, taking scheme and authority
     * from string resources so the uri matches this app's own link patterns. handleDeeplink's sale
     * case needs both "sale" in the URL and this marker to show the sale sheet.
     */
    fun createSaleShortcut(context: Context): Intent {
        val uri = Uri.Builder()
            .scheme(context.getString(StringRes.scheme))
            .authority(context.getString(StringRes.authority))
            .path("sale")
            .appendQueryParameter(AppConstants.originKey, "shortcut")
            .build()
        return Intent(Intent.ACTION_VIEW, uri).apply {
            // setPackage keeps the VIEW intent inside this app instead of offering other handlers
            // for the same scheme.
            setPackage(context.packageName)
            // NEW_TASK plus CLEAR_TASK starts a fresh task and removes any activities already in
            // it, so the link is handled from a clean back stack.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }
    }

    /**
     * Same shape as createSaleShortcut with path "practice". handleDeeplink reaches it through
     * practicePattern in the nested fallback and tracks the tap because of the marker.
     */
    fun createPracticeShortcut(context: Context): Intent {
        val uri = Uri.Builder()
            .scheme(context.getString(StringRes.scheme))
            .authority(context.getString(StringRes.authority))
            .path("practice")
            .appendQueryParameter(AppConstants.originKey, "shortcut")
            .build()
        return Intent(Intent.ACTION_VIEW, uri).apply {
            setPackage(context.packageName)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }
    }

    /**
     * Path "reminders"; the marker makes handleDeeplink log the reminders shortcut event before it
     * opens the reminders screen.
     */
    fun createRemindersShortcut(context: Context): Intent {
        val uri = Uri.Builder()
            .scheme(context.getString(StringRes.scheme))
            .authority(context.getString(StringRes.authority))
            .path("reminders")
            .appendQueryParameter(AppConstants.originKey, "shortcut")
            .build()
        return Intent(Intent.ACTION_VIEW, uri).apply {
            setPackage(context.packageName)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }
    }

    /**
     * Path "stats"; the stats screen opens only when FlavorChecks.isStatsEnabled() allows it,
     * though the link still counts as handled.
     */
    fun createStatsShortcut(context: Context): Intent {
        val uri = Uri.Builder()
            .scheme(context.getString(StringRes.scheme))
            .authority(context.getString(StringRes.authority))
            .path("stats")
            .appendQueryParameter(AppConstants.originKey, "shortcut")
            .build()
        return Intent(Intent.ACTION_VIEW, uri).apply {
            setPackage(context.packageName)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }
    }

    /**
     * Path "wallpapers"; handled by wallpapersPattern, which logs the shortcut event when the
     * marker is present.
     */
    fun createWallpapersShortcut(context: Context): Intent {
        val uri = Uri.Builder()
            .scheme(context.getString(StringRes.scheme))
            .authority(context.getString(StringRes.authority))
            .path("wallpapers")
            .appendQueryParameter(AppConstants.originKey, "shortcut")
            .build()
        return Intent(Intent.ACTION_VIEW, uri).apply {
            setPackage(context.packageName)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }
    }

    /**
     * Path "widgets"; handled by widgetsPattern with the same shortcut tracking.
     */
    fun createWidgetsShortcut(context: Context): Intent {
        val uri = Uri.Builder()
            .scheme(context.getString(StringRes.scheme))
            .authority(context.getString(StringRes.authority))
            .path("widgets")
            .appendQueryParameter(AppConstants.originKey, "shortcut")
            .build()
        return Intent(Intent.ACTION_VIEW, uri).apply {
            setPackage(context.packageName)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }
    }

    /**
     * Consumes the stored action, uri and extras and returns whether any case recognised them.
     * Cases are checked top to bottom and only the first match runs. The two notification actions
     * therefore win over any URL, and an earlier pattern shadows a later one for a URL both would
     * match. Some cases start an activity directly; others hand a NavigationEvent to handleAction
     * so the caller decides how to navigate. The state is cleared at the end whatever the result.
     */
    fun handleDeeplink(
        activity: BaseActivity,
        handleAction: (NavigationEvent) -> Unit
    ): Boolean {
        logDebug("DeeplinkManager", "$uri")

        // A null uri yields an empty URL and no path segments, so the checks below need no null
        // handling of their own.
        val url = uri?.toString() ?: ""
        val pathSegments = uri?.pathSegments ?: emptyList()
        var handled = false
        // Analytics properties, sent only if some case handles the link. They start with the full
        // URL plus the origin from extras when present, and single cases add or replace keys.
        var properties = mutableMapOf<String, String?>("URL" to url)
        if (extras.containsKey(AppConstants.originKey)) {
            properties[AppConstants.originKey] = extras.getString(AppConstants.originKey)
        }

        when {
            // Share to the app from other apps
            action == Intent.ACTION_SEND && listOf("vocabulary", "silbo").contains("facts") -> {
                // For a share from another app, the shared text from EXTRA_TEXT is logged as Word
                // in place of the URL and passed to the add-own screen of the More menu.
                handled = true
                properties.remove("URL")
                properties[AppConstants.originKey] = "External share"
                properties["Word"] = extras.getString(Intent.EXTRA_TEXT)
                Intent(activity, MainMenuActivity::class.java).apply {
                    putExtra(AppConstants.destinationKey, MenuTarget.More.value)
                    putExtra(AppConstants.navigationScreenKey, MenuItemType.AddOwn.key)
                    // Intent has its own extras property, so inside apply the manager's bundle has
                    // to be named through this@DeeplinkManager.
                    putExtra(AppConstants.wordKey, this@DeeplinkManager.extras.getString(Intent.EXTRA_TEXT))
                }.let {
                    ActivityUtils.startActivityWithTransition(activity, it, SwipeDirection.Horizontal)
                }
            }
            action == "com.velmerel.view.deeplink.OPEN_APP_FROM_PUSH_NOTIFICATION" -> {
                handled = true
                // Every push launch logs a receive event carrying the notification body.
                val types = mapOf("type" to "Push", "Body" to extras.getString("body"))
                Analytics.registerAction("Receive remote notification", types)

                Intent(activity, QuotesHomeActivity::class.java).apply {
                    // Inside apply the Intent is the nearest implicit receiver, so this sets the
                    // new intent's action, not the manager's stored action.
                    action = "com.velmerel.reminder.ACTION_VIEW_REMOTE_QUOTE"
                    // Parses the optional "quote" extra into a UserQuote. When the extra is
                    // missing, quote stays null and is put as a null extra.
                    val quote: UserQuote? = this@DeeplinkManager.extras.getString("quote")?.let { text ->
                        val markerRegex = Regex("(\\*\\[|]\\*)")
                        val nameRegex = Regex("\\*\\[(.*?)]\\*")
                        // Optional leading date, separated from the quote text by " %% "
                        val parts = text.split(" %% ")
                        // parts.size > 1 means the text held a " %% " separator. The first piece
                        // is parsed as a date in the app locale with pattern "EEE, d MMMM yyyy".
                        // With more than one separator, the middle pieces are dropped, since only
                        // the first and last are read.
                        val date: Date? = if (parts.size > 1) {
                            DateUtils.parseDate(parts.first(), LanguageManager.getLocale(), "EEE, d MMMM yyyy")
                        } else {
                            null
                        }
                        // With no separator, last() is the whole text.
                        val message = parts.last()
                        // Worked example: "Well done, *[friend]*!" matches, so marked is
                        // "*[friend]*" and replaced becomes "Well done, *name*!". Stripping the
                        // "*[" and "]*" markers from marked leaves "friend" as the placeholder
                        // value.
                        if (nameRegex.containsMatchIn(message)) {
                            // A "*[...]*" marker becomes the "*name*" placeholder holding the marked text
                            val marked = nameRegex.find(message)?.value ?: ""
                            // Because of the lazy .*?, find returns only the first, shortest
                            // marker. replace then swaps every occurrence of that same marked
                            // text, while a second, different marker stays as literal text.
                            val replaced = message.replace(marked, "*name*")
                            val name = markerRegex.replace(marked, "")
                            UserQuote(
                                replaced,
                                listOf(Placeholder("*name*", name)),
                                date = date?.time ?: 0L
                            )
                        } else if (message.hasPlaceholder()) {
                            // A message that already holds a placeholder gets the current username
                            // as its value, or no placeholders at all when the name is empty.
                            val name = UserManager.getUsernameOrEmpty()
                            UserQuote(
                                message,
                                if (name.isNotEmpty()) listOf(Placeholder("*name*", name)) else emptyList(),
                                date = date?.time ?: 0L
                            )
                        } else {
                            // Plain text gets no placeholders. In all three cases a missing or
                            // unparsed date is stored as 0L.
                            UserQuote(message, date = date?.time ?: 0L)
                        }
                    }
                    putExtra(AppConstants.notificationMessageKey, quote)
                    putExtra(AppConstants.sourceKey, "Notification")
                    putExtra("type", "Push")
                    // The body is copied so QuotesHomeActivity receives the same text that was
                    // logged above.
                    putExtra("body", this@DeeplinkManager.extras.getString("body"))
                }.let {
                    ActivityUtils.startActivityWithTransition(activity, it, SwipeDirection.Horizontal)
                }
            }
            // A notification carrying a deeplink URL, as set up by setNotificationData.
            action == "com.velmerel.view.deeplink.OPEN_APP_FROM_DEEPLINK_NOTIFICATION" -> {
                handled = true
                // The receive event is skipped only when the bundle's notified flag is true; a
                // missing flag reads as false, so the event is logged.
                if (!extras.getBoolean("notified", false)) {
                    val types = mapOf("type" to "Deeplink", "Body" to extras.getString("body"))
                    Analytics.registerAction("Receive remote notification", types)
                }
                // Both launch events share one map whose body is never null.
                val types = mapOf("type" to "Deeplink", "Body" to (extras.getString("body").orEmpty()))
                Analytics.registerAction("Launch from notification", types)
                Analytics.registerAction("Deeplink - Notification Launched", types)

                // Handles an optional custom tracking event from the payload. A blank name becomes
                // null and is skipped. Otherwise its parameters come from the JSON string in
                // share_tracking_params via RemoteNotification.jsonToMap.
                extras.getString("share_tracking_event")?.ifBlank { null }?.let { event ->
                    Analytics.registerAction(event, RemoteNotification.jsonToMap(extras.getString("share_tracking_params")))
                }

                // Navigation for the deeplink itself is left to the caller, which receives the
                // full URL string.
                handleAction.invoke(NavigationEvent.ResultNavigation(url))
            }
            // A plain substring test on the whole URL, so "sale" anywhere in it counts, but only
            // together with the shortcut marker. A sale link without the marker falls through to
            // the patterns below.
            url.contains("sale") && isShortcut(uri) -> {
                Analytics.trackEvent("Shortcut - Sale Offer Tapped")
                handleAction.invoke(NavigationEvent.ShowSaleBottomSheet)
                handled = true
            }
            PathPatterns.themesPattern.matches(url) -> {
                // The theme id is the first path segment; for a uri with no path, the host is used
                // instead.
                val uuid = uri?.pathSegments?.firstOrNull() ?: uri?.host.orEmpty()
                handleAction.invoke(NavigationEvent.ResultNavigation(uuid))
                handled = true
            }
            PathPatterns.remindersPattern.matches(url) -> {
                if (isShortcut(uri)) {
                    Analytics.trackEvent("Shortcut - Reminders Tapped")
                }
                // Each MainMenuActivity intent here carries a MenuTarget destination value and a
                // MenuItemType screen key; this pair is all that differs between the menu cases.
                Intent(activity, MainMenuActivity::class.java).apply {
                    putExtra(AppConstants.destinationKey, MenuTarget.More.value)
                    putExtra(AppConstants.navigationScreenKey, MenuItemType.Reminders.key)
                }.let {
                    ActivityUtils.startActivityWithTransition(activity, it, SwipeDirection.Horizontal)
                }
                handled = true
            }
            PathPatterns.iconPattern.matches(url) -> {
                Intent(activity, AppIconActivity::class.java).let {
                    ActivityUtils.startActivityWithTransition(activity, it, SwipeDirection.Horizontal)
                }
                handled = true
            }
            PathPatterns.widgetsPattern.matches(url) -> {
                if (isShortcut(uri)) {
                    Analytics.trackEvent("Shortcut - Widgets Tapped")
                }
                Intent(activity, MainMenuActivity::class.java).apply {
                    putExtra(AppConstants.destinationKey, MenuTarget.More.value)
                    putExtra(AppConstants.navigationScreenKey, MenuItemType.Widget.key)
                }.let {
                    ActivityUtils.startActivityWithTransition(activity, it, SwipeDirection.Horizontal)
                }
                handled = true
            }
            PathPatterns.favoritesPattern.matches(url) -> {
                Intent(activity, MainMenuActivity::class.java).apply {
                    putExtra(AppConstants.destinationKey, MenuTarget.More.value)
                    putExtra(AppConstants.navigationScreenKey, MenuItemType.Favorites.key)
                }.let {
                    ActivityUtils.startActivityWithTransition(activity, it, SwipeDirection.Horizontal)
                }
                handled = true
            }
            PathPatterns.sharePattern.matches(url) -> {
                handleAction.invoke(NavigationEvent.Share("share"))
                handled = true
            }
            // Requires a last path segment, since the quote text comes from it. Without one this
            // case is skipped and later cases are tried.
            PathPatterns.shareQuotePattern.matches(url) && uri?.pathSegments?.lastOrNull() != null -> {
                Intent(activity, QuotesHomeActivity::class.java).apply {
                    action = "com.velmerel.reminders.ACTION_SHARE_QUOTE"
                    // CLEAR_TOP with SINGLE_TOP reuses a QuotesHomeActivity already in the task
                    // and clears the activities above it, rather than stacking a new copy.
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    // Each open gets a fresh random id, so the same link opened twice yields two
                    // UserQuote objects with different ids.
                    putExtra(AppConstants.extraQuote, UserQuote(
                        id = UUID.randomUUID().toString(),
                        quote = pathSegments.last().lastPathSegment()
                    ))
                    putExtra("Origin", "Reminder Notification")
                }.let {
                    ActivityUtils.startActivityWithTransition(activity, it, SwipeDirection.None)
                }
                handled = true
            }
            PathPatterns.quotePattern.matches(url) && uri?.pathSegments?.lastOrNull() != null -> {
                // The extracted quote text is also added to the analytics properties as
                // widget_message.
                properties["widget_message"] = pathSegments.last().lastPathSegment()
                Intent(activity, QuotesHomeActivity::class.java).apply {
                    action = "com.velmerel.quotes.ACTION_OPEN_QUOTE"
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    putExtra(AppConstants.extraQuote, UserQuote(
                        id = UUID.randomUUID().toString(),
                        quote = pathSegments.last().lastPathSegment()
                    ))
                }.let {
                    ActivityUtils.startActivityWithTransition(activity, it, SwipeDirection.None)
                }
                handled = true
            }
            PathPatterns.adPattern.matches(url) -> {
                // The package name is the last segment with every "ad-" removed, e.g.
                // "ad-com.example.app" gives "com.example.app".
                val pkg = pathSegments.last().replace("ad-", "")
                handleAction.invoke(NavigationEvent.ShowAppAd(pkg))
                handled = true
            }
            PathPatterns.profilePattern.matches(url) -> {
                if (listOf("vocabulary", "silbo").contains("facts")) {
                    handleAction.invoke(NavigationEvent.ResultNavigation("profile"))
                } else {
                    Intent(activity, MainMenuActivity::class.java).apply {
                        putExtra(AppConstants.destinationKey, MenuTarget.More.value)
                        putExtra(AppConstants.navigationScreenKey, MenuItemType.Main.key)
                    }.let {
                        ActivityUtils.startActivityWithTransition(activity, it, SwipeDirection.Horizontal)
                    }
                }
                handled = true
            }
            // Settings links open the Settings destination rather than More.
            PathPatterns.settingsPattern.matches(url) -> {
                Intent(activity, MainMenuActivity::class.java).apply {
                    putExtra(AppConstants.destinationKey, MenuTarget.Settings.value)
                    putExtra(AppConstants.navigationScreenKey, MenuItemType.Settings.key)
                }.let {
                    ActivityUtils.startActivityWithTransition(activity, it, SwipeDirection.Horizontal)
                }
                handled = true
            }
            PathPatterns.mutedPattern.matches(url) -> {
                Intent(activity, MainMenuActivity::class.java).apply {
                    putExtra(AppConstants.destinationKey, MenuTarget.Settings.value)
                    putExtra(AppConstants.navigationScreenKey, MenuItemType.Mute.key)
                }.let {
                    ActivityUtils.startActivityWithTransition(activity, it, SwipeDirection.Horizontal)
                }
                handled = true
            }
            PathPatterns.collectionsPattern.matches(url) -> {
                Intent(activity, CollectionsActivity::class.java).let {
                    ActivityUtils.startActivityWithTransition(activity, it, SwipeDirection.Horizontal)
                }
                handled = true
            }
            PathPatterns.ownPattern.matches(url) -> {
                Intent(activity, MainMenuActivity::class.java).apply {
                    putExtra(AppConstants.destinationKey, MenuTarget.More.value)
                    putExtra(AppConstants.navigationScreenKey, MenuItemType.AddOwn.key)
                }.let {
                    ActivityUtils.startActivityWithTransition(activity, it, SwipeDirection.Horizontal)
                }
                handled = true
            }
            PathPatterns.pastPattern.matches(url) -> {
                Intent(activity, MainMenuActivity::class.java).apply {
                    putExtra(AppConstants.destinationKey, MenuTarget.More.value)
                    putExtra(AppConstants.navigationScreenKey, MenuItemType.History.key)
                }.let {
                    ActivityUtils.startActivityWithTransition(activity, it, SwipeDirection.Horizontal)
                }
                handled = true
            }
            PathPatterns.managePattern.matches(url) -> {
                Intent(activity, ManageSubscriptionActivity::class.java).let {
                    ActivityUtils.startActivityWithTransition(activity, it, SwipeDirection.Horizontal)
                }
                handled = true
            }
            PathPatterns.wallpapersPattern.matches(url) -> {
                if (isShortcut(uri)) {
                    Analytics.trackEvent("Shortcut - Wallpapers Tapped")
                }
                Intent(activity, MainMenuActivity::class.java).apply {
                    putExtra(AppConstants.destinationKey, MenuTarget.More.value)
                    putExtra(AppConstants.navigationScreenKey, MenuItemType.Wallpapers.key)
                }.let {
                    ActivityUtils.startActivityWithTransition(activity, it, SwipeDirection.Horizontal)
                }
                handled = true
            }
            PathPatterns.statsPattern.matches(url) -> {
                if (FlavorChecks.isStatsEnabled()) {
                    if (isShortcut(uri)) {
                        Analytics.trackEvent("Shortcut - Stats Tapped")
                    }
                    Intent(activity, StatsActivity::class.java).let {
                        ActivityUtils.startActivityWithTransition(activity, it, SwipeDirection.Horizontal)
                    }
                }
                // handled is set even when stats are disabled. The link is then consumed with no
                // screen shown, and the summary event still fires.
                handled = true
            }
            else -> {
                PathPatterns.chatPrayerPattern.matches(url)
                PathPatterns.quizPattern.matches(url)
                // URLs that matched none of the cases above are tried here. If none of these match
                // either, handled stays false.
                when {
                    // The advent case matches only while the experiment is enabled. When it is
                    // off, the URL can still match the later cases.
                    PathPatterns.adventCalendarPattern.matches(url) && AdventCalendarRepository.isExperimentEnabled() -> {
                        // With the experiment on but the calendar unavailable, nothing opens, yet
                        // the link still counts as handled.
                        if (AdventCalendarRepository.isAvailable()) {
                            Intent(activity, AdventCalendarActivity::class.java).apply {
                                // The origin comes from the link's "origin" query parameter; a
                                // blank or missing value is replaced by "Push".
                                putExtra(AppConstants.originKey, uri?.getQueryParameter("origin")?.ifBlank { null } ?: "Push")
                            }.let {
                                ActivityUtils.startActivityWithTransition(activity, it, SwipeDirection.Horizontal)
                            }
                        }
                        handled = true
                    }
                    PathPatterns.practicePattern.matches(url) -> {
                        if (isShortcut(uri)) {
                            Analytics.trackEvent("Shortcut - Practice Tapped")
                        }
                        if (listOf("vocabulary", "silbo").contains("facts")) {
                            handleAction.invoke(NavigationEvent.ResultNavigation("practice"))
                        } else {
                            Intent(activity, PracticeActivity::class.java).apply {
                                // This path always starts practice in the Regular timer mode.
                                putExtra("practice_type", TimerMode.Regular)
                            }.let {
                                ActivityUtils.startActivityWithTransition(activity, it, SwipeDirection.Horizontal)
                            }
                        }
                        handled = true
                    }
                    PathPatterns.settingsSoundsPattern.matches(url) -> {
                        Intent(activity, MainMenuActivity::class.java).apply {
                            putExtra(AppConstants.destinationKey, MenuTarget.Settings.value)
                            putExtra(AppConstants.navigationScreenKey, MenuItemType.Sounds.key)
                        }.let {
                            ActivityUtils.startActivityWithTransition(activity, it, SwipeDirection.Horizontal)
                        }
                        handled = true
                    }
                    PathPatterns.openUrlPattern.matches(url) -> {
                        // The target address comes from the "url" query parameter. When it is
                        // absent, nothing opens but the link is still handled.
                        val address = uri?.getQueryParameter("url").orEmpty()
                        if (address.isNotEmpty()) {
                            val deeplink = Uri.parse(address)
                            // NEW_TASK is needed because the intent is started from baseContext,
                            // which is not an activity context.
                            Intent(Intent.ACTION_VIEW, deeplink).apply {
                                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            }.let {
                                // When no installed app can open the address, the
                                // ActivityNotFoundException is caught and only logged, and the
                                // case still reports handled.
                                try {
                                    activity.baseContext.startActivity(it)
                                } catch (e: ActivityNotFoundException) {
                                    logDebug("DeeplinkManager", "No activity for $deeplink")
                                }
                            }
                        }
                        handled = true
                    }
                    PathPatterns.updatePattern.matches(url) -> {
                        // Opens the store listing for the given package, or the web, through
                        // AppLauncher.
                        AppLauncher.openAppStoreOrWeb(activity, "com.velmerel.facts")
                        handled = true
                    }
                    PathPatterns.refundPattern.matches(url) -> {
                        Intent(activity, RefundActivity::class.java).let {
                            ActivityUtils.startActivityWithTransition(activity, it, SwipeDirection.Horizontal)
                        }
                        handled = true
                    }
                }
            }
        }

        // The summary event with all collected properties is sent only for recognised links.
        if (handled) {
            Analytics.registerAction("Universal Link - Continue user Activity", properties)
        }
        // The reset runs on every path, so each stored intent is handled at most once. A repeated
        // call without a new store sees no action, no uri and empty extras.
        action = null
        uri = null
        extras = Bundle.EMPTY

        return handled
    }

    /**
     * Records an incoming intent for the next handleDeeplink call, replacing any pending one;
     * missing extras become Bundle.EMPTY.
     */
    fun storeIntent(intent: Intent) {
        action = intent.action
        uri = intent.data
        extras = intent.extras ?: Bundle.EMPTY
    }

    /**
     * Maps a notification payload onto the pending state, using the action strings that
     * handleDeeplink checks. A null bundle changes nothing.
     */
    fun setNotificationData(notificationData: Bundle?) {
        notificationData ?: return
        when {
            // A deeplink key takes precedence over a quote key when both are present. Its value
            // becomes the uri, and the whole bundle becomes extras, later read for the body and
            // tracking fields.
            notificationData.containsKey("deeplink") -> {
                this.action = "com.velmerel.view.deeplink.OPEN_APP_FROM_DEEPLINK_NOTIFICATION"
                this.uri = Uri.parse(notificationData.getString("deeplink").orEmpty())
                this.extras = notificationData
            }
            // Quote payloads set only action and extras, and uri keeps whatever was stored before.
            // handleDeeplink's push case builds its quote and body from extras alone.
            notificationData.containsKey("quote") -> {
                this.action = "com.velmerel.view.deeplink.OPEN_APP_FROM_PUSH_NOTIFICATION"
                this.extras = notificationData
            }
            else -> {
                // Any other payload clears action and extras but leaves uri, so a link stored
                // earlier can still be handled by its URL pattern.
                this.action = null
                this.extras = Bundle.EMPTY
            }
        }
    }

}
