package advent.widget

import android.appwidget.AppWidgetManager
import android.content.Context

/**
 * The advent calendar home-screen widget: every update redraws all placed advent widgets.
 */
class AdventCalendarWidget : AdventWidgetProvider() {
  override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
    updateAllWidgets(context)
  }
}
