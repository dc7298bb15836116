/*
 * Shows two prepared bitmaps in a widget and makes a tap on either image start the app's launch
 * activity, with one PendingIntent shared by both images.
 */
package widget

import android.app.PendingIntent
import android.content.Context
import android.util.Size
import android.widget.RemoteViews
import app.imaging.ImageLayers
import app.resources.IdIds
import app.utils.PendingIntentFlags
import com.velmerel.model.Widget

/**
 * A widget that shows a fixed text image on its theme background instead of a quote; a tap opens
 * the app.
 */
class PlaceholderWidgetView(widget: Widget, size: Size) : WidgetUpdater(widget, size) {

    override fun applyViews(context: Context, remoteViews: RemoteViews, widgetBitmaps: ImageLayers) {
        remoteViews.setImageBitmap(widgetBitmaps.overlayBitmap)
        remoteViews.setQuoteImage(widgetBitmaps.backgroundBitmap)
        remoteViews.setQuoteVisible(true)
    }

    override fun applyIntents(context: Context, remoteViews: RemoteViews) {
        // Without a launch intent for the package, neither image gets a click handler.
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: return
        // The widget id is the request code, so each widget keeps its own PendingIntent and a
        // later update replaces its extras.
        val openIntent = PendingIntent.getActivity(
            context, widget.id, launch, PendingIntentFlags.flags(PendingIntent.FLAG_UPDATE_CURRENT)
        )
        remoteViews.setOnClickPendingIntent(IdIds.overlayImage, openIntent)
        remoteViews.setOnClickPendingIntent(IdIds.quoteImage, openIntent)
    }
}
