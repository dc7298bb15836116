/*
 * Routes launch and new intents from widgets, reminders and notifications into feed actions. The
 * FeedEffects composable finds its hosting activity and listens for new intents while it stays in
 * composition. It also handles the activity's launch intent once per saved state, or again later
 * when handleLaunchIntent is set. Each intent is matched on its action and handled in a coroutine:
 * it logs analytics events, reloads the feed around the quote it carries, and calls back to the
 * caller or opens another activity. The share branches use observeQuote to wait until the reloaded
 * feed holds a page for the quote before sharing it.
 */
package home

import android.app.Application
import android.content.ContextWrapper
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.core.os.BundleCompat
import androidx.core.util.Consumer
import app.feed.FeedPopup
import app.feed.FeedPopupState
import app.lanbetec.QuoteListState
import app.lanbetec.QuotePageState
import app.model.MenuItemType
import app.model.MenuTarget
import app.notification2.RemoteNotification
import app.utils.AppConstants
import app.utils.logDebug
import com.velmerel.advent.AdventCalendarRepository
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.AppLauncher
import com.velmerel.managers.FeedManager
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.SnackbarStateHolder
import com.velmerel.managers.WidgetManager
import com.velmerel.managers.WordInformationManager
import com.velmerel.model.UserQuote
import com.velmerel.view.menu.MainMenuActivity
import com.velmerel.view.quiz.QuizFlowActivity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch
import quiz2.GameType

/**
 * Holds the same thirteen actions that the when in FeedEffects handles. It is read only when
 * deciding whether to replay activity.intent on a later entry into composition, so any new branch
 * needs its action added here to take part in that replay.
 */
private val HANDLED_ACTIONS = setOf(
    "com.velmerel.widgets.SHARE_QUOTE",
    "com.velmerel.reminders.ACTION_SHARE_QUOTE",
    "com.velmerel.reminders.ACTION_HEAR_PRONUNCIATION",
    "com.velmerel.reminders.ACTION_MORE_INFORMATION",
    "com.velmerel.reminders.ACTION_WRITE_QUOTE",
    "com.velmerel.reminders.ACTION_SUNDAY_WRAP",
    "com.velmerel.advent.ACTION_OPEN_CALENDAR",
    "com.velmerel.reminders.ACTION_PRACTICE",
    "com.velmerel.reminder.ACTION_VIEW_QUOTE",
    "com.velmerel.reminder.ACTION_VIEW_GAME",
    "com.velmerel.quotes.ACTION_OPEN_QUOTE",
    "com.velmerel.widgets.ACTION_VIEW_QUOTE",
    "com.velmerel.reminder.ACTION_VIEW_REMOTE_QUOTE"
)

/**
 * The callbacks and popupState used while handling intents are the ones captured when the effect
 * starts, because the effect is keyed on Unit. Values passed in later recompositions are not seen
 * until FeedEffects leaves and re-enters composition.
 */
@Composable
fun FeedEffects(
    hostState: SnackbarStateHolder,
    onShare: (QuoteWithTheme) -> Unit,
    onPractice: () -> Unit = {},
    onHearPronunciation: (UserQuote) -> Unit = {},
    popupState: FeedPopupState? = null,
    onCalendar: (String) -> Unit = {},
    handleLaunchIntent: Boolean = false,
) {
    // This may be a wrapper around the activity rather than the activity itself, so the loop below
    // unwraps it.
    val context = LocalContext.current

    // Walks down baseContext links until it reaches a ComponentActivity or a context that is not a
    // ContextWrapper.
    var ctx = context
    while (ctx is ContextWrapper && ctx !is ComponentActivity) {
        ctx = ctx.baseContext
    }
    // Throws IllegalStateException when the chain ends without an activity, so FeedEffects can
    // only be hosted inside a ComponentActivity.
    val activity = ctx as? ComponentActivity ?: error("No activity found")

    // Coroutines started here are cancelled when FeedEffects leaves composition, and that includes
    // any share branch still waiting in collect.
    val scope = rememberCoroutineScope()

    // Because this is saveable, the flag survives configuration changes and saved-state
    // restoration, so the launch intent is handled only once in the normal path.
    var initialIntentHandled by rememberSaveable { mutableStateOf(false) }

    // The effect runs once each time FeedEffects enters composition and is not restarted on
    // recomposition.
    DisposableEffect(Unit) {
        fun launchIntent(intent: Intent) {
            // The flag is written onto the intent object itself before the coroutine starts. When
            // the same object is activity.intent, the replay check below sees it and skips it,
            // even if this coroutine was cancelled before finishing.
            intent.putExtra("feed_intent_consumed", true)
            // Each intent gets its own coroutine, so two quickly delivered intents can be handled
            // at the same time.
            scope.launch {
                // With no extras, every getParcelable below returns null, so the quote-based
                // branches do nothing.
                val extras = intent.extras ?: Bundle.EMPTY
                // A null or unlisted action falls through to else and is ignored.
                when (intent.action) {
                    "com.velmerel.quotes.ACTION_OPEN_QUOTE" -> {
                        val quote = BundleCompat.getParcelable(
                            extras,
                            AppConstants.EXTRA_QUOTE,
                            UserQuote::class.java
                        )
                        if (quote != null) {
                            // Both events are sent for one launch, and the same two-event pattern
                            // appears in the other quote-opening branches.
                            AnalyticsManager.trackStateChangedEvent(
                                "Launch from widget",
                                mapOf(
                                    "Quote" to quote.quote,
                                    "Quote Id" to quote.id
                                )
                            )
                            AnalyticsManager.trackStateChangedEvent(
                                "Launch from quote",
                                mapOf(
                                    "Quote" to quote.quote,
                                    "Quote Id" to quote.id,
                                )
                            )
                            // The feed is reloaded with this quote, which is the end state of
                            // every branch that opens a quote.
                            FeedManager.reloadFeed(quote)
                        }
                    }

                    "com.velmerel.widgets.SHARE_QUOTE" -> {
                        val quote = BundleCompat.getParcelable(
                            extras,
                            "widget_message",
                            UserQuote::class.java
                        )
                        if (quote != null) {
                            AnalyticsManager.trackStateChangedEvent(
                                "Widget - Share Button Tapped",
                                mapOf(
                                    "Quote" to quote.quote,
                                    "Quote Id" to quote.id
                                )
                            )
                            // observeQuote reloads the feed itself in onStart, so this branch
                            // makes no separate reloadFeed call. Because of take(1), collect
                            // returns after one share. If no page ever matches the quote, the
                            // coroutine stays suspended until the scope is cancelled.
                            FeedManager.uiState
                                .observeQuote(quote)
                                .collect { pageState ->
                                    logDebug("FeedEffect", "Share quote from reminder")
                                    // The third argument labels the source as Widget, and the
                                    // reminder share branch passes Reminder instead.
                                    onShare(QuoteWithTheme(pageState.quote, pageState.theme, "Widget"))
                                }
                        }
                    }

                    "com.velmerel.widgets.ACTION_VIEW_QUOTE" -> {
                        // These steps run before the quote is read, so the setting changes and
                        // widgets refresh even when the intent carries no quote.
                        SettingsManager.setTapToActivateShow(false)
                        WidgetManager.updateAllWidgets(context.applicationContext as Application)
                        WidgetManager.updateStreakWidgets(context.applicationContext)

                        val quote = BundleCompat.getParcelable(
                            extras,
                            "widget_message",
                            UserQuote::class.java
                        )
                        if (quote != null) {
                            val widgetType = extras.getString("widget_type")
                            // The word falls back to the quote text. For example, a widget that
                            // sends no widget_word reports the quote itself as Word.
                            val widgetWord =
                                extras.getString("widget_word") ?: quote.quote

                            AnalyticsManager.trackStateChangedEvent(
                                "Launch from widget",
                                buildMap {
                                    put("Quote", quote.quote)
                                    put("Quote Id", quote.id)
                                    // A type that is null or empty is left out of the map rather
                                    // than sent as a blank value.
                                    if (!widgetType.isNullOrEmpty()) {
                                        put("Type", widgetType)
                                    }
                                    put("Word", widgetWord)
                                    // Suborigin is added only when the pinned flag is present and
                                    // true, since a missing flag reads as false.
                                    if (extras.getBoolean("extra_widget_pinned", false)) {
                                        put("Suborigin", "Pinned Widget")
                                    }
                                }
                            )
                            AnalyticsManager.trackStateChangedEvent(
                                "Launch from quote",
                                mapOf(
                                    "Quote" to quote.quote,
                                    "Quote Id" to quote.id,
                                )
                            )
                            FeedManager.reloadFeed(quote)
                        }
                    }

                    "com.velmerel.reminders.ACTION_HEAR_PRONUNCIATION" -> {
                        logDebug("FeedEffect", "Play pronunciation from reminder")
                        val quote = BundleCompat.getParcelable(
                            extras,
                            AppConstants.EXTRA_QUOTE,
                            UserQuote::class.java
                        )
                        if (quote != null) {
                            AnalyticsManager.trackStateChangedEvent(
                                "Reminder - Hear Pronunciation Button Tapped",
                                mapOf(
                                    "Quote" to quote.quote,
                                    "Quote Id" to quote.id
                                )
                            )
                            // The feed is reloaded before the callback runs, so pronunciation
                            // plays against a feed already reloaded with this quote.
                            FeedManager.reloadFeed(quote)
                            onHearPronunciation(quote)
                        }
                    }

                    "com.velmerel.reminders.ACTION_MORE_INFORMATION" -> {
                        logDebug("FeedEffect", "Show word information from reminder")
                        val quote = BundleCompat.getParcelable(
                            extras,
                            AppConstants.EXTRA_QUOTE,
                            UserQuote::class.java
                        )
                        if (quote != null) {
                            AnalyticsManager.trackStateChangedEvent(
                                "Reminder - More Information Button Tapped",
                                mapOf(
                                    "Quote" to quote.quote,
                                    "Quote Id" to quote.id
                                )
                            )
                            FeedManager.reloadFeed(quote)
                            // When the word information has content, the info screen opens for the
                            // quote text. Otherwise the information object is shown in a popup. If
                            // popupState is null, nothing is shown in that case.
                            WordInformationManager.findWordInformation(quote)
                                .run {
                                    if (hasContent) {
                                        AppLauncher.openQuoteInfo(context, quote.quote)
                                    } else {
                                        popupState?.addPopup(
                                            FeedPopup.QuotePopup(
                                                quote,
                                                this
                                            )
                                        )
                                    }
                                }
                        }
                    }

                    "com.velmerel.reminders.ACTION_SHARE_QUOTE" -> {
                        val quote = BundleCompat.getParcelable(
                            extras,
                            AppConstants.EXTRA_QUOTE,
                            UserQuote::class.java
                        )
                        if (quote != null) {
                            AnalyticsManager.trackStateChangedEvent(
                                "Reminder - Share Button Tapped",
                                mapOf(
                                    "Quote" to quote.quote,
                                    "Quote Id" to quote.id
                                )
                            )
                            FeedManager.uiState
                                .observeQuote(quote)
                                .collect { pageState ->
                                    logDebug("FeedEffect", "Share quote from reminder")
                                    onShare(QuoteWithTheme(pageState.quote, pageState.theme, "Reminder"))
                                }
                        }
                    }

                    "com.velmerel.reminders.ACTION_SUNDAY_WRAP" -> {
                        // read_count defaults to 0 when the extra is missing. This branch only
                        // logs and does not touch the feed.
                        AnalyticsManager.trackStateChangedEvent(
                            "Launched from reminder",
                            mapOf(
                                "id" to "sundayWrap",
                                "read_count" to extras.getInt("read_count", 0)
                            )
                        )
                    }

                    "com.velmerel.advent.ACTION_OPEN_CALENDAR" -> {
                        // When the calendar is not available the intent is ignored. Otherwise the
                        // origin extra is passed on, and Reminder is used when it is missing.
                        if (AdventCalendarRepository.isAvailable()) {
                            onCalendar(
                                extras.getString(AppConstants.originKey)
                                    ?: "Reminder"
                            )
                        }
                    }

                    "com.velmerel.reminders.ACTION_PRACTICE" -> {
                        AnalyticsManager.trackStateChangedEvent(
                            "Feature Reminder - Launch from Reminder",
                            buildMap {
                                put("Title", "Practice reminder")
                                // Source is added only when the string extra exists.
                                intent.getStringExtra(AppConstants.sourceKey)?.let { put("Source", it) }
                            }
                        )
                        onPractice()
                    }

                    "com.velmerel.reminder.ACTION_VIEW_QUOTE" -> {
                        // This branch and the two notification branches below read the quote from
                        // EXTRA_NOTIFICATION_MESSAGE, not from EXTRA_QUOTE as the reminder
                        // branches do.
                        val quote = BundleCompat.getParcelable(
                            extras,
                            AppConstants.EXTRA_NOTIFICATION_MESSAGE,
                            UserQuote::class.java
                        )
                        if (quote != null) {
                            AnalyticsManager.trackStateChangedEvent(
                                "Launched from reminder",
                                buildMap {
                                    put("Quote", quote.quote)
                                    put("Quote Id", quote.id)
                                    // The verse-of-the-day flag adds both an id and a format to
                                    // the same event rather than sending a separate event.
                                    if (extras.getBoolean("extra_verse_of_the_day", false)) {
                                        put("id", "verseOfTheDay")
                                        put("Notification Format", "Verse Of The Day")
                                    }
                                }
                            )
                            AnalyticsManager.trackStateChangedEvent(
                                "Launch from quote",
                                mapOf(
                                    "Quote" to quote.quote,
                                    "Quote Id" to quote.id
                                )
                            )
                            FeedManager.reloadFeed(quote)
                        }
                    }

                    "com.velmerel.reminders.ACTION_WRITE_QUOTE" -> {
                        AnalyticsManager.trackActionEvent(
                            "Feature Reminder - Launch from Reminder",
                            "Title" to "Writing reminder"
                        )
                        // Opens the main menu on its More destination with the AddOwn screen
                        // selected, instead of changing the feed.
                        Intent(activity, MainMenuActivity::class.java).apply {
                            putExtra(AppConstants.destinationKey, MenuTarget.More.value)
                            putExtra(AppConstants.navigationScreenKey, MenuItemType.AddOwn.value)
                        }.run { activity.startActivity(this) }
                    }

                    "com.velmerel.reminder.ACTION_VIEW_REMOTE_QUOTE" -> {
                        val quote = BundleCompat.getParcelable(
                            extras,
                            AppConstants.EXTRA_NOTIFICATION_MESSAGE,
                            UserQuote::class.java
                        )
                        if (quote != null) {
                            val messageType = extras.getString("type")
                            val body = extras.getString("body")
                            // A missing type or body is sent as an empty string. The same map is
                            // reused for both events below.
                            val properties = mapOf(
                                "Quote" to quote.quote,
                                "Quote Id" to quote.id,
                                "type" to (messageType ?: ""),
                                "Body" to (body ?: "")
                            )
                            AnalyticsManager.trackStateChangedEvent(
                                "Launch from notification",
                                properties
                            )
                            AnalyticsManager.trackStateChangedEvent(
                                "Deeplink - Notification Launched",
                                properties
                            )

                            // An extra analytics event is sent only when the notification names
                            // one that is not blank. Its properties are parsed from the
                            // share_tracking_params string by RemoteNotification.jsonToMap.
                            extras.getString("share_tracking_event")
                                ?.takeUnless { it.isBlank() }
                                ?.let { trackingEvent ->
                                    AnalyticsManager.trackStateChangedEvent(
                                        trackingEvent,
                                        RemoteNotification.jsonToMap(
                                            extras.getString("share_tracking_params")
                                        )
                                    )
                                }
                            FeedManager.reloadFeed(quote)
                        }
                    }

                    "com.velmerel.reminder.ACTION_VIEW_GAME" -> {
                        val quote = BundleCompat.getParcelable(
                            extras,
                            AppConstants.EXTRA_NOTIFICATION_MESSAGE,
                            UserQuote::class.java
                        )
                        // The name must match a GameType constant exactly. An unknown name such as
                        // "FOO" makes valueOf throw, runCatching turns that into null, and the
                        // branch is then skipped.
                        val gameType = intent.getStringExtra(AppConstants.gameTypeKey)
                            ?.let { runCatching { GameType.valueOf(it) }.getOrNull() }
                        if (quote != null && gameType != null) {
                            AnalyticsManager.trackStateChangedEvent(
                                "Reminder Game - Opened",
                                mapOf(
                                    "Quote" to quote.quote,
                                    "Quote Id" to quote.id,
                                    "game_type" to gameType.name
                                )
                            )
                            // The quiz activity receives the game type as its name string together
                            // with the quote, under the same keys this intent used.
                            Intent(activity, QuizFlowActivity::class.java).apply {
                                putExtra(AppConstants.gameTypeKey, gameType.name)
                                putExtra(AppConstants.EXTRA_NOTIFICATION_MESSAGE, quote)
                            }.run(activity::startActivity)
                        }
                    }

                    else -> Unit
                }
            }
        }

        // The Consumer wraps launchIntent so that intents delivered to the activity's onNewIntent
        // reach the same handling as the launch intent.
        val listener = Consumer<Intent> { intent ->
            launchIntent(intent)
        }

        // The listener is registered first, so an intent that arrives after this point goes
        // through the listener rather than being missed.
        activity.addOnNewIntentListener(listener)

        // On the first entry for this saved state, activity.intent is handled whatever its action
        // is, and the flag is then set so later entries skip this path.
        if (!initialIntentHandled) {
            listener.accept(activity.intent)
            initialIntentHandled = true
        } else if (handleLaunchIntent) {
            activity.intent?.let { intent ->
                if (
                    intent.action in HANDLED_ACTIONS &&
                    !intent.getBooleanExtra("feed_intent_consumed", false)
                ) {
                    listener.accept(intent)
                }
            }
        }
        // Removing the listener on dispose stops a composition that has left from handling
        // intents. It also keeps a re-entry from registering a second listener that would handle
        // each intent twice.
        object : DisposableEffectResult {
            override fun dispose() {
                activity.removeOnNewIntentListener(listener)
            }
        }
    }
}

// Reloads the feed for the quote and emits the first feed page showing it (a new user's
// first-swipe page stays ahead of it).
private fun Flow<QuoteListState>.observeQuote(quote: UserQuote): Flow<QuotePageState> =
    onStart { FeedManager.reloadFeed(quote) }
        .mapNotNull { state -> state.pages.firstOrNull { it.quote == quote } }
        .take(1)
