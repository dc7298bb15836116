/*
 * Fills WidgetManager's stored widget list with Widget records built from the ids AppWidgetManager
 * reports for the quote widget providers. A nonzero updateDate selects a path that reads only
 * QuotesWidget ids, clears updateDate and saves them. Otherwise, ids from both providers are saved
 * only when no named widgets are stored yet.
 */
package migration

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.util.Log
import app.utils.logFailure
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.WidgetManager
import com.velmerel.model.Widget
import com.velmerel.view.widget.CustomQuotesWidget
import com.velmerel.view.widget.QuotesWidget

class WidgetsMigration: Migration {
    override fun migrate(context: Context) {
        Log.v("WIDGET", "WidgetsMigration widgetDateUpdate-> ${WidgetManager.updateDate}")
        // This branch resets updateDate to 0 before saving, so following runs take the else branch
        // unless updateDate is set again.
        if (WidgetManager.updateDate != 0L) {
            AnalyticsManager.trackEvent("Debug-Migration", "value" to "singleToMultipleWidgets")
            Log.v("WIDGET", "WidgetsMigration")
            val oldIds = AppWidgetManager.getInstance(context)
                .getAppWidgetIds(ComponentName(context, QuotesWidget::class.java))
            Log.v("WIDGET", "WidgetsMigration oldIds-> ${oldIds.size}")
            val appWidgetManager = AppWidgetManager.getInstance(context)
            val oldWidgets = oldIds.map {
                Widget(id = it, type = Widget.getWidgetType(appWidgetManager, it))
            }
            Log.v("WIDGET", "WidgetsMigration oldWidgets-> ${oldWidgets.size}")
            WidgetManager.updateDate = 0L
            WidgetManager.saveWidgets(oldWidgets)
        } else {
            val oldWidgets = loadQuotesWidgets(context) + loadCustomQuotesWidgets(context)
            // A failed load is logged and treated as an empty list, which lets the old widgets be
            // saved below.
            val currentWidgets = runCatching { filterNamed(WidgetManager.loadWidgets()) }
                .logFailure()
                .getOrDefault(emptyList())
            // Named widgets already stored are never overwritten. Entries without a name are
            // dropped by filterNamed, so a stored list of only unnamed entries is replaced.
            if (oldWidgets.isNotEmpty() && currentWidgets.isEmpty()) {
                WidgetManager.saveWidgets(oldWidgets)
            }
        }
    }

    override fun name(): String {
        return "Widgets"
    }

    override fun onSetup() {
        super.onSetup()
    }

    private fun filterNamed(widgets: List<Widget>): List<Widget> {
        return widgets.filter { widget -> widget.name != null }
    }

    private fun loadQuotesWidgets(context: Context): List<Widget> {
        val appWidgetManager = AppWidgetManager.getInstance(context)
        val widgetIds = appWidgetManager.getAppWidgetIds(
            ComponentName(context, QuotesWidget::class.java),
        )
        return widgetIds.map { widgetId ->
            Widget(id = widgetId, type = Widget.getWidgetType(appWidgetManager, widgetId))
        }
    }

    /**
     * Same as loadQuotesWidgets, but reads ids for the CustomQuotesWidget provider.
     */
    private fun loadCustomQuotesWidgets(context: Context): List<Widget> {
        val appWidgetManager = AppWidgetManager.getInstance(context)
        val widgetIds = appWidgetManager.getAppWidgetIds(
            ComponentName(context, CustomQuotesWidget::class.java),
        )
        return widgetIds.map { widgetId ->
            Widget(id = widgetId, type = Widget.getWidgetType(appWidgetManager, widgetId))
        }
    }
}
