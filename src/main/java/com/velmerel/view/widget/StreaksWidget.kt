/*
 * Home-screen widget provider that draws each instance as a StreakQuoteWidget built from
 * StreaksManager.streak. onUpdate and onAppWidgetOptionsChanged both do this drawing in a
 * GlobalScope coroutine on the IO dispatcher: onUpdate for every id it receives, and
 * onAppWidgetOptionsChanged for the one changed instance. Placing the provider and removing it are
 * reported as analytics events.
 */
package com.velmerel.view.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.os.Bundle
import app.utils.logDebug
import com.velmerel.managers.AnalyticsManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import streaks.StreaksManager
import widget.StreakQuoteWidget

class StreaksWidget : AppWidgetProvider() {
    companion object {
        /**
         * The result depends only on whether the literal "facts" appears in the fixed list of four
         * names, so no argument or state can change it.
         */
        fun isFactsEnabled(): Boolean {
            return listOf("iam", "motivation", "vocabulary", "silbo").contains("facts")
        }

        /** The streaks widget is offered only where isFactsEnabled holds. */
        fun isEnabled(): Boolean = isFactsEnabled()
    }

    /**
     * Ids are drawn one after another, and each waits in updateWidget before the next one starts.
     * An empty array draws nothing.
     */
    private suspend fun updateWidgets(context: Context, appWidgetIds: IntArray) {
        appWidgetIds.forEach { appWidgetId ->
            StreaksManager.streak.let {
                StreakQuoteWidget(
                    appWidgetId = appWidgetId,
                    streak = it,
                ).updateWidget(context)
            }
        }
    }

    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray,
    ) {
        logDebug("StreaksWidget", "onUpdate => " + appWidgetIds.joinToString())
        // updateWidget suspends, so the redraw runs on the IO dispatcher in GlobalScope, and onUpdate
        // returns before any widget is updated.
        GlobalScope.launch(Dispatchers.IO) {
            updateWidgets(context, appWidgetIds)
        }
    }

    /**
     * The framework calls onEnabled when the first instance of this provider is placed and
     * onDisabled when the last one is removed, so each event fires once per transition, not once
     * per instance.
     */
    override fun onEnabled(context: Context) {
        AnalyticsManager.trackEvent("Add widget")
    }

    override fun onDisabled(context: Context) {
        AnalyticsManager.trackEvent("Remove widget")
    }

    override fun onAppWidgetOptionsChanged(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int,
        newOptions: Bundle,
    ) {
        // This is the same redraw as updateWidgets, but for a single id, so a resized instance
        // shows the current streak. The log call runs inside the coroutine, after this method has
        // returned.
        GlobalScope.launch(Dispatchers.IO) {
            logDebug("StreaksWidget", "onAppWidgetOptionsChanged")
            StreaksManager.streak.let {
                StreakQuoteWidget(
                    appWidgetId = appWidgetId,
                    streak = it,
                ).updateWidget(context)
            }
        }
    }
}
