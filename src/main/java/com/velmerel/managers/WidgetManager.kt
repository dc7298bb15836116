/*
 * Keeps every home-screen widget record as one JSON list in the app preferences and sends refresh
 * broadcasts to the matching AppWidgetProvider classes. All reads go through loadWidgets, which
 * decodes the list and migrates legacy themes. All writes go through saveWidgets, and each editing
 * helper loads, maps and saves the whole list. A refresh is an ACTION_APPWIDGET_UPDATE broadcast
 * carrying the ids that AppWidgetManager reports for a provider, and the optional providers are
 * skipped unless their isEnabled check passes. The fortune cookie and word of the day resets are
 * exact alarms set for the next local midnight and delivered to AlarmReceiver; resetFortuneCookies
 * and resetWordOfDay clear the per-widget state and then push an update.
 */
package com.velmerel.managers

import android.app.AlarmManager
import android.app.Application
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetManager.ACTION_APPWIDGET_UPDATE
import android.appwidget.AppWidgetManager.EXTRA_APPWIDGET_IDS
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.util.Size
import androidx.core.content.edit
import com.velmerel.model.Category
import com.velmerel.model.Widget
import com.velmerel.receivers.AlarmReceiver
import com.velmerel.view.widget.CustomQuotesWidget
import com.velmerel.view.widget.QuotesWidget
import com.velmerel.view.widget.QuotesWidgetBase
import com.velmerel.view.widget.StreaksWidget
import app.widgets.toTheme
import app.json.getDefaultJsonFormat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.serialization.builtins.ListSerializer
import app.model.CategoryType
import app.model.MediaKind
import app.model.RevealState
import app.model.WidgetTimeConfig
import app.resources.StringRes
import app.themes2.DefaultTheme
import app.quote.model.ThemeSelection
import app.utils.formatDateSafe
import app.utils.getAppPreferences
import app.utils.logDebug
import app.utils.logFailure
import app.utils.pendingIntentFlags
import app.utils.scheduleExactAlarm
import app.utils.toArrayList
import advent.widget.AdventWidgetProvider
import advent.widget.FactsWidgetProvider

/**
 * The object caches no widget list in memory, so every call re-reads preferences and sees the last
 * saved state.
 */
object WidgetManager {

    /**
     * Both values are getters that are resolved again on each access, so AppContextHolder must
     * already hold a context before any method here runs.
     */
    private val appContext get() = AppContextHolder.getContext()
    private val preferences get() = appContext.getAppPreferences()
    /**
     * These strings are the preference keys. Renaming one leaves the values already saved under
     * the old key unreadable.
     */
    private const val widgetsKey = "widgetscom.hrd.facts"
    private const val updateDateKey = "widget_date_updatecom.hrd.facts"
    private const val defaultWidthKey = "widget_default_widthcom.hrd.facts"
    private const val defaultHeightKey = "widget_default_heightcom.hrd.facts"

    /**
     * Values are in milliseconds and fit in an Int: daily is 86,400,000, twelve hours 43,200,000,
     * six hours 21,600,000, hourly 3,600,000, half hour 1,800,000, and the first entry is 0.
     * Titles are resolved with the given context on every call.
     */
    fun buildRefreshIntervals(context: Context): List<WidgetTimeConfig> {
        return listOf(
            WidgetTimeConfig(
                context.getString(StringRes.intervalZeroTitle),
                context.getString(StringRes.intervalZeroDescription),
                0
            ),
            WidgetTimeConfig(
                context.getString(StringRes.intervalDailyTitle),
                context.getString(StringRes.intervalDailyDescription),
                24 * 60 * 60 * 1000
            ),
            WidgetTimeConfig(
                context.getString(StringRes.intervalTwelveHoursTitle),
                context.getString(StringRes.intervalTwelveHoursDescription),
                12 * 60 * 60 * 1000
            ),
            WidgetTimeConfig(
                context.getString(StringRes.intervalSixHoursTitle),
                context.getString(StringRes.intervalSixHoursDescription),
                6 * 60 * 60 * 1000
            ),
            WidgetTimeConfig(
                context.getString(StringRes.intervalHourlyTitle),
                context.getString(StringRes.intervalHourlyDescription),
                60 * 60 * 1000
            ),
            WidgetTimeConfig(
                context.getString(StringRes.intervalHalfHourTitle),
                context.getString(StringRes.intervalHalfHourDescription),
                30 * 60 * 1000
            ),
        )
    }

    /**
     * Falls back to 250 by 180 for each dimension that saveDefaultSize has not stored yet.
     */
    fun getDefaultSize(): Size {
        return Size(
            preferences.getInt(defaultWidthKey, 250),
            preferences.getInt(defaultHeightKey, 180)
        )
    }

    /**
     * Returns early when the feature is off or no fortune cookie widget is placed. Otherwise every
     * stored fortuneCookie record loses its quote, goes back to Idle and gets the current time as
     * its reset date, and the other records are kept unchanged. The list is saved before the
     * update broadcast so that the providers read the cleared state.
     */
    fun resetFortuneCookies(context: Context) {
        if (!AdventWidgetProvider.isEnabled()) return
        if (getFortuneCookieWidgetIds(context).isEmpty()) return
        val widgets = loadWidgets().map { widget ->
            if (widget.type == CategoryType.fortuneCookie) {
                widget.copy(
                    quoteId = null,
                    fortuneCookieState = RevealState.Idle,
                    fortuneCookieLastResetDate = System.currentTimeMillis(),
                )
            } else {
                widget
            }
        }
        saveWidgets(widgets)
        updateFortuneCookieWidgets(context)
    }

    fun scheduleFortuneCookieReset(context: Context) {
        if (!AdventWidgetProvider.isEnabled()) return
        // Moves to the next day and then zeroes the time fields, giving the coming local midnight.
        // Called at 15:30 on one day, it yields 00:00:00.000 of the following day.
        val resetTime = java.util.Calendar.getInstance()
        resetTime.add(java.util.Calendar.DAY_OF_YEAR, 1)
        resetTime.set(java.util.Calendar.HOUR_OF_DAY, 0)
        resetTime.set(java.util.Calendar.MINUTE, 0)
        resetTime.set(java.util.Calendar.SECOND, 0)
        resetTime.set(java.util.Calendar.MILLISECOND, 0)

        logDebug("WidgetManager", "Scheduling Fortune Cookie reset to ${resetTime.time.formatDateSafe("dd-MM-yyyy HH:mm")}")
        val intent = Intent(context, AlarmReceiver::class.java).apply {
            action = "com.velmerel.widget.FORTUNE_COOKIE_DAILY_RESET"
        }

        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // The request code, together with the intent and its action, identifies this
        // PendingIntent, so a later call matches and replaces the earlier alarm.
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            Int.MAX_VALUE - 8,
            intent,
            pendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT),
        )

        // Cancelling first keeps a single pending reset, however often this is called.
        alarmManager.cancel(pendingIntent)
        alarmManager.scheduleExactAlarm(resetTime.timeInMillis, pendingIntent)
    }

    /**
     * Mirrors scheduleFortuneCookieReset. The different action and request code keep the two daily
     * alarms as separate PendingIntents, so cancelling one never removes the other.
     */
    fun scheduleWordOfDayReset(context: Context) {
        if (!QuotesWidgetBase.isEnabled()) return
        val resetTime = java.util.Calendar.getInstance()
        resetTime.add(java.util.Calendar.DAY_OF_YEAR, 1)
        resetTime.set(java.util.Calendar.HOUR_OF_DAY, 0)
        resetTime.set(java.util.Calendar.MINUTE, 0)
        resetTime.set(java.util.Calendar.SECOND, 0)
        resetTime.set(java.util.Calendar.MILLISECOND, 0)

        logDebug("WidgetManager", "Scheduling Word of the Day reset to ${resetTime.time.formatDateSafe("dd-MM-yyyy HH:mm")}")
        val intent = Intent(context, AlarmReceiver::class.java).apply {
            action = "com.velmerel.widget.WORD_OF_DAY_DAILY_RESET"
        }

        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            Int.MAX_VALUE - 12,
            intent,
            pendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT),
        )

        alarmManager.cancel(pendingIntent)
        alarmManager.scheduleExactAlarm(resetTime.timeInMillis, pendingIntent)
    }

    /**
     * Sets the last-update timestamp of every stored widget to 0 and changes nothing else.
     */
    fun resetWidgets() {
        val widgets = loadWidgets()
        val updated = widgets.map { widget ->
            widget.copy(widgetDateUpdate = 0L)
        }
        saveWidgets(updated)
    }

    /**
     * Counts this package's providers that have at least one placed instance. Any exception is
     * turned into false.
     */
    fun hasInstalledWidgets(context: Context): Boolean {
        return runCatching {
            val appWidgetManager = AppWidgetManager.getInstance(context)
            appWidgetManager.getInstalledProvidersForPackage(
                context.packageName,
                null
            ).any { provider ->
                appWidgetManager.getAppWidgetIds(provider.provider).isNotEmpty()
            }
        }.logFailure().getOrDefault(false)
    }

    /**
     * Picks the first cached theme whose cover is not a video, whose name is not "default" in any
     * letter case, and that the user may use: any theme when premium, otherwise only non-premium
     * themes. When no cached theme qualifies, it falls back to the saved ThemeManager selection.
     */
    fun getSelectedTheme(): ThemeSelection {
        val repository = AppContextHolder.getThemesRepository()
        val defaultPremiumTheme = repository.getCachedThemes().firstOrNull { theme ->
            theme.cover.type != MediaKind.video &&
                !theme.name.equals("default", ignoreCase = true) &&
                (PremiumManager.isPremium() || !theme.isPremium)
        }
        return defaultPremiumTheme?.let {
            ThemeSelection.Single(it.id)
        } ?: ThemeManager.loadSelection()
    }

    /** The theme selection a new custom widget starts with. */
    fun getCustomThemes(): ThemeSelection = getSelectedTheme()

    /**
     * Builds the record for a newly placed widget without saving it. The caller must pass the
     * result to saveWidget or saveWidgets.
     */
    fun createWidget(context: Context, widgetManager: AppWidgetManager, widgetId: Int): Widget {
        val widgetType = Widget.getWidgetType(widgetManager, widgetId)
        // Only standard and word of the day widgets start with every category selected; the other
        // types start with none.
        val categories = when (widgetType) {
            CategoryType.standard, CategoryType.wordOfDay -> CategoryManager.getAllCategories()
            else -> emptyList()
        }
        // Custom widgets get the theme from getSelectedTheme, quiz and streak widgets are fixed to
        // the default theme, and the rest follow the current app selection.
        val theme = when (widgetType) {
            CategoryType.custom -> getSelectedTheme()
            CategoryType.quiz, CategoryType.streak -> ThemeSelection.Single(DefaultTheme.getTheme().id)
            else -> ThemeManager.loadSelection()
        }
        val widgetTitle = when (widgetType) {
            CategoryType.wordOfDay ->
                context.getString(StringRes.widgetWordOfDayTitle)
            CategoryType.streak ->
                context.getString(StringRes.widgetStreakTitle)
            CategoryType.quiz ->
                context.getString(StringRes.widgetQuizTitle)
            CategoryType.fortuneCookie ->
                context.getString(StringRes.widgetFortuneCookieTitle)
            CategoryType.custom ->
                context.getString(StringRes.widgetCustomTitle)
            CategoryType.standard ->
                context.getString(StringRes.widgetStandardTitle)
        }

        // Find how many widgets of this type already exist
        val existingWidgets = loadWidgets()
        // Counts stored records of the same type, including stale ones that pruneWidgets has not
        // dropped yet. With two wordOfDay records already stored, the new title ends in "# 3".
        var widgetIndex = 0

        for (widget in existingWidgets) {
            if (widget.type == widgetType) {
                widgetIndex += 1
            }
        }

        val title = "${widgetTitle} # ${widgetIndex + 1}"

        val newWidget = Widget(
            id = widgetId,
            type = widgetType,
            name = title,
            categories = categories.map { it.id },
            themeSelected = theme,
        )

        // A fortune cookie widget starts in the same state that resetFortuneCookies produces,
        // dated now.
        if (widgetType == CategoryType.fortuneCookie) {
            return newWidget.copy(
                quoteId = null,
                fortuneCookieState = RevealState.Idle,
                fortuneCookieLastResetDate = System.currentTimeMillis(),
            )
        }

        return newWidget
    }

    fun saveUpdateDate(updateDate: Long) {
        preferences.edit {
            putLong(updateDateKey, updateDate)
        }
    }

    /**
     * Returns 0 until saveUpdateDate has stored a value.
     */
    fun getUpdateDate(): Long {
        return preferences.getLong(updateDateKey, 0L)
    }

    fun saveDefaultSize(width: Int, height: Int) {
        preferences.edit {
            putInt(defaultWidthKey, width)
            putInt(defaultHeightKey, height)
        }
    }

    /**
     * Unlike updateStreakWidgets, this sends nothing when no streak widget is placed.
     */
    fun updateStreaksWidget(context: Context) {
        if (!StreaksWidget.isEnabled()) return
        val ids = getStreakWidgetIds(context)
        if (ids.isNotEmpty()) {
            updateStreakWidgets(context)
        }
    }

    /**
     * Zeroing widgetDateUpdate applies only to wordOfDay records. The save happens before the
     * broadcast so that the providers see the cleared dates.
     */
    fun resetWordOfDay(context: Context) {
        if (!QuotesWidgetBase.isEnabled()) return
        // Only reset if there are word of the day widgets
        if (getWordOfDayWidgetIds(context).isEmpty()) return
        val widgets = loadWidgets().map { widget ->
            if (widget.type == CategoryType.wordOfDay) {
                widget.copy(widgetDateUpdate = 0L)
            } else {
                widget
            }
        }
        saveWidgets(widgets)
        updateWordOfDayWidgets(context)
    }

    /**
     * Replaces the record with a matching id. When no id matches, the saved list is unchanged and
     * the widget is not added; saveWidget handles that case.
     */
    fun updateWidget(widgetUpdate: Widget) {
        val widgets = loadWidgets()
        val updatedWidgets = widgets.map { widget ->
            if (widget.id == widgetUpdate.id) widgetUpdate else widget
        }
        saveWidgets(updatedWidgets)
    }

    /**
     * Looks up the entry valued at 1,800,000 ms. The !! throws if buildRefreshIntervals ever drops
     * that value.
     */
    fun getHalfHourInterval(context: Context): WidgetTimeConfig {
        return buildRefreshIntervals(context).firstOrNull { it.value == 30 * 60 * 1000 }!!
    }

    /**
     * The ids array may be empty when no fortune cookie widget is placed; the broadcast is sent
     * anyway.
     */
    fun updateFortuneCookieWidgets(context: Context) {
        if (!AdventWidgetProvider.isEnabled()) return
        val updateIntent =
            Intent(context, AdventWidgetProvider::class.java).apply {
                action = ACTION_APPWIDGET_UPDATE
                putExtra(EXTRA_APPWIDGET_IDS, getFortuneCookieWidgetIds(context))
            }
        context.sendBroadcast(updateIntent)
    }

    fun findWidget(widgetId: Int): Widget? {
        val widgets = loadWidgets()
        val widget = widgets.firstOrNull { it.id == widgetId }
        return widget
    }

    /**
     * Runs its effect once: after the check flag is set, later calls return. The no-widgets flag
     * is set only if the stored list was empty on that first check.
     */
    fun updateWidgetFlags() {
        val noWidgets = loadWidgets().isEmpty()
        if (SettingsManager.isWidgetCheckDone()) return

        if (noWidgets) {
            SettingsManager.setNoWidgetsAtCheck(true)
        }
        SettingsManager.setWidgetCheckDone(true)
    }

    fun updateQuizWidgets(context: Context) {
        if (!FactsWidgetProvider.isFactsEnabled()) return
        val updateIntent =
            Intent(context, FactsWidgetProvider::class.java).apply {
                action = ACTION_APPWIDGET_UPDATE
                putExtra(EXTRA_APPWIDGET_IDS, getQuizWidgetIds(context))
            }
        context.sendBroadcast(updateIntent)
    }

    fun updateStreakWidgets(context: Context) {
        if (!StreaksWidget.isEnabled()) return
        val updateIntent =
            Intent(context, StreaksWidget::class.java).apply {
                action = ACTION_APPWIDGET_UPDATE
                putExtra(EXTRA_APPWIDGET_IDS, getStreakWidgetIds(context))
            }
        context.sendBroadcast(updateIntent)
    }

    /**
     * Launches on the main dispatcher and returns before the save, so a loadWidgets call made
     * right after may still see the old categories. Only standard widgets receive the new list.
     */
    fun updateCategories(categories: List<String>) {
        GlobalScope.launch(Dispatchers.Main) {
            val widgets = loadWidgets().map { widget ->
                if (widget.type == CategoryType.standard) {
                    logDebug("WidgetManager", "Updating widget ${widget.id} with categories $categories")
                    widget.copy(
                        categories = categories,
                    )
                } else {
                    widget
                }
            }
            saveWidgets(widgets)
        }
    }

    /**
     * The when has no else, so every CategoryType value must have a provider branch here. Only
     * this widget's id is sent.
     */
    fun sendWidgetUpdate(context: Context, widget: Widget) {
        val cls = when (widget.type) {
            CategoryType.fortuneCookie -> AdventWidgetProvider::class.java
            CategoryType.quiz -> FactsWidgetProvider::class.java
            CategoryType.streak -> StreaksWidget::class.java
            CategoryType.custom -> CustomQuotesWidget::class.java
            CategoryType.wordOfDay -> QuotesWidgetBase::class.java
            CategoryType.standard -> QuotesWidget::class.java
        }
        val updateIntent =
            Intent(context, cls).apply {
                action = ACTION_APPWIDGET_UPDATE
                putExtra(EXTRA_APPWIDGET_IDS, intArrayOf(widget.id))
            }
        context.sendBroadcast(updateIntent)
    }

    /**
     * Standard and custom providers are updated without an isEnabled check. The remaining four go
     * through their helpers, which skip disabled providers.
     */
    fun updateAllWidgets(application: Application) {
        // Send update intent to appWidgetProvider
        val appWidgetManager = AppWidgetManager.getInstance(application)

        // Update standard quotes widget
        run {
            val intent = Intent(appContext, QuotesWidget::class.java)
            intent.action = ACTION_APPWIDGET_UPDATE
            val ids = appWidgetManager.getAppWidgetIds(
                ComponentName(
                    application,
                    QuotesWidget::class.java
                )
            )
            intent.putExtra(EXTRA_APPWIDGET_IDS, ids)
            appContext.sendBroadcast(intent)
        }

        // Update custom widget
        run {
            val intent = Intent(appContext, CustomQuotesWidget::class.java)
            intent.action = ACTION_APPWIDGET_UPDATE
            val ids = appWidgetManager.getAppWidgetIds(
                ComponentName(
                    application,
                    CustomQuotesWidget::class.java
                )
            )
            intent.putExtra(EXTRA_APPWIDGET_IDS, ids)
            appContext.sendBroadcast(intent)
        }

        // Update the remaining widget types
        run {
            updateStreakWidgets(application)
            updateFortuneCookieWidgets(application)
            updateQuizWidgets(application)
            updateWordOfDayWidgets(application)
        }
    }

    fun updateWordOfDayWidgets(context: Context) {
        if (!QuotesWidgetBase.isEnabled()) return
        val updateIntent =
            Intent(context, QuotesWidgetBase::class.java).apply {
                action = ACTION_APPWIDGET_UPDATE
                putExtra(EXTRA_APPWIDGET_IDS, getWordOfDayWidgetIds(context))
            }
        context.sendBroadcast(updateIntent)
    }

    /**
     * If encoding throws, nothing is written and the previously saved list stays in place.
     */
    fun saveWidgets(allWidgets: List<Widget>) {
        val result = runCatching {
            getDefaultJsonFormat().encodeToString(
                ListSerializer(Widget.serializer()),
                allWidgets
            )
        }
        if (result.isSuccess) {
            preferences.edit {
                putString(widgetsKey, result.getOrThrow())
            }
        }
    }

    /**
     * Returns the smallest updateTime among stored widgets, capped at 86,400,000. Widgets set to
     * 3,600,000 and 1,800,000 give 1,800,000, a widget at 0 gives 0, and an empty list gives the
     * cap.
     */
    fun getEarliestUpdateTime(): Int {
        val widgets = loadWidgets()
        var minUpdateTime = 24 * 60 * 60 * 1000

        for (widget in widgets) {
            if (widget.updateTime < minUpdateTime) {
                minUpdateTime = widget.updateTime
            }
        }

        return minUpdateTime
    }

    /**
     * These id helpers return an empty array for a disabled provider, so callers can broadcast or
     * check emptiness without a separate guard.
     */
    fun getWordOfDayWidgetIds(context: Context): IntArray {
        if (!QuotesWidgetBase.isEnabled()) return intArrayOf()
        return AppWidgetManager.getInstance(context)
            .getAppWidgetIds(ComponentName(context, QuotesWidgetBase::class.java))
    }

    fun getQuizWidgetIds(context: Context): IntArray {
        if (!FactsWidgetProvider.isFactsEnabled()) return intArrayOf()
        return AppWidgetManager.getInstance(context)
            .getAppWidgetIds(ComponentName(context, FactsWidgetProvider::class.java))
    }

    fun getStreakWidgetIds(context: Context): IntArray {
        if (!StreaksWidget.isEnabled()) return intArrayOf()
        return AppWidgetManager.getInstance(context)
            .getAppWidgetIds(ComponentName(context, StreaksWidget::class.java))
    }

    fun getFortuneCookieWidgetIds(context: Context): IntArray {
        if (!AdventWidgetProvider.isEnabled()) return intArrayOf()
        return AppWidgetManager.getInstance(context)
            .getAppWidgetIds(ComponentName(context, AdventWidgetProvider::class.java))
    }

    /**
     * Gathers the ids currently placed for each provider, counting the optional ones only when
     * enabled, and keeps only the stored records whose id is among them.
     */
    fun pruneWidgets() {
        val prunedWidgets = mutableListOf<Widget>()
        val appWidgetManager = AppWidgetManager.getInstance(appContext)
        val installedIds = mutableListOf<Int>()
        installedIds.addAll(
            appWidgetManager.getAppWidgetIds(
                ComponentName(
                    appContext,
                    QuotesWidget::class.java
                )
            ).toList()
        )
        installedIds.addAll(
            appWidgetManager.getAppWidgetIds(
                ComponentName(
                    appContext,
                    CustomQuotesWidget::class.java
                )
            ).toList()
        )
        installedIds.addAll(
            appWidgetManager.getAppWidgetIds(
                ComponentName(
                    appContext,
                    StreaksWidget::class.java
                )
            ).toList()
        )
        if (AdventWidgetProvider.isEnabled()) {
            installedIds.addAll(
                appWidgetManager.getAppWidgetIds(
                    ComponentName(
                        appContext,
                        AdventWidgetProvider::class.java
                    )
                ).toList()
            )
        }
        if (FactsWidgetProvider.isFactsEnabled()) {
            installedIds.addAll(
                appWidgetManager.getAppWidgetIds(
                    ComponentName(
                        appContext,
                        FactsWidgetProvider::class.java
                    )
                ).toList()
            )
        }
        if (QuotesWidgetBase.isEnabled()) {
            installedIds.addAll(
                appWidgetManager.getAppWidgetIds(
                    ComponentName(
                        appContext,
                        QuotesWidgetBase::class.java
                    )
                ).toList()
            )
        }

        // With no placed widgets at all, the saved list is overwritten with an empty one.
        if (installedIds.isEmpty()) {
            saveWidgets(prunedWidgets)
            return
        }
        val filteredWidgets = loadWidgets().filter { widget ->
            installedIds.contains(widget.id)
        }
        prunedWidgets.addAll(filteredWidgets)
        saveWidgets(prunedWidgets)
    }

    /**
     * A missing or empty preference value gives an empty list, and a decode failure is logged and
     * also gives an empty list.
     */
    fun loadWidgets(): List<Widget> {
        val widgetsData = preferences.getString(widgetsKey, null).orEmpty()
        if (widgetsData.isEmpty()) return emptyList()
        val result = runCatching {
            getDefaultJsonFormat().decodeFromString(
                ListSerializer(Widget.serializer()),
                widgetsData
            )
        }.logFailure().getOrDefault(emptyList()).map { widget ->
            // Migrate a legacy theme into the theme selection
            val theme = if (widget.theme != null) {
                // A record that still carries a legacy theme has it converted into a selection and
                // the old field cleared. The migrated form is persisted only when a caller saves
                // the list.
                ThemeManager.resolveSelection(widget.theme.toTheme())
            } else {
                widget.themeSelected
            }
            widget.copy(
                theme = null,
                themeSelected = theme,
            )
        }
        // Each decoded record is logged on every load.
        result.forEach { logDebug("WidgetManager", it) }
        return result.toArrayList()
    }

    /** The widget refresh time of the older screens, in milliseconds as text; 30 minutes until set. */
    @JvmStatic
    fun getWidgetTime(): String =
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(SettingsManager.getContext())
            .getString("widget_timecom.hrd.facts", "1800000") ?: "1800000"

    /**
     * Same result as loadWidgets and getWidgets.
     */
    fun allWidgets(): List<Widget> = loadWidgets()

    // The forms the widget screens and migrations call.

    var updateDate: Long
        /**
         * The JvmName gives Java callers getter and setter names that do not clash with
         * getUpdateDate and saveUpdateDate, which this property delegates to.
         */
        @JvmName("updateDateValue") get() = getUpdateDate()
        @JvmName("updateDateValue") set(value) = saveUpdateDate(value)

    fun getWidgets(): List<Widget> = loadWidgets()

    /** Stores the widget, replacing the stored one with the same id or adding it when there is none. */
    fun saveWidget(widget: Widget) {
        // An existing id is replaced in place, and a new one is appended at the end. The list is
        // loaded twice: once by findWidget and once by the chosen write.
        if (findWidget(widget.id) != null) updateWidget(widget) else saveWidgets(loadWidgets() + widget)
    }

    /**
     * Sends a refresh to this widget's provider only and does not save the record.
     */
    fun updateAppWidget(context: Context, widget: Widget) = sendWidgetUpdate(context, widget)
}
