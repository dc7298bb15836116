/*
 * Refreshes every placed calendar and verse widget. For each provider it looks up the widget ids,
 * renders a bitmap per widget at its reported minimum size, then pushes the image, description and
 * click intent.
 */
package advent.widget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.widget.RemoteViews
import app.resources.R
import com.velmerel.managers.AppLauncher

/**
 * Updates all installed Advent Calendar widgets.
 */
fun updateAllWidgets(context: Context) {
  // Any exception, including from the non-null assertion, is swallowed, and it skips every update
  // after the point of failure.
  runCatching {
    val manager = AppWidgetManager.getInstance(context)!!

    // Calendar widgets
    val calendarIds =
      manager.getAppWidgetIds(ComponentName(context, AdventCalendarWidget::class.java))
    updateWidgets(context, manager, calendarIds, isFacts = false)

    // Facts widgets
    val verseIds =
      manager.getAppWidgetIds(ComponentName(context, AdventVerseWidget::class.java))
    updateWidgets(context, manager, verseIds, isFacts = true)
  }
}

private fun updateWidgets(
  context: Context,
  manager: AppWidgetManager,
  widgetIds: IntArray,
  isFacts: Boolean
) {
  // Returns early when no widgets of this kind exist, so no snapshot is built.
  if (widgetIds.isEmpty()) return

  // One snapshot serves every widget in the group, so all of them show the same state.
  val snapshot = AdventSnapshot(context)
  for (widgetId in widgetIds) {
    val options = manager.getAppWidgetOptions(widgetId)
    // A missing option falls back to 300, and so does a zero or negative reported size.
    val widthDp = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 300).takeIf { it > 0 } ?: 300
    val heightDp = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 130).takeIf { it > 0 } ?: 130

    val renderer = AdventWidgetRenderer(context, widthDp, heightDp)
    val remoteViews = RemoteViews(context.packageName, R.layout.advent_widget)
    remoteViews.setImageViewBitmap(R.id.widget_image, if (isFacts) {
      renderer.renderVerse(snapshot)
    } else {
      renderer.renderCalendar(snapshot)
    })
    remoteViews.setContentDescription(
      R.id.widget_image,
      context.getString(
        if (isFacts) {
          R.string.verse_description
        } else {
          R.string.calendar_description
        }
      )
    )
    // Both widget kinds attach the same click intent.
    val pendingIntent = AppLauncher.calendarPendingIntent(context, "Widget")
    remoteViews.setOnClickPendingIntent(R.id.widget_image, pendingIntent)
    manager.updateAppWidget(widgetId, remoteViews)
  }
}
