/*
 * Sends the app's analytics events and properties to every registered AnalyticsListener. Nearly
 * every event method ends in registerAction, which takes a fresh snapshot of user properties, may
 * add stored metadata to Feed quote events, and then gives each handler the properties followed by
 * the event. The property-only methods skip events and call onUserPropertiesSet,
 * onSuperPropertiesSet, onPropertiesUpdated or onPropertiesRemoved directly. initialize must run
 * before restartSyncJob, because the generator and context it reads are not-null delegates. The
 * content-database install report is sent at once on first launch, or else held under a lock until
 * flushPendingContentDatabaseEvent.
 */
package com.velmerel.managers

import analytics.AnalyticsListener
import analytics.getPurchaseParams
import analytics.getPurchaseResultParams
import android.content.Context
import android.os.Build
import app.billing.ProductDetails2
import app.billing.PurchaseInfo
import app.feed4.QuoteAnalytics
import app.model.ThemeFilters
import app.onboarding.OpenedAfterDays
import app.profile2.ProfileMapper
import app.profile2.ProfileRepository
import app.quote.model.ThemeDetail
import app.quote.model.toBackgroundType
import app.utils.asAnalyticsValue
import app.utils.daysSince
import app.utils.logDebug
import app.utils.todayDate
import com.velmerel.RoomProvider.ContentInstallReport
import com.velmerel.analytics.generators.UserPropertiesGenerator
import com.velmerel.content.sources.ContentMetadataStore
import com.velmerel.model.Category
import com.velmerel.model.Theme
import com.velmerel.model.UserQuote
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlin.properties.Delegates

/**
 * Gestor central de analítica que traduce los eventos de quotes, navegación y UI
 * a llamadas sobre un registro dinámico de [AnalyticsListener].
 *
 * Agrega propiedades de usuario desde la configuración, el estado de mood, las voces,
 * el perfil y el contador de paywalls, y las despacha a los listeners registrados.
 * También lleva el contador de quotes leídas y dispara los hitos de lectura.
 */
object AnalyticsManager {
    /**
     * A Delegates.notNull property, so reading it before initialize throws IllegalStateException;
     * restartSyncJob is its only reader.
     */
    private var appContext: Context by Delegates.notNull()
    /**
     * Set together with appContext in initialize and read only inside the sync job.
     */
    private var userPropertiesGenerator: UserPropertiesGenerator by Delegates.notNull()
    /**
     * SupervisorJob keeps the scope usable when one launched job fails, and Dispatchers.Default
     * means the sync job's handler calls run off the main thread.
     */
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    /**
     * Built on first use by trackReadQuote; lazy with no mode argument is synchronized, so
     * concurrent first reads create one instance.
     */
    private val quotePropertiesGenerator by lazy { createQuotePropertiesGenerator() }
    /**
     * Iteration works on a snapshot, so a handler added or removed while an event is being
     * dispatched does not change that dispatch. Duplicates are allowed, and a listener added twice
     * gets every call twice.
     */
    private val handlers = CopyOnWriteArrayList<AnalyticsListener>()
    /**
     * Kept so restartSyncJob can cancel the previous run before it starts a new one.
     */
    private var syncJob: Job? = null

    /**
     * Guards pendingContentDatabaseParams between trackContentDatabaseInstall and
     * flushPendingContentDatabaseEvent.
     */
    private val lock = Any()
    /**
     * At most one report waits here, and a newer report replaces an older one that was never
     * flushed.
     */
    private var pendingContentDatabaseParams: Map<String, Any?>? = null

    /**
     * Ascending thresholds, each paired with the exact event name sent when it fires. The fired
     * flags in AppSettings are keyed by threshold, not by name.
     */
    private val quoteReadMilestones = listOf(
        1 to "Read 1 quotes",
        2 to "Read 2 quotes",
        3 to "Read 3 quotes",
        5 to "Read 5 quotes",
        10 to "Read 10 quotes",
        15 to "Read 15 quotes",
        20 to "Read 20 quotes",
        25 to "Read 25 quotes",
        50 to "Read 50 quotes",
        100 to "Read 100 quotes",
        250 to "Read 250 quotes",
        500 to "Read 500 quotes",
        1000 to "Read 1000 quotes",
        1500 to "Read 1500 quotes",
        2000 to "Read 2000 quotes"
    )

    // Fires each milestone once, also when the count passed it by up to 9 reads.
    private fun trackReadMilestone(quoteCount: Int) {
        for ((threshold, eventName) in quoteReadMilestones) {
            // The windows overlap at low counts. At quoteCount 12, thresholds 3 [3,13), 5 [5,15)
            // and 10 [10,20) all match, and each one not yet fired fires in list order. A count
            // that jumps from 40 to 60 never enters [50,60), so 50 does not fire then.
            if (quoteCount >= threshold && quoteCount < (threshold + 10)) {
                if (!AppSettings.isMilestoneFired(threshold)) {
                    registerAction(eventName)
                    // Marked after the event is sent, so an exception thrown from registerAction
                    // leaves the threshold unmarked and it can fire again on a later read.
                    AppSettings.markMilestoneFired(threshold)
                }
            }
        }
    }

    /**
     * Builds onboarding event names from a screen prefix. With prefix "Goals", the continue button
     * gives "Onboarding Goals Screen - Continue Button Tapped".
     */
    object OnboardingEventNames {

        fun buildScreenAction(eventPrefix: String, action: String): String {
            return "Onboarding $eventPrefix Screen - $action"
        }

        fun buildOptionsSelected(eventPrefix: String): String {
            // The result is the prefix, two spaces and then "- Options selected", and dashboards
            // must match it character for character.
            return "$eventPrefix  - Options selected"
        }

        fun buildContinueButtonTapped(eventPrefix: String): String {
            return buildScreenAction(eventPrefix, "Continue Button Tapped")
        }

        fun buildCtaButtonTapped(eventPrefix: String): String {
            // Uses the same two-space format as buildOptionsSelected and has no "Onboarding" or
            // "Screen" wrapper.
            return "$eventPrefix  - CTA Button Tapped"
        }
    }

    /**
     * Only the non-private names can be read outside this object; callers pass them to methods
     * such as trackMainScreenEvent.
     */
    object MainScreenEvents {
        private val streakCounterTapped = "Main Screen - Streak Counter Tapped"
        private val reframeThoughtsTooltipViewed = "Main Screen - Reframe Thoughts Tooltip Viewed"
        private val soundsTooltipViewed = "Main Screen - Sounds Tooltip Viewed"
        private val categoryTooltipViewed = "Main Screen - Category Tooltip Viewed"
        private val categoryTooltipTapped = "Main Screen - Category Tooltip Tapped"
        val bookmarkTooltipViewed = "Main Screen - Bookmark Tooltip Viewed"
        val goalProgressBarTapped = "Main Screen - Goal Progress Bar Tapped"
        val shareTooltipViewed = "Main Screen - Share Tooltip Viewed"
        val moreInformationTooltipViewed = "Main Screen - More Information Tooltip Viewed"
        val practiceButtonTapped = "Main Screen - Practice Button Tapped"
        val soundsButtonTapped = "Main Screen - Sounds Button Tapped"
        private val themeButton = "Theme Button"
        private val profileButtonTapped = "Main Screen - Profile Button Tapped"
        private val categoriesButtonTapped = "Main Screen - Categories Button Tapped"
        private val reframeThoughtsButtonTapped = "Main Screen - Reframe Thoughts Button Tapped"
        private val soundsButton = "Main Screen - Sounds Button Tapped"
        private val voiceQuoteFailed = "Main Screen - Voice Quote Failed"
        val newBadgeViewed = "Main Screen - New Badge Viewed"
        val wordInformationButtonTapped = "Main Screen - Word Information Button Tapped"
    }

    /** The main screen's feed events, under the names the feed screen uses. */
    object Events {
        /**
         * The same string as MainScreenEvents.wordInformationButtonTapped, so both names record
         * one event.
         */
        val wordInformation = MainScreenEvents.wordInformationButtonTapped
        val voicePlay = "Main Screen - Play Voice Button Tapped"
    }

    object ThemeMixEvents {
        val themeMixViewed = "Theme Mix screen - Viewed"
    }

    object MarketingConsentTracker {
        /**
         * Sends consent as a user property only, through broadcastEventPairs, and records no
         * event.
         */
        fun trackMarketingGranted() {
            val properties = mapOf("Marketing Granted" to AppSettings.isMarketingGranted)
            broadcastEventPairs(*properties.toList().toTypedArray())
        }
    }

    /** Listeners take property maps without null values; a null value is left out. */
    @Suppress("UNCHECKED_CAST")
    private fun Map<String, Any?>.withoutNullValues(): Map<String, Any> =
        filterValues { it != null } as Map<String, Any>

    /**
     * Appends with no duplicate check, so handlers are called in the order they were added.
     */
    fun addHandler(vararg analyticsHandler: AnalyticsListener) {
        handlers.addAll(analyticsHandler)
    }

    fun removeHandler(analyticsHandler: AnalyticsListener) {
        // Removes only the first occurrence of a listener that was added more than once.
        handlers.remove(analyticsHandler)
    }

    fun initialize(application: Context) {
        // The application context is stored so this long-lived object keeps no Activity alive.
        appContext = application.applicationContext
        userPropertiesGenerator = UserPropertiesGenerator()
    }

    /**
     * Asks every handler to flush what it has buffered. It sends no properties or events itself.
     */
    fun notifyHandlersReset() {
        for (handler in handlers) {
            handler.onFlush()
        }
    }

    fun restartSyncJob() {
        // Cancelling means at most one generation is meant to deliver. Coroutine cancellation
        // takes effect at suspension points, so an older job already inside non-suspending work
        // may still finish.
        syncJob?.cancel()
        syncJob = scope.launch {
            val props = userPropertiesGenerator.generate(appContext)
            for (handler in handlers) {
                // The same generated map goes out as both super and user properties, and no null
                // filtering is applied here.
                handler.onSuperPropertiesSet(props)
                handler.onUserPropertiesSet(props)
            }
        }
    }

    /**
     * Runs on every registerAction call, so each event re-reads settings, mood, voice state and
     * the stored profile.
     */
    private fun buildUserProperties(): Map<String, Any?> {
        return buildMap {
            put("WatermarkActive", AppSettings.isWatermarkEnabled)

            val currentMood = MoodManager.getCurrentMood()
            // When there is no current mood, the safe call yields null and toString turns it into
            // the string "null", which withoutNullValues then keeps.
            put("Mood", currentMood?.mood.toString())
            put("Mood Reason", MoodManager.getReasonsSummary())
            put("Moods Registered", MoodManager.getHistory().size.toString())

            val themeVolume = AppSettings.themeSoundVolume
            // Any volume above zero counts as on. A volume of 0.0f sends false, and 0.3f sends
            // true.
            put("Theme Sound Status", themeVolume > 0f)

            val quoteVolume = AppSettings.quoteSoundVolume
            put("Voice Sound Status", quoteVolume > 0f)

            val backgroundVolume = AppSettings.backgroundSoundVolume
            put("Background Sound Status", backgroundVolume > 0f)

            val deviceVolume = AppSettings.deviceSoundVolume
            put("Device Sound Status", deviceVolume > 0f)

            val signedIn = VoicePlayer.isVoiceReady()
            put("Ai Voices Active", signedIn)
            put("Paywalls Count", AppSettings.paywallsViewedCount)
            put("Source", SourceSettings.getSource())

            val profile = ProfileRepository.loadProfile()
            // Added last, so a profile key that matches an earlier key, for example "Source",
            // overwrites that earlier value.
            putAll(ProfileMapper.toAnalyticsMap(profile))
        }
    }

    @JvmStatic
    fun registerAction(action: String, params: Map<String, Any?> = emptyMap()) {
        logDebug(
            "AnalyticsManager",
            "registerAction() called with: action = $action, params = $params"
        )
        // The debug log has already run, but a blank action returns before properties are built or
        // any handler is called.
        if (action.isBlank()) return

        val properties = buildUserProperties()

        // Copied so the putAll below never changes the caller's map.
        var finalParams = params.toMutableMap()
        val origin = params["Origin"]
        val actionsOfOrigin = setOf("Read Quote", "Favorite Touched")
        // Enrichment applies only when Origin equals "Feed" and the action is one of these two
        // names. trackReadQuote defaults its origin to "Feed", so its reads qualify.
        if (origin == "Feed" && actionsOfOrigin.contains(action)) {
            // The safe cast skips enrichment when the Quote value is missing or is not a
            // UserQuote.
            val quote = params["Quote"] as? UserQuote
            if (quote != null) {
                val info =
                    (AppContextProvider.services[ContentMetadataStore::class]?.value as ContentMetadataStore)
                        .fetchQuotesByKey(quote.id)
                // Keys from the stored metadata overwrite any caller params that have the same
                // name.
                finalParams.putAll(info)
            }
        }

        for (handler in handlers) {
            // Each handler gets the property snapshot before the event. Null values are dropped
            // from the properties, while finalParams keeps its nulls.
            handler.onUserPropertiesSet(properties.withoutNullValues())
            handler.onEventTracked(action, finalParams)
        }
    }

    /**
     * These overloads all forward to registerAction. The vararg forms build a map with toMap, so
     * when a key appears twice the later pair wins.
     */
    fun trackEvent(event: String, params: Map<String, Any?>) = registerAction(event, params)

    fun trackEvent(event: String, vararg params: Pair<String, Any?>) = registerAction(event, params.toMap())

    fun logEvent(event: String, params: Map<String, Any?>) = registerAction(event, params)

    fun logEvent(event: String, vararg params: Pair<String, Any?>) = registerAction(event, params.toMap())

    fun trackAction(action: String, params: Map<String, Any?>) = registerAction(action, params)

    fun trackAction(action: String, vararg params: Pair<String, Any?>) = registerAction(action, params.toMap())

    /** A paywall event with its origin: [action] is the source screen, [label] the product purchased. */
    fun trackAction(
        event: String,
        source: String?,
        category: String?,
        code: String?,
        type: String?,
        action: String?,
        label: String?,
        nextScreen: String? = null,
    ) = trackActionWithOrigin(event, source, category, code, type, action, label, entryPoint = nextScreen)

    fun track(event: String, params: Map<String, Any?>) = registerAction(event, params)

    /** An action on a quote, with the category, theme and collection it happened in. */
    fun logQuoteEvent(event: String, quote: Any?, categoryId: String?, themeName: String?, collectionName: String?) =
        Analytics.logQuoteEvent(event, quote, categoryId, themeName, collectionName)

    /**
     * Takes the same arguments and makes the same call as logQuoteEvent.
     */
    fun trackEventWithValue(event: String, quote: Any?, categoryId: String?, themeName: String?, collectionName: String?) =
        Analytics.logQuoteEvent(event, quote, categoryId, themeName, collectionName)

    fun track(event: String, vararg params: Pair<String, Any?>) = registerAction(event, params.toMap())

    fun sendEvent(event: String, params: Map<String, Any?>) = registerAction(event, params)

    fun sendEvent(event: String, vararg params: Pair<String, Any?>) = registerAction(event, params.toMap())

    /**
     * Uses the screen name itself as the event name with no suffix, unlike trackScreenViewed.
     */
    fun trackScreen(screen: String, vararg params: Pair<String, Any?>) = registerAction(screen, params.toMap())

    fun logEventWithProperty(event: String, vararg params: Pair<String, Any?>) = registerAction(event, params.toMap())

    fun registerActionWithProperties(event: String, params: Map<String, Any?>) = registerAction(event, params)

    fun registerActionWithProperty(event: String, vararg params: Pair<String, Any?>) = registerAction(event, params.toMap())

    fun trackStateChangedEvent(event: String, params: Map<String, Any?> = emptyMap()) = registerAction(event, params)

    /**
     * Follows the same path as every other event; nothing here checks the build type.
     */
    fun trackDebugEvent(event: String, vararg params: Pair<String, Any?>) = registerAction(event, params.toMap())

    fun trackScreenEvent(event: String, params: Map<String, Any?> = emptyMap()) = registerAction(event, params)

    fun trackButtonTapped(event: String, params: Map<String, Any?> = emptyMap()) = registerAction(event, params)

    fun trackEventWithProperties(event: String, params: Map<String, Any?>) = registerAction(event, params)

    fun trackEventWithParam(event: String, vararg params: Pair<String, Any?>) = registerAction(event, params.toMap())

    fun logEventWithParam(event: String, vararg params: Pair<String, Any?>) = registerAction(event, params.toMap())

    fun trackProperty(event: String, vararg params: Pair<String, Any?>) = registerAction(event, params.toMap())

    /** "Theme Mix screen" is sent as "Theme Mix screen - Viewed". */
    fun trackScreenViewed(screen: String, vararg params: Pair<String, Any?>) =
        registerAction("$screen - Viewed", params.toMap())

    /** The back and close taps of a screen, under the names the screens use. */
    fun trackBack(screen: String) = trackBackButtonTapped(screen)

    /**
     * Every back alias sends "<screen> - Back Button Tapped", so "Settings" gives "Settings - Back
     * Button Tapped".
     */
    fun trackBackClick(screen: String) = trackBackButtonTapped(screen)

    fun trackBackClicked(screen: String) = trackBackButtonTapped(screen)

    fun trackBackTapped(screen: String) = trackBackButtonTapped(screen)

    fun trackBackPressed(screen: String) = trackBackButtonTapped(screen)

    fun trackBackNavigation(screen: String) = trackBackButtonTapped(screen)

    /**
     * Both close aliases send "<screen> - Close Button Tapped".
     */
    fun trackScreenClose(screen: String) = trackCloseButtonTapped(screen)

    fun trackScreenClosed(screen: String) = trackCloseButtonTapped(screen)

    /** User properties, as pairs. */
    fun setUserProperties(vararg properties: Pair<String, Any?>) = broadcastEventPairs(*properties)

    /**
     * Sets user properties only and records no event.
     */
    fun setUserProperty(vararg properties: Pair<String, Any?>) = broadcastEventPairs(*properties)

    /** The Java form of the object, for callers that write AnalyticsManager.instance. */
    @JvmField
    val instance: AnalyticsManager = this

    /**
     * JvmStatic lets Java call this on the class without going through instance.
     */
    @JvmStatic
    fun registerActionPair(
        action: String,
        value: Pair<String, Any?>
    ) = registerAction(action, mapOf(value))

    /**
     * Passes the keys as a list to onPropertiesRemoved on each handler; resetUserProperties below
     * does exactly the same.
     */
    fun removeUserProperties(vararg keys: String) {
        for (h in handlers) {
            h.onPropertiesRemoved(keys.toList())
        }
    }

    fun resetUserProperties(vararg keys: String) {
        for (h in handlers) {
            h.onPropertiesRemoved(keys.toList())
        }
    }

    /**
     * Uses onPropertiesUpdated, a callback separate from onUserPropertiesSet, after dropping null
     * values.
     */
    fun setProperties(properties: Map<String, Any?>) {
        for (h in handlers) {
            h.onPropertiesUpdated(properties.withoutNullValues())
        }
    }

    /**
     * Despite its name, this sends no event; the pairs reach each handler only as user properties.
     */
    fun broadcastEventPairs(vararg pairs: Pair<String, Any?>) {
        for (h in handlers) {
            h.onUserPropertiesSet(pairs.toMap().withoutNullValues())
        }
    }

    /**
     * Sends the pairs as super properties only, with null values dropped.
     */
    fun broadcastEventPairsLogged(vararg pairs: Pair<String, Any?>) {
        for (h in handlers) {
            h.onSuperPropertiesSet(pairs.toMap().withoutNullValues())
        }
    }

    private fun createQuotePropertiesGenerator() = QuoteAnalytics()

    fun logParams(params: Map<String, Any?>) {
    }

    /**
     * A null error becomes an empty string, and success becomes "success" or "failure".
     */
    fun trackContentDatabaseInstall(report: ContentInstallReport) {
        val params = mapOf(
            "source" to report.source,
            "result" to if (report.success) "success" else "failure",
            "error" to (report.error ?: ""),
            "decode_ms" to report.decodeMs,
            "export_ms" to report.exportMs,
            "total_ms" to report.totalMs,
            "attempt" to report.attempt
        )
        // The first-launch check and the write happen under the lock, so a concurrent flush sees
        // either no pending report or a whole one.
        val shouldTrack = synchronized(lock) {
            if (AppStartup.isFirstLaunch()) {
                true
            } else {
                pendingContentDatabaseParams = params
                false
            }
        }
        // Called outside the lock so handler work never holds it.
        if (shouldTrack) registerAction("Content Database - Installed", params)
    }

    fun flushPendingContentDatabaseEvent() {
        // The pending report is read and cleared under the lock, so it is sent at most once even
        // if flush runs twice or from two threads.
        val params = synchronized(lock) {
            val value = pendingContentDatabaseParams
            pendingContentDatabaseParams = null
            value
        } ?: return
        registerAction("Content Database - Installed", params)
    }

    /**
     * Sends the counts as both user and super properties, then checks for a milestone.
     */
    fun trackFavoriteCount(favoritesPerformed: Int, favoritesCount: Int) {
        broadcastEventPairs(
            "Favorites Count" to favoritesCount,
            "Number of Favorites performed" to favoritesPerformed
        )
        broadcastEventPairsLogged(
            "Favorites Count" to favoritesCount,
            "Number of Favorites performed" to favoritesPerformed
        )

        val milestones = listOf(1, 2, 5, 10, 15, 20, 25, 50, 100, 150, 250, 500, 1000, 1500, 2000)
        // Matching is exact and nothing records that a milestone fired. A value of 5 sends
        // "Favorited 5 quotes", 3 sends nothing, and a second call with 5 sends the event again.
        if (favoritesPerformed in milestones) {
            registerAction("Favorited %d quotes".format(favoritesPerformed))
        }
    }

    fun trackInstallSource(context: Context) {
        val packageManager = context.packageManager
        val installerSource = runCatching {
            // API 30 (R) and later use getInstallSourceInfo, and older versions use the deprecated
            // getInstallerPackageName.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                packageManager.getInstallSourceInfo(context.packageName).installingPackageName
            } else {
                @Suppress("DEPRECATION")
                packageManager.getInstallerPackageName(context.packageName)
            }
        }

        // Only success is handled, so an exception, such as NameNotFoundException, sends nothing.
        // A null installer is sent as "Unknown".
        installerSource
            .onSuccess { source ->
                broadcastEventPairsLogged("Market" to (source ?: "Unknown"))
            }
    }

    fun trackPairs(vararg pair: Pair<String, Any?>) {
        // Filtered once, and that one map goes to each handler as both user and super properties.
        val unit = pair.toMap().withoutNullValues()
        handlers.forEach { tracking ->
            unit.let {
                tracking.onUserPropertiesSet(it)
                tracking.onSuperPropertiesSet(it)
            }
        }
    }

    /**
     * The order is: increment the stored count, send "Read Count", send "Read Quote", then check
     * milestones with the new count. Going from 9 stored reads to 10, the 1, 2, 3, 5 and 10
     * windows all contain 10, so any of those not yet fired fire now.
     */
    fun trackReadQuote(
        quoteRead: UserQuote,
        theme: ThemeDetail?,
        category: Category? = null,
        subscribed: Boolean? = null,
        origin: String = "Feed",
    ) {

        AppSettings.setQuotesRead(AppSettings.getQuotesRead() + 1)
        trackPairs("Read Count" to AppSettings.getQuotesRead())
        val currentThemeName =
            when {
                // An active custom theme always reports "Custom", whatever theme was passed in.
                ThemeSettings.getCustomTheme() != null -> "Custom"
                else -> theme?.name
            }
        val data = mutableMapOf(
            "Quote" to ("Quote" to quoteRead).second,
            "Category" to (category?.id ?: CategoryManager.getOwnMixId()),
            "Topics" to CategoryManager.getOwnMixIdsCsv(),
            "Theme" to currentThemeName,
            "Origin" to origin,
        )
        if (subscribed != null) {
            // "Following" is present only when subscribed was passed, so callers that omit it send
            // no key.
            data["Following"] = subscribed
        }
        // Quote properties are merged last and overwrite any earlier key with the same name.
        data += quotePropertiesGenerator.buildQuoteEvent(quoteRead)
        registerAction("Read Quote", data)

        trackReadMilestone(AppSettings.getQuotesRead())
    }

    fun trackQuoteCopy(quoteCopy: UserQuote, theme: Theme, origin: String) {
        // "type" is always "Copy Text", and "Animated" is sent as the string "true" or "false".
        registerAction(
            "Shared", mapOf(
                "type" to "Copy Text",
                "Theme" to theme.name,
                "Category" to CategoryManager.getOwnMixId(),
                "Topics" to CategoryManager.getOwnMixIdsCsv(),
                "Quote" to quoteCopy.quote,
                "Quote Id" to quoteCopy.id,
                "Animated" to (theme.backgroundType in ThemeFilters.animatedKinds).toString(),
                "Share Origin" to origin,
                "Quote Source" to quoteCopy.origin,
            )
        )
    }

    fun trackAppOpened() {
        // The previous date is read before today's date overwrites it. On the very first open it
        // is null, so no event is sent, but the date is still stored.
        val lastOpenDate = AppSettings.getOpenDate()
        val today = todayDate()
        AppSettings.setDateOpen(today)
        lastOpenDate?.let { ago ->
            val days = daysSince(ago)
            // A previous open three days ago sends days = 3, followed by the OpenedAfterDays label
            // for 3 unless that value is None.
            registerActionPair(
                "App - Opened after",
                "days" to days
            )
            OpenedAfterDays.forDaysOpened(days).takeIf { it != OpenedAfterDays.None }
                ?.let { event -> registerAction(event.label) }
        }
    }

    fun trackBackButtonTapped(screenName: String, params: Map<String, Any?> = emptyMap()) {
        // "Settings" becomes "Settings - Back Button Tapped", and the caller's params pass through
        // unchanged.
        val eventName = "$screenName - Back Button Tapped"
        registerAction(eventName, params)
    }

    fun trackCloseButtonTapped(screenName: String, params: Map<String, Any?> = emptyMap()) {
        // Same pattern as the back button, using "Close Button Tapped".
        val eventName = "$screenName - Close Button Tapped"
        registerAction(eventName, params)
    }

    fun trackErrorEvent(
        event: String,
        errorCode: String,
        origin: String,
        additionalParams: Map<String, Any?> = emptyMap()
    ) {
        // Map plus map lets the right side win, so a "Code" or "Origin" key in additionalParams
        // replaces the explicit arguments.
        val paramsError = mapOf(
            "Code" to errorCode,
            "Origin" to origin
        ) + additionalParams
        registerAction(event, paramsError)
    }

    fun trackCategoryViewed(categoryId: String) {
        val eventName = "Categories Screen - Category Viewed"
        val params = mapOf(
            "Category" to categoryId
        )
        // Sends the category id under "Category" and nothing else beyond the user-property
        // snapshot.
        registerAction(eventName, params)
    }

    fun trackSearch(text: String?, results: Int) {
        // The result count is sent as a string, and a null text stays in the params because event
        // params are not null-filtered.
        registerAction(
            "Searched", mapOf(
                "Text" to text,
                "Results" to results.toString(),
            )
        )
    }

    fun trackActionWithOrigin(
        action: String,
        origin: String?,
        originTheme: String?,
        originCategory: String?,
        suborigin: String?,
        sourceScreen: String?,
        productPurchased: String? = null,
        purchaseInfo: PurchaseInfo? = null,
        productDetails: ProductDetails2? = null,
        entryPoint: String? = null,
    ) {
        // Missing purchase data contributes empty maps, so the merge below always has four
        // operands.
        val purchaseParams = purchaseInfo?.getPurchaseParams() ?: emptyMap()
        val purchaseResultParams = productDetails?.getPurchaseResultParams() ?: emptyMap()
        // "Entry Point" is added only when entryPoint is non-null.
        val entryPointParams = entryPoint?.let { mapOf("Entry Point" to it) } ?: emptyMap()

        // Later maps override earlier ones in the order purchase, result, entry point. "Paywalls
        // Count" is read at call time, and null origin fields are kept.
        val params = mapOf(
            "Origin" to origin,
            "Origin Theme" to originTheme,
            "Origin Category" to originCategory,
            "Suborigin" to suborigin,
            "Source Screen" to sourceScreen,
            "Paywalls Count" to AppSettings.paywallsViewedCount,
            "Product Purchased" to productPurchased,
        ) + purchaseParams + purchaseResultParams + entryPointParams
        registerAction(action, params)
    }

    fun trackShareQuote(
        theme: ThemeDetail?,
        type: String?,
        actualQuote: UserQuote,
        shareOrigin: String?,
        origin: String? = null,
        category: String? = null,
        suborigin: String? = null,
        quoteMoved: Boolean = false,
        quoteRotated: Boolean = false,
    ) {
        // Derived from the theme so "Animated" can be sent as the string "true" or "false".
        val background = theme?.toBackgroundType
        registerAction(
            "Shared", mapOf(
                "type" to type,
                "Suborigin" to suborigin,
                "Theme" to theme?.name,
                "Category" to (category ?: CategoryManager.getOwnMixId()),
                "Topics" to CategoryManager.getOwnMixIdsCsv(),
                "Quote" to actualQuote.quote,
                "Quote Id" to actualQuote.id,
                "Share Origin" to shareOrigin,
                "Animated" to (background in ThemeFilters.animatedKinds).toString(),
                "Origin" to origin,
                "Quote Source" to actualQuote.origin,
                "Quote Moved" to quoteMoved.asAnalyticsValue(),
                "Quote Rotated" to quoteRotated.asAnalyticsValue(),
            )
        )
    }

    /**
     * The strake text is sent under "Quote"; there is no "Quote Id" because no quote object is
     * given.
     */
    fun trackShareTheme(theme: Theme?, type: String?, strake: String, shareOrigin: String?) {
        registerAction(
            "Shared", mapOf(
                "type" to type,
                "Theme" to theme?.name,
                "Category" to CategoryManager.getOwnMixId(),
                "Topics" to CategoryManager.getOwnMixIdsCsv(),
                "Quote" to strake,
                "Share Origin" to shareOrigin,
                "Animated" to (theme?.backgroundType in ThemeFilters.animatedKinds).toString(),
            )
        )
    }

    /**
     * Records the sync failure as an ordinary event, so the user-property snapshot goes out with
     * it.
     */
    fun trackSupabaseSyncError(error: String, message: String) {
        registerAction(
            "Supabase Sync Error", mapOf(
                "Error" to error,
                "Message" to message,
            )
        )
    }

    // The forms other screens call.

    /** The marketing consent tracker under the name the settings screen uses. */
    val Tracker: MarketingConsentTracker
        get() = MarketingConsentTracker

    /**
     * This overload sends the event through registerAction.
     */
    fun logParams(event: String, vararg params: Pair<String, Any?>) = registerAction(event, params.toMap())

    /**
     * Reaches handlers through onPropertiesUpdated, not onUserPropertiesSet.
     */
    fun broadcastProperties(properties: Map<String, Any?>) = setProperties(properties)

    /**
     * Sends the action with empty params, so only the user-property snapshot comes with it.
     */
    fun trackPurchased(action: String) = registerAction(action)

    fun trackEventWithParams(event: String, vararg params: Pair<String, Any?>) = registerAction(event, params.toMap())

    fun trackActionEvent(event: String, vararg params: Pair<String, Any?>) = registerAction(event, params.toMap())

    fun logEventProperty(event: String, vararg params: Pair<String, Any?>) = registerAction(event, params.toMap())

    fun registerActionWithParams(event: String, params: Map<String, Any?>) = registerAction(event, params)

    /**
     * These single-argument forms send the given name as the event with empty params.
     */
    fun trackMainScreenEvent(event: String) = registerAction(event)

    fun trackScreenView(event: String) = registerAction(event)

    fun trackContinueButtonTapped(event: String) = registerAction(event)

    fun trackPremiumTapped(event: String) = registerAction(event)

    fun trackRequestRefundTapped(event: String) = registerAction(event)

    fun trackReviewTapped(event: String) = registerAction(event)

    /**
     * Every name in this group builds "<screen> - Back Button Tapped" through
     * trackBackButtonTapped.
     */
    fun trackBackButton(screen: String) = trackBackButtonTapped(screen)

    fun trackBackEvent(screen: String) = trackBackButtonTapped(screen)

    fun trackScreenBack(screen: String) = trackBackButtonTapped(screen)

    fun logBackButton(screen: String) = trackBackButtonTapped(screen)

    fun logBackEvent(screen: String) = trackBackButtonTapped(screen)

    fun logBackPressed(screen: String) = trackBackButtonTapped(screen)

    fun logSystemBack(screen: String) = trackBackButtonTapped(screen)

    fun registerBackAction(screen: String) = trackBackButtonTapped(screen)

    /**
     * Every name in this group builds "<screen> - Close Button Tapped" through
     * trackCloseButtonTapped.
     */
    fun trackClose(screen: String) = trackCloseButtonTapped(screen)

    fun trackCloseClick(screen: String) = trackCloseButtonTapped(screen)

    fun trackCloseTapped(screen: String) = trackCloseButtonTapped(screen)

    fun trackDismiss(screen: String) = trackCloseButtonTapped(screen)

    fun trackScreenExit(screen: String) = trackCloseButtonTapped(screen)

    fun trackScreenExited(screen: String) = trackCloseButtonTapped(screen)

    fun logScreenClosed(screen: String) = trackCloseButtonTapped(screen)

    fun logCloseClicked(screen: String) = trackCloseButtonTapped(screen)

    /**
     * The only close alias that forwards caller params.
     */
    fun logCloseClick(screen: String, params: Map<String, Any?>) = trackCloseButtonTapped(screen, params)

    /**
     * "Library" with params sends "Library - Add Collection Button Tapped" along with those
     * params.
     */
    fun logAddCollectionClick(screen: String, params: Map<String, Any?>) =
        registerAction("$screen - Add Collection Button Tapped", params)

    /** A paywall view, with its origin fields in the order the paywall passes them. */
    fun trackPremiumView(
        action: String,
        origin: String?,
        suborigin: String?,
        originCategory: String?,
        originTheme: String?,
        sourceScreen: String?,
        productPurchased: String? = null,
        purchaseInfo: PurchaseInfo? = null,
        entryPoint: String? = null,
    ) = trackActionWithOrigin(
        action = action,
        origin = origin,
        originTheme = originTheme,
        originCategory = originCategory,
        suborigin = suborigin,
        sourceScreen = sourceScreen,
        productPurchased = productPurchased,
        purchaseInfo = purchaseInfo,
        entryPoint = entryPoint,
    )
}
