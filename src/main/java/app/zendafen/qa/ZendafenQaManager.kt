package app.zendafen.qa

import app.model.TestVariant
import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import com.velmerel.advent.AdventCalendarRepository
import com.velmerel.managers.ABTestManager
import com.velmerel.managers.AppContextProvider
import com.velmerel.managers.CategoryManager
import com.velmerel.managers.ContentManager
import com.velmerel.managers.EnvironmentManager
import com.velmerel.managers.ProductManager
import com.velmerel.managers.QuoteHelper
import com.velmerel.managers.QuotesManager
import com.velmerel.managers.ReframePromptStore
import com.velmerel.managers.RemindersManager
import com.velmerel.managers.RoutineRepository
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.ThemeManager
import com.velmerel.managers.TriState
import com.velmerel.managers.UsernameStore
import app.filter.InterruptionManager
import app.journey.JourneyProgressStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import app.premium2.PaywallProducts
import reentry.ReentryManager
import app.abtest.cache.AbTestRemoteCache
import app.premium3.BlackFridayOffer
import app.premium3.SaleCarouselManager
import app.premium3.SaleVariant
import app.quote.model.ThemeSelection
import app.quote.model.selectionsOf
import streaks.StreaksManager
import app.themes2.AssetsThemesDatasource
import app.utils.getAppPreferences2
import app.utils.logDebug
import java.text.SimpleDateFormat
import java.util.concurrent.TimeUnit
import java.time.LocalDate
import java.util.Calendar
import java.util.Locale

// Runtime shortcuts for QA flows, exposed through `zendafen-*` deep links. Each link
// changes a piece of persistent state:
//
//  • `zendafen-skip-onboarding`      — mark onboarding as done and turn the automation flag on.
//  • `zendafen-set-variant`          — pin an A/B test to a specific variant
//                              (`?test=<key>&variant=<1|2|3>`).
//  • `zendafen-set-subscription`     — force the premium/subscription state and optional trial
//                              availability (`?status=free|trial|trialExpired|subscribedMonthly|subscribedYearly|premium|subscribed|notSubscribed
//                              &trialAvailable=true`), or clear it (`?reset=true`).
//  • `zendafen-set-username`         — set the user's display name (`?name=...`).
//  • `zendafen-set-onb-paywall`      — choose which onboarding paywall the flow shows
//                              (`?id=<paywall-id>`), or clear it (`?reset=true`).
//  • `zendafen-show-paywall`         — request a specific paywall
//                              (`?type=main|sale|winback|options&origin=<label>&creative=<code|random>`); views call
//                              `consumePaywallType()` to display it.
//  • `zendafen-force-interruption`   — force an interruption event (`?id=<event-id>&type=...`)
//                              via `InterruptionManager.trackEvent`.
//  • `zendafen-seed-lifecycle`       — age/set a returning user (attrs are optional; each present one applies):
//                              `?daysSinceInstall=N` re-dates install to N days ago,
//                              `?streak=N` sets the current streak,
//                              `?lapsedDays=N` re-anchors the streak's last day to N days ago.
//  • `zendafen-reframe-fail-next`    — make the next `?count=N` Reframe analyses (default 1) fail.
//  • `zendafen-reframe-seed-requests` — refill the request wallet with `?count=N` requests (default 5).
//  • `zendafen-journey-progress`     — set journey progress (`?completed=N`, default 0).
//  • `zendafen-set-param`            — pin a remote A/B-test parameter (`?key=<param>&value=<v>`) or
//                              clear it (`?key=<param>&reset=true`).
//  • `zendafen-age-onb-exit`         — record an onboarding exit N hours ago (`?hours=N`, default 48).
//  • `zendafen-set-prices`           — pin display prices onto the paywall products
//                              (`?annual&monthly&sale&lifetime&blackFridayLifetime`)
//                              or clear them (`?reset=true`).
//  • `zendafen-seed-user-data`       — make it look like the user has been around: set a name,
//                              favorite N affirmations, pick a free topic + theme, set up a
//                              reminder, and seed streak + days-since-install.
//  • `zendafen-automation`           — turn the automation flag on (default) or off (`?reset=true`).
//  • `zendafen-set-date`             — override "today" (`?date=yyyy-MM-dd`) or clear it (`?reset=true`).
//  • `zendafen-advent-day`           — pin the advent day and/or mark days opened.
//
// Pinned variants, params, premium state, date and prices are persisted and re-applied
// by [restoreState] on the next launch. While [isEnabled] is false every link is a no-op.
object ZendafenQaManager {

    private const val TAG = "ZendafenQaManager"
    private const val PREFS_NAME = "zendafen_qa_debug"

    private const val PREF_AUTOMATION = "automation" // bool flag, independent of overrides
    private const val PREF_ONB_PAYWALL = "onb_paywall" // onboarding-paywall id override
    private const val PREF_PREMIUM = "premium_override" // TriState name of the premium override

    /** Prefs carrying every pinned A/B parameter override (read + re-applied by [restoreState]). */
    private const val PREF_PARAM_PREFIX = "param."

    /** Prefs carrying every pinned A/B test variant override (read + re-applied by [restoreState]). */
    private const val PREF_VARIANT_PREFIX = "variant."

    // Prefs key for the QA "today" date override, stored as ISO yyyy-MM-dd and read
    // back via [restoreState].
    private const val PREF_QA_TODAY = "qa_today"

    // Number of upcoming failing Reframe analyses, read by consumeReframeFailure().
    private const val PREF_REFRAME_FAIL_NEXT = "reframe_fail_next"

    // Prices used by zendafen-set-prices when the link carries none.
    private val DEFAULT_PRICES = mapOf(
        "annual" to "\u20ac39.99",
        "monthly" to "\u20ac9.99",
        "sale" to "\u20ac29.99",
        "lifetime" to "\u20ac79.99"
    )

    // Strict form of a reminder time: "HH:mm" (24h), checked before it is used
    // as a routine's start date.
    private val TIME_PATTERN = Regex("([01]\\d|2[0-3]):[0-5]\\d")

    // Paywall requested by zendafen-show-paywall; read once via consumePaywallType().
    @Volatile
    private var paywallType: PaywallType? = null

    // Origin label for the paywall from ?origin=
    @Volatile
    private var paywallOrigin: String? = null

    // Opened lazily on first use.
    private val prefs: SharedPreferences by lazy {
        AppContextProvider.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    // === Gating ===============================================================

    // The zendafen-* runtime shortcuts are disabled in this build.
    fun isEnabled(): Boolean = false

    // === Deep link ingress ====================================================

    enum class DeepLinkAction(val link: String) {
        SkipOnboarding("zendafen-skip-onboarding"), // onboarding marked done, automation flag on
        SetVariant("zendafen-set-variant"), // zendafen-set-variant?test=<key>&variant=<1|2|3>
        SetSubscription("zendafen-set-subscription"), // zendafen-set-subscription?status=free|trial|trialExpired|subscribedMonthly|subscribedYearly|premium|subscribed|notSubscribed&trialAvailable=true
        SetUsername("zendafen-set-username"), // zendafen-set-username?name=...
        SetOnbPaywall("zendafen-set-onb-paywall"), // zendafen-set-onb-paywall?id=<paywall-id> ; ?reset=true
        ShowPaywall("zendafen-show-paywall"), // zendafen-show-paywall?type=main|sale|winback|options&origin=<label>&creative=<code|random>
        ForceInterruption("zendafen-force-interruption"), // zendafen-force-interruption?id=<event-id>&type=...
        SeedLifecycle("zendafen-seed-lifecycle"), // zendafen-seed-lifecycle?daysSinceInstall=N&streak=N&lapsedDays=N
        ReframeFailNext("zendafen-reframe-fail-next"), // zendafen-reframe-fail-next?count=N  (N failing analyses, default 1)
        ReframeSeedRequests("zendafen-reframe-seed-requests"), // zendafen-reframe-seed-requests?count=N  (refill the wallet, default 5)
        JourneyProgress("zendafen-journey-progress"), // zendafen-journey-progress?completed=N  (default 0)
        SetParam("zendafen-set-param"), // zendafen-set-param?key=<param>&value=<v>  (pin a remote A/B param)
        AgeOnbExit("zendafen-age-onb-exit"), // zendafen-age-onb-exit?hours=N  (default 48)
        SetPrices("zendafen-set-prices"), // zendafen-set-prices?annual=&monthly=&sale=&lifetime=&blackFridayLifetime= (reset=true clears)
        SeedUserData("zendafen-seed-user-data"), // zendafen-seed-user-data?name=&favorites=N&reminder=HH:mm&count=N&streak=N&daysSinceInstall=N
        Automation("zendafen-automation"), // zendafen-automation (on) / zendafen-automation?reset=true (off)
        SetDate("zendafen-set-date"), // zendafen-set-date?date=yyyy-MM-dd ; zendafen-set-date?reset=true
        AdventDay("zendafen-advent-day") // zendafen-advent-day?day=N ; ?reset=true ; ?opened=N (mark first N days opened)
    }

    enum class PaywallType {
        Main,
        Sale,
        Winback,
        Options
    }

    // Handle a `zendafen-*` link. Returns the action handled, or null if this
    // link isn't ours / QA is off (caller continues with normal processing).
    fun handleDeepLink(uri: Uri?): DeepLinkAction? {
        // isEnabled() is constant false, so this always returns null and no state below is ever
        // changed through a link.
        if (!isEnabled()) return null
        val action = uri ?: return null
        // Only the host is compared, so the scheme and path of the link play no part in matching.
        val deepLink = DeepLinkAction.entries.firstOrNull { it.link == action.host } ?: return null

        when (deepLink) {
            DeepLinkAction.SkipOnboarding -> enableAutomation()
            DeepLinkAction.SetVariant -> handleSetVariant(action)
            DeepLinkAction.SetSubscription -> handleSetSubscription(action)
            DeepLinkAction.SetUsername -> action.getQueryParameter("name")
                ?.takeIf { it.isNotBlank() }
                ?.let { UsernameStore.saveUsername(it) }
            DeepLinkAction.SetOnbPaywall -> {
                val id = action.getQueryParameter("id")
                // A blank id counts as a reset. Setting an id also turns the automation flag on.
                if (id.isNullOrBlank() || action.getQueryParameter("reset") == "true") {
                    prefs.edit().remove(PREF_ONB_PAYWALL).apply()
                } else {
                    prefs.edit().putString(PREF_ONB_PAYWALL, id).putBoolean(PREF_AUTOMATION, true).apply()
                }
            }
            DeepLinkAction.ShowPaywall -> {
                // A missing or unknown type falls back to Main.
                paywallType = when (action.getQueryParameter("type")?.lowercase()) {
                    "sale" -> PaywallType.Sale
                    "winback" -> PaywallType.Winback
                    "options" -> PaywallType.Options
                    else -> PaywallType.Main
                }
                // The origin is overwritten on every show-paywall link, including with null when
                // ?origin is absent.
                paywallOrigin = action.getQueryParameter("origin")
                action.getQueryParameter("creative")?.let {
                    // "random" clears any forced sale slot; anything else pins that SaleVariant.
                    if (it == "random") SaleCarouselManager.clearForcedSlot()
                    else SaleCarouselManager.saveForcedSlot(SaleVariant.fromCode(it))
                }
                // Onboarding is only forced done on a first launch; later launches keep their
                // state.
                if (SettingsManager.isFirstTimeApp()) enableAutomation()
            }
            DeepLinkAction.ForceInterruption -> {
                val id = action.getQueryParameter("id")
                if (id.isNullOrBlank()) {
                    logDebug(TAG, "Invalid force-interruption link: $action")
                } else {
                    if (SettingsManager.isFirstTimeApp()) enableAutomation()
                    InterruptionManager.trackEvent(id, action.getQueryParameter("type"))
                }
            }
            DeepLinkAction.SeedLifecycle -> handleSeedLifecycle(action)
            DeepLinkAction.ReframeFailNext -> {
                // N failing analyses (default 1), consumed by consumeReframeFailure().
                prefs.edit().putInt(PREF_REFRAME_FAIL_NEXT, action.getQueryParameter("count")?.toIntOrNull()?.coerceAtLeast(0) ?: 1).apply()
            }
            DeepLinkAction.ReframeSeedRequests -> {
                // Refill the request wallet (default 5).
                ReframePromptStore.fillAttempts(action.getQueryParameter("count")?.toIntOrNull()?.coerceAtLeast(0) ?: 5)
            }
            DeepLinkAction.JourneyProgress -> {
                // Set journey progress to N completed steps (default 0).
                JourneyProgressStore.saveCompletedLevels(action.getQueryParameter("completed")?.toIntOrNull()?.coerceAtLeast(0) ?: 0)
            }
            DeepLinkAction.SetParam -> handleSetParam(action)
            DeepLinkAction.AgeOnbExit -> {
                // `hours` (default 48) = how long ago the onboarding exit happened.
                val hours = action.getQueryParameter("hours")?.toLongOrNull()?.coerceAtLeast(0L) ?: 48L
                // A negative hours value becomes 0. A missing or non-numeric value gives 48.
                ReentryManager.overrideExitAge(TimeUnit.HOURS.toMillis(hours))
            }
            DeepLinkAction.SetPrices -> handleSetPrices(action)
            DeepLinkAction.SeedUserData -> handleSeedUserData(action)
            DeepLinkAction.Automation -> {
                // commit() (synchronous) so the flag is stored before returning.
                val edit = prefs.edit()
                // reset must equal "true" exactly; any other value, including "TRUE", turns the
                // flag on.
                when (action.getQueryParameter("reset") == "true") {
                    true -> edit.remove(PREF_AUTOMATION)
                    false -> edit.putBoolean(PREF_AUTOMATION, true)
                }
                edit.commit()
            }
            DeepLinkAction.SetDate -> handleSetDate(action)
            DeepLinkAction.AdventDay -> handleAdventDay(action)
        }

        logDebug(TAG, "Handled $action as $deepLink")
        return deepLink
    }

    // Pin the displayed advent day and/or mark the first N days opened.
    //   zendafen-advent-day?day=1            -> show December 1st
    //   zendafen-advent-day?day=25           -> show December 25th
    //   zendafen-advent-day?day=1&opened=12  -> Dec 1 showing, Dec 1-12 opened
    //   zendafen-advent-day?reset=true       -> undo everything
    private fun handleAdventDay(uri: Uri) {
        // Reset runs first, so a single link can clear state and then pin a day or mark days
        // opened.
        if (uri.getBooleanQueryParameter("reset", false)) {
            AdventCalendarRepository.resetState()
        }
        uri.getQueryParameter("day")?.toIntOrNull()?.let { day ->
            getAppPreferences2(AppContextProvider.getContext()).edit().apply { putInt("debug_advent_day", day); commit() }
        }
        uri.getQueryParameter("opened")?.toIntOrNull()?.let { upTo ->
            for (d in 1..upTo.coerceAtMost(27)) {
                AdventCalendarRepository.markDayOpened(d)
            }
        }
    }

    // Pinned from `?date=yyyy-MM-dd` (or cleared with `?reset=true`) and handed to
    // BlackFridayOffer as "today". Stored as an ISO string; an invalid link clears the pin.
    private fun handleSetDate(uri: Uri) {
        val date = uri.getQueryParameter("date")
            ?.let { runCatching { LocalDate.parse(it) }.getOrNull() }
        // reset=true wins even when a valid date is also present.
        if (uri.getQueryParameter("reset") != "true" && date != null) {
            // commit() writes synchronously, so the date is on disk before BlackFridayOffer sees
            // it.
            prefs.edit().putString(PREF_QA_TODAY, date.toString()).commit()
            BlackFridayOffer.setDebugDate(date)
            return
        }
        if (uri.getQueryParameter("reset") != "true") {
            logDebug(TAG, "Invalid set-date link: $uri")
        }
        // Reached for reset or for a missing or invalid date. Both clear the stored pin and the
        // live one.
        prefs.edit().remove(PREF_QA_TODAY).commit()
        BlackFridayOffer.setDebugDate(null)
    }

    // === Routing getters ======================================================

    fun consumePaywallType(): PaywallType? = paywallType.also { paywallType = null }

    // True when a Reframe analysis should be forced to fail (zendafen-reframe-fail-next).
    // Decrements the counter on each hit so it self-clears after N uses.
    fun consumeReframeFailure(): Boolean {
        if (!isEnabled()) return false
        val n = prefs.getInt(PREF_REFRAME_FAIL_NEXT, 0)
        if (n <= 0) return false
        // The decrement uses apply(), so the new count is written asynchronously after the true is
        // returned.
        prefs.edit().putInt(PREF_REFRAME_FAIL_NEXT, n - 1).apply()
        return true
    }

    /**
     * Gated like the link handler, so a stored id has no effect while QA is off.
     */
    fun getOnboardingPaywall(): String? = if (isEnabled()) prefs.getString(PREF_ONB_PAYWALL, null) else null

    /**
     * Unlike consumePaywallType(), this read does not clear the origin. It stays until the next
     * show-paywall link.
     */
    fun getPaywallOrigin(): String? = paywallOrigin

    /**
     * `zendafen-seed-lifecycle`: age/set whatever the link carries (every attr is optional).
     *  - `daysSinceInstall=N` re-dates install N days ago
     *  - `streak=N` sets the current streak count
     *  - `lapsedDays=N` re-anchors the streak's last recorded day to N days ago
     */
    private fun handleSeedLifecycle(uri: Uri) {
        // Zero is allowed here and dates install to today. streak and lapsedDays below need values
        // above 0.
        uri.getQueryParameter("daysSinceInstall")?.toIntOrNull()
            ?.takeIf { it >= 0 }
            ?.let { days ->
                val date = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -days) }.time
                // Locale.US keeps the yyyyMMdd digits ASCII whatever the device locale is.
                // DAY_OF_YEAR arithmetic rolls across year boundaries.
                SettingsManager.setDateAccessApp(SimpleDateFormat("yyyyMMdd", Locale.US).format(date))
            }
        uri.getQueryParameter("streak")?.toIntOrNull()?.takeIf { it > 0 }?.let { StreaksManager.setRestoredStreak(it) }
        uri.getQueryParameter("lapsedDays")?.toIntOrNull()?.takeIf { it > 0 }?.let { days ->
            val date = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -days) }.time
            // copy() keeps the streak count and only moves its last recorded day.
            StreaksManager.saveStreak(StreaksManager.streak.copy(date = date))
        }
    }

    /**
     * `zendafen-seed-user-data`: make it look like the user has been around — set a name,
     * favorite some affirmations, and set a topic + theme + reminder + streak +
     * days-since-install. A summary of what was seeded is stored and logged.
     *
     *  - topic  = first free, non-collection category not already in the own mix;
     *  - theme  = first free onboarding theme not already selected.
     *
     * Params:
     *   name=<Name>          → username (default "Alex")
     *   favorites=N          → favorite N quotes (0..10, default 2)
     *   reminder=HH:mm       → reminder start time (default 09:30)
     *   count=N              → items per reminder routine (1..30, default 5)
     *   streak=N             → restore streak count (at least 1, default 5)
     *   daysSinceInstall=N   → re-date install back N days (default 30)
     */
    private fun handleSeedUserData(uri: Uri) {
        if (SettingsManager.isFirstTimeApp()) enableAutomation()
        // runBlocking holds the calling thread until every seeding step has finished. The list
        // order is the order of the summary string.
        val seeded = runBlocking(Dispatchers.IO) {
            buildList {
                val name = uri.getQueryParameter("name")?.takeIf { it.isNotBlank() } ?: "Alex"
                UsernameStore.saveUsername(name)
                add("name=$name")
                val favorites = parseIntParam(uri, "favorites", 2).coerceIn(0, 10)
                // Up to N quotes are favorited. Fewer are recorded in the summary when the flow
                // yields fewer.
                val favoritedQuotes = QuotesManager.getQuoteFlow(favorites).toList()
                favoritedQuotes.forEach { QuoteHelper.addQuote(it, addToQueue = false) }
                add("favorites=${favoritedQuotes.joinToString("|") { it.id }}")
                // Free topic: first free, non-collection category that is not already
                // part of the own mix; it is then added to the own mix.
                val ownMix = CategoryManager.ownMix.mapNotNull { slug -> ContentManager.getCategoryBySlug(slug) }
                val topic = ContentManager.getAllCategories().firstOrNull { category ->
                    category.isFree && category.id.isNotBlank() && !category.id.startsWith("collection_") &&
                        ownMix.none { it.id == category.id }
                }
                if (topic != null) CategoryManager.updateOwnMix(ownMix + topic)
                add("topic=${topic?.id ?: "none free"}")
                (topic?.title ?: topic?.name)?.takeIf { it.isNotBlank() }?.let { add("topicName=$it") }
                // Free theme (existing selections kept): first onboarding theme that is
                // free and not already selected.
                val userSelections = ThemeManager.loadSelection().selectionsOf()
                val theme = AssetsThemesDatasource(AppContextProvider.getContext()).themesOnboarding.themes
                    .firstOrNull { it.isAvailableForFree && it.id.isNotBlank() && it.id !in userSelections }
                if (theme != null) ThemeManager.saveSelection(ThemeSelection.Single(theme.id))
                add("theme=${theme?.id ?: "none free"}")
                theme?.name?.takeIf { it.isNotBlank() }?.let { add("themeName=$it") }
                // The defaults are seeded first so the routine lookup below has something to pick
                // from.
                if (RoutineRepository.loadRoutines().isEmpty()) RoutineRepository.seedDefaultRoutines()
                // Reminders go on a free, non-featured routine.
                val routine = RoutineRepository.loadRoutines().firstOrNull { !it.isPremium && !it.isFeatured }
                // The whole value must match HH:mm. "9:30" or a missing value falls back to
                // "09:30".
                val reminderAt = uri.getQueryParameter("reminder").takeIf { TIME_PATTERN.matches(it.orEmpty()) } ?: "09:30"
                val items = parseIntParam(uri, "count", 5).coerceIn(1, 30)
                if (routine != null) {
                    // The routine object is changed in place and then handed to
                    // updateRoutineActive. Reminders are rescheduled after it is active.
                    routine.number = items
                    routine.startDate = reminderAt
                    RoutineRepository.updateRoutineActive(routine, true)
                    RemindersManager.rescheduleAll(AppContextProvider.getContext())
                }
                add("reminder=${if (routine != null) "${items}x from $reminderAt" else "none free"}")
                // Streak is at least 1 and days at least 0. Non-numeric values use the defaults,
                // unlike handleSeedLifecycle, which skips them.
                val streak = parseIntParam(uri, "streak", 5).coerceAtLeast(1)
                StreaksManager.setRestoredStreak(streak)
                add("streak=$streak")
                val daysSinceInstall = parseIntParam(uri, "daysSinceInstall", 30).coerceAtLeast(0)
                val date = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -daysSinceInstall) }.time
                SettingsManager.setDateAccessApp(SimpleDateFormat("yyyyMMdd", Locale.US).format(date))
                add("daysSinceInstall=$daysSinceInstall")
            }.joinToString(" ")
        }
        // The summary is written only after the blocking block returns. Each run replaces the
        // previous one.
        prefs.edit().putString("seeded_user_data", seeded).apply()
        logDebug(TAG, "Seeded user data: $seeded")
    }

    // Mark onboarding as done (default routines seeded, first-time flag off,
    // quote swiped) and turn the automation flag on.
    private fun enableAutomation() {
        EnvironmentManager.resetSessionState()
        // Routines are seeded only when none exist, so existing user routines are kept.
        if (RoutineRepository.loadRoutines().isEmpty()) RoutineRepository.seedDefaultRoutines()
        SettingsManager.setFirstTime(false)
        SettingsManager.setQuoteSwiped(true)
        prefs.edit().putBoolean(PREF_AUTOMATION, true).apply()
    }

    /** QA automation on (persisted flag). */
    fun isAutomationEnabled(): Boolean = isEnabled() && prefs.getBoolean(PREF_AUTOMATION, false)

    // Pinned from `?status=...` (or cleared with `?reset=true`). Applied to the
    // environment for this session AND persisted to prefs so [restoreState] can
    // re-apply it on the next launch.
    private fun handleSetSubscription(uri: Uri) {
        if (uri.getQueryParameter("reset") == "true") {
            prefs.edit().remove(PREF_PREMIUM).apply()
            // Reset moves the environment back to TriState.Default as well as deleting the stored
            // pin.
            EnvironmentManager.setEnvironmentState(TriState.Default)
            return
        }
        // Strict, whitelisted decode: an unknown status pins nothing.
        val forcePremium = when (uri.getQueryParameter("status")) {
            "subscribed", "premium", "subscribedMonthly", "subscribedYearly" -> TriState.Yes
            "trial", "trialExpired", "free", "notSubscribed" -> TriState.No
            else -> null
        }
        if (forcePremium == null) {
            logDebug(TAG, "Unknown subscription status in: $uri")
            return
        }
        // The stored value is the TriState entry name. restoreState matches it by name, so
        // renaming an entry makes the stored override be ignored.
        prefs.edit().putString(PREF_PREMIUM, forcePremium.name).apply()
        EnvironmentManager.setEnvironmentState(forcePremium)
        // `?trialAvailable=` overrides the trial availability; only valid when premium
        // is forced off. Omitted param = leave it.
        uri.getQueryParameter("trialAvailable")?.let { raw ->
            val available = raw.toBooleanStrictOrNull() ?: run {
                logDebug(TAG, "Invalid trialAvailable in: $uri")
                // This return leaves handleSetSubscription itself. The premium state above is
                // already saved and applied, so a bad trialAvailable only skips the flag.
                return
            }
            // With a forced premium state, trialAvailable is logged and dropped, not applied.
            if (forcePremium != TriState.No) {
                logDebug(TAG, "trialAvailable ignored for premium status: $uri")
                return
            }
            EnvironmentManager.setDebugFlag(available)
        }
    }

    private fun handleSetVariant(uri: Uri) {
        val test = uri.getQueryParameter("test")
        val rawVariant = uri.getQueryParameter("variant")
        // `variant` is 1-based; anything unparseable or out of range is rejected.
        val variant = rawVariant?.toIntOrNull()?.let { TestVariant.entries.getOrNull(it - 1) }
        if (test.isNullOrBlank() || variant == null) {
            logDebug(TAG, "Invalid set-variant link: $uri")
            return
        }
        // Persist it so [restoreState] re-applies it on relaunch.
        prefs.edit().putString(PREF_VARIANT_PREFIX + test, variant.name).apply()
        ABTestManager.setOverride(test, variant.name)
    }

    // === Shared ===============================================================

    private fun parseIntParam(uri: Uri, name: String, fallback: Int): Int = uri.getQueryParameter(name)?.toIntOrNull() ?: fallback

    /**
     * `zendafen-set-param` — pin (or clear) one remote A/B-test parameter for the session
     * AND persist it (see [restoreState]).
     *  - `?key=<param>&value=<v>` → pin `<param>` to `<v>`.
     *  - `?key=<param>&reset=true` → drop the pin.
     */
    private fun handleSetParam(uri: Uri) {
        val key = uri.getQueryParameter("key")
        val reset = uri.getQueryParameter("reset") == "true"
        // With reset=true any value is ignored. Without it, an empty value is still a valid pin;
        // only a missing one is rejected.
        val value = if (reset) null else uri.getQueryParameter("value")
        if (key.isNullOrBlank() || (!reset && value == null)) {
            logDebug(TAG, "Invalid set-param link: $uri")
            return
        }
        // Persist first, then pin the in-memory cache — exactly what restoreState re-applies on relaunch.
        prefs.edit().let { if (value == null) it.remove(PREF_PARAM_PREFIX + key) else it.putString(PREF_PARAM_PREFIX + key, value) }.apply()
        // A null value removes the in-memory override, matching the removed pref.
        AbTestRemoteCache.setOverride(key, value)
    }

    /**
     * `zendafen-set-prices` — pin display prices onto the paywall products. Resolves each
     * price bucket to its current SKUs, writes them into ProductManager's debug prefs,
     * and records the touched SKUs so [restoreState] re-applies them.
     *  - `?annual=$39.99&monthly=$5.76&sale=$34.99&lifetime=$79.99` → pin those prices (each optional);
     *    with none given, the default prices are used.
     *  - `?reset=true` → clear every seeded price.
     */
    private fun handleSetPrices(uri: Uri) {
        if (uri.getQueryParameter("reset") == "true") {
            // Only SKUs recorded in PREF_SEEDED_PRICE_SKUS are cleared. A price set through
            // ProductManager by any other path stays.
            getSeededPriceSkus().forEach { sku ->
                ProductManager.setProductPref(sku, null)
                ProductManager.setMicroPref(sku, null)
            }
            prefs.edit().remove(PREF_SEEDED_PRICE_SKUS).apply()
            BlackFridayOffer.setForceActive(false)
            return
        }

        // Non-blank prices from the link, or the defaults when the link has none.
        val overrides = listOf("annual", "monthly", "sale", "lifetime", "blackFridayLifetime").associateWith { uri.getQueryParameter(it) }.filterValues { !it.isNullOrBlank() }
        // The defaults carry no blackFridayLifetime, so a link with no prices never adds the Black
        // Friday SKU.
        val prices = overrides.ifEmpty { DEFAULT_PRICES }

        // Map each known bucket to the SKUs it currently resolves to (annual covers the
        // post-onboarding and onboarding yearly products; sale covers the sale and
        // special-offer products).
        val app = AppContextProvider.getContext()
        val bucketSkus = mapOf(
            "annual" to listOf(PaywallProducts.postOnboardingBucket(app).yearly, PaywallProducts.onboardingBucket(app).yearly),
            "monthly" to listOf(PaywallProducts.postOnboardingBucket(app).monthly),
            "sale" to listOf(PaywallProducts.saleBucket(app).yearlySale, PaywallProducts.specialOfferBucket(app).yearlySale),
            "lifetime" to listOf(PaywallProducts.postOnboardingBucket(app).lifetime),
            "blackFridayLifetime" to listOf(ProductManager.blackFridaySku)
        )
        // Newly touched SKUs are added to the ones seeded before.
        val touched = getSeededPriceSkus().toMutableSet()
        prices.forEach { (name, value) ->
            val micros = parsePrice(value!!) ?: run {
                logDebug(TAG, "Invalid $name price in: $uri")
                return@forEach
            }
            // Blank SKUs are skipped. distinct() avoids writing twice when the post-onboarding and
            // onboarding yearly SKUs are the same.
            bucketSkus[name].orEmpty().filter { it.isNotBlank() }.distinct().forEach { sku ->
                ProductManager.setProductPref(sku, value)
                ProductManager.setMicroPref(sku, micros.toString())
                touched.add(sku)
            }
        }
        // Record which SKUs we seeded so [restoreState] can re-apply them.
        prefs.edit().putStringSet(PREF_SEEDED_PRICE_SKUS, touched).apply()
        // touched also holds SKUs seeded by earlier links. A Black Friday price pinned once keeps
        // the offer forced active until reset=true.
        BlackFridayOffer.setForceActive(ProductManager.blackFridaySku in touched)
    }

    // Parse a human price ("$5.99", "5,99€") into millionths of the currency unit (micros).
    // Takes the first numeric token and treats a dot OR comma as the fractional separator
    // when ≤2 digits follow it, then strips everything but digits — so "$5.99" and
    // "5,99 €" both reduce to 5990000.
    private fun parsePrice(raw: String): Long? {
        // Only the first run of digits, dots and commas is read, so "$5.99 / month" parses as
        // 5.99. A leading sign or text before the number is ignored.
        val numeric = Regex("[0-9][0-9.,]*").find(raw)?.value ?: return null
        val sepIndex = numeric.indexOfLast { it == '.' || it == ',' }
        // The last dot or comma counts as the decimal mark only when at most two digits follow it.
        // "1,299.99" becomes 1299.99 (1299990000 micros), but "1.299" has three digits after the
        // dot, so it is read as 1299 (1299000000 micros).
        val digits = if (sepIndex >= 0 && numeric.length - sepIndex - 1 <= 2) {
            numeric.substring(0, sepIndex).filter(Char::isDigit) + "." + numeric.substring(sepIndex + 1)
        } else {
            numeric.filter(Char::isDigit)
        }
        val bd = digits.toBigDecimalOrNull() ?: return null
        // Shifting six places gives micros: 5.99 becomes 5990000. At most two fraction digits
        // survive, so nothing is cut off.
        return bd.movePointRight(6).toLong()
    }

    private fun getSeededPriceSkus(): Set<String> = prefs.getStringSet(PREF_SEEDED_PRICE_SKUS, null) ?: emptySet()

    private const val PREF_SEEDED_PRICE_SKUS = "seeded_price_skus"

    // === Persistence ==========================================================

    // Re-apply every persisted override (variants, params, premium state, "today"
    // date and the Black Friday price pin). Call once early in app start.
    fun restoreState() {
        if (!isEnabled()) return
        // Every key in the QA prefs file is scanned. Only String values under the variant./param.
        // prefixes are re-applied, and the other keys are left alone.
        prefs.all.forEach { (key, value) ->
            if (key.startsWith(PREF_VARIANT_PREFIX) && value is String) ABTestManager.setOverride(key.removePrefix(PREF_VARIANT_PREFIX), value)
            if (key.startsWith(PREF_PARAM_PREFIX) && value is String) AbTestRemoteCache.setOverride(key.removePrefix(PREF_PARAM_PREFIX), value)
        }
        // An unknown stored name is ignored and the environment is left untouched.
        prefs.getString(PREF_PREMIUM, null)?.let { name -> TriState.entries.firstOrNull { it.name == name }?.let { EnvironmentManager.setEnvironmentState(it) } }

        // An unparseable stored date falls back to no override.
        val qaToday = prefs.getString(PREF_QA_TODAY, null)?.let { runCatching { LocalDate.parse(it) }.getOrNull() }
        // Passing null clears any debug date, so a missing or unparseable stored date turns the
        // override off.
        BlackFridayOffer.setDebugDate(qaToday)
        // This is recomputed from the stored SKU set on every start, matching what handleSetPrices
        // last decided.
        BlackFridayOffer.setForceActive(ProductManager.blackFridaySku in getSeededPriceSkus())
    }
}
