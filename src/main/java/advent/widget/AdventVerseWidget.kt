package advent.widget

import android.appwidget.AppWidgetManager
import android.content.Context

/**
 * The advent verse (facts) home-screen widget: every update redraws all placed advent widgets.
 */
class AdventVerseWidget : FactsWidgetProvider() {
  override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
    updateAllWidgets(context)
  }
}
