/*
 * Provides the shared push path for quote widgets. Subclasses supply the layout, the click intents
 * and the view content, and update assembles them into a fresh RemoteViews and sends it to
 * AppWidgetManager for widget.id. Intents are applied before views on each attempt, so applyViews
 * can override what applyIntents set on the same view. When the update is rejected with
 * IllegalArgumentException, update retries with bitmaps passed through resized(10) and counts the
 * attempts. On success, that count is reported to analytics along with the final bitmaps.
 */
package widget

import app.widgets.trackWidgetBitmaps
import android.appwidget.AppWidgetManager
import android.content.Context
import android.util.Size
import android.widget.RemoteViews
import com.velmerel.managers.AnalyticsManager
import com.velmerel.model.Widget
import app.imaging.ImageLayers
import app.resources.BoolIds

abstract class WidgetUpdater(protected val widget: Widget, protected val size: Size) {

    abstract fun applyViews(context: Context, remoteViews: RemoteViews, widgetBitmaps: ImageLayers)

    abstract fun applyIntents(context: Context,remoteViews: RemoteViews)

    open fun getLayout(): Int = BoolIds.quoteWidget

    fun update(context: Context, widgetBitmaps: ImageLayers) {
        var widgetBitmaps = widgetBitmaps
        val appWidgetManager = AppWidgetManager.getInstance(context)
        var quoteImageTries = 0
        while (true) {
            try {
                // Each attempt builds a new RemoteViews, so actions recorded by a failed attempt
                // are not carried into the next one.
                val views = RemoteViews(context.packageName, getLayout())
                applyIntents(context,views)
                applyViews(context, views, widgetBitmaps)
                views.setColorFilter(widgetBitmaps.visible, widgetBitmaps.sampleSize)
                appWidgetManager.updateAppWidget(widget.id, views)
                break
            } catch (ex: IllegalArgumentException) {
                // Retry with smaller bitmaps when the update is rejected
                val previousBitmaps = widgetBitmaps
                widgetBitmaps = widgetBitmaps.resized(10)
                // Give up once resizing no longer shrinks the bitmaps: the widget keeps its last
                // view (a throw here would end the app from the caller's coroutine).
                if (widgetBitmaps.backgroundBitmap.byteCount == previousBitmaps.backgroundBitmap.byteCount &&
                    widgetBitmaps.overlayBitmap?.byteCount == previousBitmaps.overlayBitmap?.byteCount) {
                    return
                }
                quoteImageTries++
            }
        }
        AnalyticsManager.trackWidgetBitmaps(
            widgetBitmaps.backgroundBitmap,widgetBitmaps.overlayBitmap,quoteImageTries,widget)
    }

}
