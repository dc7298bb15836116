package advent.widget

import android.appwidget.AppWidgetProvider

/** Optional facts widget provider. Enabled only if "facts" is among the listed names. */
abstract class FactsWidgetProvider : AppWidgetProvider() {
  companion object {
    /**
     * The list never contains "facts", so this always returns false.
     */
    fun isFactsEnabled(): Boolean = listOf("vocabulary", "silbo").contains("facts")
  }
}
