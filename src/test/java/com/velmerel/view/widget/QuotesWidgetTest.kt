/*
 * Tests the quote widgets under Robolectric: placing them through the launcher's configuration
 * screen or storing them directly, the quote they pick and keep, the heart that toggles a
 * favourite, the picture size when the launcher reports none, tablet text size, and the record of
 * Widget actions. Widgets are bound in the shadow AppWidgetManager and stored through
 * WidgetManager. Results come from work off the main thread, so tests poll with waitUntil.
 * removeWidgets then waits for that work to stop before it clears the stored widgets.
 */
package com.velmerel.view.widget

import android.app.Application
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.text.Layout
import android.text.TextPaint
import android.widget.ImageView
import androidx.test.core.app.ApplicationProvider
import app.model.CategoryType
import app.model.Priority
import app.utils.AppConstants
import com.velmerel.facts.R
import com.velmerel.RoomProvider
import com.velmerel.managers.FavoritesManager
import com.velmerel.managers.QuoteActionsManager
import com.velmerel.managers.WidgetManager
import com.velmerel.model.UserQuote
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import com.velmerel.waitUntil
import org.xmlpull.v1.XmlPullParser
import render.QuoteImageRenderer

@RunWith(RobolectricTestRunner::class)
class QuotesWidgetTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val manager = AppWidgetManager.getInstance(app)
    /**
     * English quote texts read once from the content database; picked and stored quotes must be
     * among them.
     */
    private val shipped = RoomProvider.getContentDatabase().getMediaDao().getAllQuotesForLanguage("en").map { it.quote }

    // The widget draws its picture off the main thread, which must end before Robolectric resets Android for the next
    // test; the stored widgets outlive the test in the app's preferences.
    @After
    fun removeWidgets() {
        // quiet counts polls in a row that find no widget or renderer frame on another thread; ten
        // of them end the wait, and waited caps it at 200 polls of about 50 ms.
        var quiet = 0
        var waited = 0
        while (quiet < 10 && waited++ < 200) {
            quiet = if (widgetDrawing()) 0 else quiet + 1
            // Runs main-looper tasks that the drawing thread posted, so that it can finish.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        // Empties the stored list, so the next test starts with no widgets.
        WidgetManager.saveWidgets(emptyList())
    }

    /**
     * Detects widget work by its stack: any other thread with a frame in the widget package or in
     * render counts as drawing.
     */
    private fun widgetDrawing() = Thread.getAllStackTraces().any { (thread, trace) ->
        thread != Thread.currentThread() && trace.any { it.className.startsWith("com.velmerel.view.widget.") || it.className.startsWith("render.") }
    }

    /** The launcher placed a quote widget; the app stores it as PinnedWidgetReceiver does, then updates all widgets. */
    private fun placeAndUpdateWidget(minWidth: Int = 250, minHeight: Int = 180) {
        // The sizes are set in px on the info; id 7 is the id that the tests read back.
        val info = AppWidgetProviderInfo().apply { provider = ComponentName(app, QuotesWidget::class.java); this.minWidth = minWidth; this.minHeight = minHeight }
        shadowOf(manager).addBoundWidget(7, info)
        // Replaces the whole stored list with this single widget.
        WidgetManager.saveWidgets(listOf(WidgetManager.createWidget(app, manager, 7)))
        WidgetManager.updateAllWidgets(app)
    }

    /** The widget providers Android reads from the manifest: each receiver of widget updates and its widget info. */
    private fun appWidgetProviders(): List<AppWidgetProviderInfo> = app.packageManager
        .queryBroadcastReceivers(Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(app.packageName), PackageManager.GET_META_DATA)
        .map { it.activityInfo }.filter { it.metaData?.containsKey(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER) == true }
        .map { receiver ->
            val xml = app.resources.getXml(receiver.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER))
            // Skips to the first start tag, the root element, whose attributes include configure.
            while (xml.next() != XmlPullParser.START_TAG) Unit
            AppWidgetProviderInfo().apply {
                provider = ComponentName(receiver.packageName, receiver.name)
                // The configure attribute is in the android namespace; if it is absent this is
                // null, which placeFromLauncher rejects.
                configure = xml.getAttributeValue("http://schemas.android.com/apk/res/android", "configure")?.let { ComponentName(receiver.packageName, it) }
            }
        }

    /** The launcher binds a new widget [id] to the provider [widget] and opens the configuration its widget info names. */
    private fun placeFromLauncher(widget: Class<*>, id: Int) {
        // first() throws if the manifest declares no provider of this class.
        val info = appWidgetProviders().first { it.provider.className == widget.name }
        assertNotNull("the widget info names its configuration screen", info.configure)
        // The provider is installed, then the id bound to it, before configuration starts, as a
        // launcher does.
        shadowOf(manager).addInstalledProvider(info)
        shadowOf(manager).bindAppWidgetId(id, info.provider)
        val configure = Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setComponent(info.configure).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)
        // Loads the configure class by name and drives it through setup, on the assumption that it
        // is a WidgetConfigurationActivity.
        @Suppress("UNCHECKED_CAST")
        Robolectric.buildActivity(Class.forName(info.configure!!.className) as Class<WidgetConfigurationActivity>, configure).setup()
    }

    @Test
    fun aQuoteWidgetPlacedFromTheLauncherIsConfiguredAndShowsAShippedQuote() {
        placeFromLauncher(QuotesWidget::class.java, 9)
        // A view for id 9 exists once the widget has been pushed to the manager.
        waitUntil { shadowOf(manager).getViewFor(9) != null }
        assertNotNull("the widget is drawn", shadowOf(manager).getViewFor(9))
        // If no widget with id 9 is stored, the test is null in shipped, which fails.
        assertTrue(WidgetManager.findWidget(9)?.widgetQuote?.quote in shipped)
    }

    @Test
    fun theCustomWidgetIsOfferedAndDrawsOncePlaced() {
        assertTrue(appWidgetProviders().any { it.provider.className == CustomQuotesWidget::class.java.name })
        // Id 8 keeps this widget apart from the other tests' 7 and 9.
        placeFromLauncher(CustomQuotesWidget::class.java, 8)
        waitUntil { shadowOf(manager).getViewFor(8) != null }
        assertEquals(CategoryType.custom, WidgetManager.findWidget(8)?.type)
        assertNotNull("the widget is drawn", shadowOf(manager).getViewFor(8))
    }

    @Test
    fun anUpdatedQuoteWidgetPicksAShippedQuote() {
        // Taken before placing, so that only quotes dated from now on count as the widget's pick,
        // not older records kept in preferences.
        val start = System.currentTimeMillis()
        placeAndUpdateWidget()
        // The quote the widget picked is recorded as read.
        val picked = { QuoteActionsManager.getUserQuotes().filter { it.date >= start }.map { it.quote } }
        waitUntil { picked().isNotEmpty() }
        // isNotEmpty is checked again so that a timed-out wait fails here, instead of all passing
        // on an empty list.
        assertTrue("picked: ${picked()}", picked().isNotEmpty() && picked().all { it in shipped })
    }

    @Test
    fun theWidgetsHeartFavoritesItsQuote() {
        val quote = UserQuote(quote = "Octopuses have three hearts.", id = "q7")
        // onReceive reads this action, the quote extra, and the widget_id extra.
        val heart = Intent(app, QuotesWidget::class.java).setAction("com.velmerel.widget.internal.ACTION_FAVORITE")
            .putExtra(AppConstants.extraQuote, quote).putExtra("widget_id", 7)
        QuotesWidget().onReceive(app, heart)
        // Saving the favourite may finish later, hence the wait.
        waitUntil { FavoritesManager.isFavorite(quote) }
        assertTrue(FavoritesManager.isFavorite(quote))
        // A second tap takes it back.
        QuotesWidget().onReceive(app, heart)
        waitUntil { !FavoritesManager.isFavorite(quote) }
        assertTrue(!FavoritesManager.isFavorite(quote))
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    fun aWidgetWhoseLauncherReportsNoSizeIsDrawnAtItsInfosSize() {
        // Android hands the widget info's 180 × 110 dp in px: 540 × 330 at 3x.
        placeAndUpdateWidget(minWidth = 540, minHeight = 330)
        // The bitmap shown in overlayImage of the views applied for id 7; it is null until drawn.
        val quote = { (shadowOf(manager).getViewFor(7)?.findViewById<ImageView>(R.id.overlayImage)?.drawable as? BitmapDrawable)?.bitmap }
        waitUntil { quote() != null }
        // At xxhdpi (3x), the bitmap must be exactly the info's 540 × 330 px.
        assertEquals(540 to 330, quote()?.run { width to height })
    }

    @Test
    fun theWidgetKeepsTheQuoteItShows() {
        placeAndUpdateWidget()
        // quoteId is set once the widget has stored the quote it shows.
        waitUntil { WidgetManager.findWidget(7)?.quoteId != null }
        assertNotNull(WidgetManager.findWidget(7)?.widgetQuote)
    }

    @Test
    @Config(qualifiers = "sw600dp")
    fun aSmallTextQuoteOnATabletIsDrawnAtAVisibleSize() {
        // The widget's smallest text size on a tablet shrinks the largest fitting size, but keeps some of it.
        val paint = TextPaint()
        // Canvas of 540 × 330 px, the widget's size at 3x.
        val canvas = Canvas(Bitmap.createBitmap(540, 330, Bitmap.Config.ARGB_8888))
        // createQuoteLayout leaves its chosen text size on paint, which the assertion then reads.
        QuoteImageRenderer.createQuoteLayout(canvas, "Octopuses have three hearts.", paint, Layout.Alignment.ALIGN_CENTER, Priority.low)
        assertTrue("text size ${paint.textSize}", paint.textSize > 0f)
    }

    @Test
    fun aQuoteTheWidgetShowedIsListedByItsAction() {
        QuoteActionsManager.recordAction(UserQuote(quote = "Honey never spoils.", id = "q8"), QuoteActionsManager.ActionType.Widget)
        // The Widget listing, asked for with 10, must contain the recorded id.
        assertTrue("q8" in QuoteActionsManager.getActionsByType(QuoteActionsManager.ActionType.Widget, 10))
    }
}
