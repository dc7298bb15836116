package advent.widget

import android.appwidget.AppWidgetProvider

/** Optional calendar widget provider. Disabled by default. */
abstract class AdventWidgetProvider : AppWidgetProvider() {
  companion object {
    /**
     * Always returns false, so any check on it never enables this provider.
     */
    fun isEnabled(): Boolean = false
  }
}
