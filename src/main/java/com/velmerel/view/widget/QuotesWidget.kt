/*
 * Keeps a home-screen quote widget up to date: it picks a quote for each widget, stores the
 * updated widget, renders text and background bitmaps, and pushes them to the launcher. System
 * updates go through onUpdate, which applies any pending pin, then updateWidgets,
 * refreshWidgetAsync, WidgetManager.updateWidget and updateWidgetViewAsync, in that order.
 * Favorite taps and size changes take the same refresh-store-redraw path with a narrower refresh,
 * so the current quote is kept. Every callback hands its work to a GlobalScope coroutine on
 * Dispatchers.Default. Sizes arrive from the launcher in dp and are scaled to px by the screen
 * density before rendering.
 */
package com.velmerel.view.widget

import app.widgets.trackReadQuote
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.appwidget.AppWidgetProviderInfo
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Size
import android.util.SizeF
import androidx.core.content.IntentCompat
import com.google.firebase.crashlytics.CustomKeysAndValues
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.AppContextProvider
import com.velmerel.managers.AppSettings
import com.velmerel.managers.CategoryManager
import com.velmerel.managers.FavoritesManager
import com.velmerel.managers.QuoteActionsManager
import com.velmerel.managers.QuoteHelper
import com.velmerel.managers.QuotesManager
import com.velmerel.managers.UsernameStore
import com.velmerel.managers.WidgetManager
import com.velmerel.model.UserQuote
import com.velmerel.model.Widget
import com.velmerel.widgets.usecases.PinToWidgetUseCase
import compat.BundleCompatHelper
import app.model.CategoryType
import app.model.QuoteUtils
import app.imaging.ImageLayers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import render.QuoteImageRenderer
import resources.R
import text.isPlaceholderOnlyQuote
import app.quote.model.getColor
import app.utils.AppConstants
import com.velmerel.utils.ColorUtils
import app.utils.DensityUtils
import app.utils.DeviceUtils
import app.utils.currentThreadName
import app.utils.logDebug
import widget.QuoteWidgetView
import widget.PlaceholderWidgetView
import kotlin.math.roundToInt

open class QuotesWidget : AppWidgetProvider() {

    override fun onReceive(context: Context, intent: Intent) {
        // The favorite broadcast is handled here and returns before super, so AppWidgetProvider's
        // own dispatch never sees it; all other actions reach super, which routes them to
        // onUpdate, onAppWidgetOptionsChanged, onEnabled or onDisabled.
        if (intent.action == "com.velmerel.widget.internal.ACTION_FAVORITE") {
            logDebug("QuotesWidget", "onFavorite")
            GlobalScope.launch(Dispatchers.Default) { onFavoriteAction(context, intent) }
            return
        }
        logDebug("QuotesWidget", "onReceive (${intent.action})")
        super.onReceive(context, intent)
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        logDebug("QuotesWidget", "onUpdate => ${appWidgetIds.joinToString()}")
        // If AppContextProvider is not initialized, this update is dropped and nothing is redrawn
        // until the next onUpdate.
        if (!AppContextProvider.isInitialized()) {
            logDebug("QuotesWidget", "Injector not initialized yet, skipping widget update")
            return
        }
        GlobalScope.launch(Dispatchers.Default) {
            // The pending pin is applied before updateWidgets, so refreshWidgetAsync already sees
            // the pinned quote id on this pass.
            PinToWidgetUseCase.applyPendingPin(context)
            updateWidgets(context, appWidgetManager, appWidgetIds)
        }
    }

    override fun onAppWidgetOptionsChanged(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int,
        newOptions: Bundle
    ) {
        GlobalScope.launch(Dispatchers.Default) {
            logDebug("QuotesWidget", "onAppWidgetOptionsChanged")
            // Refreshing with only Options loads no new quote unless the widget has none yet, and
            // it leaves widgetDateUpdate unchanged. An unknown id skips the redraw, but the
            // options are still tracked.
            val updatedWidget = WidgetManager.findWidget(appWidgetId)?.let { widget ->
                refreshWidgetAsync(widget, WidgetCategory.Options)
            }
            if (updatedWidget != null) {
                WidgetManager.updateWidget(updatedWidget)
                updateWidgetViewAsync(context, appWidgetManager, updatedWidget)
            }
            trackWidgetOptions(context, appWidgetId, newOptions)
        }
    }

    override fun onEnabled(context: Context) {
        AnalyticsManager.logEvent("Add widget")
    }

    override fun onDisabled(context: Context) {
        AnalyticsManager.logEvent("Remove widget")
    }

    // // // // // // // // // // // // // // // // // //
    // Private
    // // // // // // // // // // // // // // // // // //

    private suspend fun onFavoriteAction(context: Context, intent: Intent) {
        withContext(Dispatchers.Default) {
            logDebug("QuotesWidget", "handleFavoriteAction in ${currentThreadName()}")
            val quote = IntentCompat.getParcelableExtra(intent, AppConstants.EXTRA_QUOTE, UserQuote::class.java)
                ?: return@withContext
            // A missing widget_id gives -1; when findWidget returns null for that id, the favorite
            // is still toggled but the widget is not redrawn.
            val widgetId = intent.getIntExtra("widget_id", -1)
            AnalyticsManager.registerAction(
                "Widget - Favorite Button Tapped",
                mapOf("Quote" to quote.quote, "Quote Id" to quote.id)
            )
            // Toggles the favorite: a quote that is already a favorite is removed, otherwise it is
            // added, and either way the tap is also recorded as a Read action.
            val isFav = FavoritesManager.isFavorite(quote)
            if (isFav) {
                QuoteHelper.removeQuote(quote, false)
            } else {
                QuoteHelper.addQuote(quote, false)
            }
            QuoteActionsManager.recordAction(quote, QuoteActionsManager.ActionType.Read)

            val manager = AppWidgetManager.getInstance(context)
            // The Options refresh keeps the quote currently shown, so the redraw changes only the
            // favorite state rather than picking a new quote.
            val updatedWidget = WidgetManager.findWidget(widgetId)?.let { widget ->
                refreshWidgetAsync(widget, WidgetCategory.Options)
            } ?: return@withContext
            WidgetManager.updateWidget(updatedWidget)
            updatedWidget.widgetQuote?.let { widgetQuote ->
                AnalyticsManager.trackReadQuote(widgetQuote, updatedWidget, true)
            }
            updateWidgetViewAsync(context, manager, updatedWidget)
        }
    }

    /**
     * Returns a new Widget rather than changing the one passed in; callers must store it with
     * WidgetManager.updateWidget. A pinned quote id takes priority and returns early, so no random
     * quote is picked and no Widget action is recorded.
     */
    private suspend fun refreshWidgetAsync(widget: Widget, vararg refreshType: WidgetCategory): Widget {
        logDebug("QuotesWidget", "Update widget ${refreshType.joinToString()}")
        val latestWidgetQuoteId = PinToWidgetUseCase.getPinnedQuoteId(widget)

        if (latestWidgetQuoteId != null) {
            val pinned = widget.copy(quoteId = latestWidgetQuoteId)
            // contentEquals is an exact, order-sensitive match. widgetDateUpdate is stamped only when
            // the full WidgetCategory.allValues() array is passed, never for a subset or a reordering.
            return if (refreshType.contentEquals(WidgetCategory.allValues())) {
                pinned.copy(widgetDateUpdate = System.currentTimeMillis())
            } else {
                pinned
            }
        }

        // A new quote is picked when Content is requested or the widget has no quote yet. For
        // example, updateWidgets passing only Theme keeps the current quote, but a widget with a
        // null widgetQuote still gets one.
        val updated = if (refreshType.contains(WidgetCategory.Content) || widget.widgetQuote == null) {
            // Takes a random quote from the loaded list. An empty list, as the fortuneCookie,
            // streak and quiz types give, yields null, and the widget is returned unchanged.
            val quote = reloadQuotes(widget).randomOrNull()
                ?.let { quote ->
                    if (quote.quote.isPlaceholderOnlyQuote() && quote.placeholder.isEmpty()) {
                        quote.copy(placeholder = listOfNotNull(QuoteUtils.toPlaceholder(UsernameStore.getUsername())))
                    } else {
                        quote
                    }
                }
            quote?.let { quote ->
                widget.copy(quoteId = quote.id)
                    .also {
                        // Both the Widget action and the read tracking are logged against the
                        // newly picked quote, before the copy is returned.
                        QuoteActionsManager.recordAction(quote, QuoteActionsManager.ActionType.Widget)
                        AnalyticsManager.trackReadQuote(quote, widget, false)
                    }
            } ?: widget
        } else {
            widget
        }

        return if (refreshType.contentEquals(WidgetCategory.allValues())) {
            updated.copy(widgetDateUpdate = System.currentTimeMillis())
        } else {
            updated
        }
    }

    private suspend fun reloadQuotes(widget: Widget): List<UserQuote> {
        logDebug("QuotesWidget", "reloadQuotes on thread ${currentThreadName()}")
        // Standard and wordOfDay widgets draw from every category, custom widgets only from their
        // own categories, and the other types get no quotes.
        return when (widget.type) {
            CategoryType.standard -> loadQuotesAsync()
            CategoryType.custom -> loadQuotesAsync(widget)
            CategoryType.fortuneCookie,
            CategoryType.streak,
            CategoryType.quiz -> emptyList()

            CategoryType.wordOfDay -> loadQuotesAsync()
        }
    }

    private suspend fun updateWidgets(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        // Ids with no stored widget are skipped; each remaining widget is tracked, refreshed,
        // stored and redrawn in turn, one after another within the same coroutine.
        appWidgetIds
            .map { WidgetManager.findWidget(it) }
            .forEach { w ->
                if (w == null) return@forEach

                val widgetId = w.id
                val options = appWidgetManager.getAppWidgetOptions(w.id)
                trackWidgetOptions(context, widgetId, options)

                val refreshed = refreshWidgetAsync(
                    w,
                    *if (w.shouldRefreshWidget()) {
                        WidgetCategory.allValues()
                    } else {
                        arrayOf(WidgetCategory.Theme)
                    }
                )
                WidgetManager.updateWidget(refreshed)
                updateWidgetViewAsync(context, appWidgetManager, refreshed)
            }
    }

    private suspend fun updateWidgetViewAsync(context: Context, appWidgetManager: AppWidgetManager, widget: Widget) {
        val options = appWidgetManager.getAppWidgetOptions(widget.id)
        val providerInfo = appWidgetManager.getAppWidgetInfo(widget.id)
        // The text area uses computeWidgetSize, and the background uses the orientation-aware
        // sizeFromOptions, which falls back to that same text size when the options give no usable
        // values.
        val maxWidgetSize = computeWidgetSize(context, options, providerInfo, widget)
        val backgroundSize = sizeFromOptions(context, options, maxWidgetSize)

        // When this setting is on, only the placeholder view is drawn and the method returns
        // before the word-of-day reset is scheduled.
        if (AppSettings.isPremiumSupabase()) {
            renderWidget(context, widget, maxWidgetSize, backgroundSize)
            return
        }

        val theme = widget.getWidgetTheme()
        // The quote shown is chosen in this order: the pinned quote from PinToWidgetUseCase, then
        // the widget's own quote; with neither, nothing is drawn.
        val widgetQuote = PinToWidgetUseCase.getQuoteForWidget(widget) ?: widget.widgetQuote ?: return
        val quote = if (widgetQuote.quote.isPlaceholderOnlyQuote() && widgetQuote.placeholder.isEmpty()) {
            widgetQuote.copy(placeholder = listOfNotNull(QuoteUtils.toPlaceholder(UsernameStore.getUsername())))
        } else {
            widgetQuote
        }

        // The transcription branch only runs for the "facts" flavor, which is not in this list
        val textBitmap = if (!listOf("vocabulary", "silbo").contains("facts")) {
            QuoteImageRenderer.renderUserQuote(context, maxWidgetSize, theme, quote, widget.txtSize)
        } else {
            // A transcription is requested only when the size reaches the icon threshold; smaller
            // widgets pass null and false to the renderer.
            val isIconSize = isIconSize(context, maxWidgetSize)
            val transcription = if (isIconSize) {
                QuoteHelper.annotateQuotes(listOf(QuoteHelper.toQuote(quote, false, false)))
                    .firstOrNull()
                    ?.transcription
                    ?.takeIf { it.isNotEmpty() }
            } else {
                null
            }
            QuoteImageRenderer.renderQuoteBitmap(
                context,
                maxWidgetSize,
                theme,
                quote,
                widget.txtSize,
                transcription,
                isIconSize
            )
        }
        // If no theme background can be loaded, the view is left as it was and no word-of-day
        // reset is scheduled.
        val backgroundBitmap = QuoteImageRenderer.loadFirstThemeBitmap(context, backgroundSize, theme) ?: return
        val borderColor = ColorUtils.toAndroidColor(theme.getColor(), context)
        QuoteWidgetView(widget, maxWidgetSize, theme, quote).update(
            context,
            ImageLayers(backgroundBitmap, textBitmap, widget.showBorder, borderColor)
        )

        // Scheduled only after a successful view update on this path.
        WidgetManager.scheduleWordOfDayReset(context)
    }

    private suspend fun loadQuotesAsync(widget: Widget? = null): List<UserQuote> {
        // A given widget contributes only its own category ids; without one, every category known
        // to CategoryManager is loaded.
        val categories = if (widget != null) widget.categories else CategoryManager.getAllCategories().map { it.id }
        return QuotesManager.loadCategories(categories)
    }

    private fun trackWidgetOptions(context: Context, widgetId: Int, options: Bundle) {
        // The collected values are built but not sent anywhere
        mapOf(
            "maxWidth" to options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH),
            "maxHeight" to options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT),
            "minWidth" to options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH),
            "minHeight" to options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT),
            "orientation" to if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) "landscape" else "portrait",
            "density" to context.resources.configuration.densityOrDefault(),
            "widgetId" to widgetId,
            "homeLauncher" to DeviceUtils.getDefaultLauncherPackage(context).orEmpty()
        )

        // OPTION_APPWIDGET_SIZES exists only from API 31 (Android S) on, so the list of sizes is
        // read only there, with an empty list when the key is absent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val sizes = BundleCompatHelper.getParcelableList(
                options,
                AppWidgetManager.OPTION_APPWIDGET_SIZES,
                SizeF::class.java
            ) ?: emptyList()
            "sizes" to sizes.map { it.toString() }
        }
    }

    /**
     * Draws the placeholder string on the theme background through PlaceholderWidgetView, using
     * the same two sizes and border settings as the quote path.
     */
    private suspend fun renderWidget(context: Context, widget: Widget, maxWidgetSize: Size, backgroundSize: Size) {
        val theme = widget.getWidgetTheme()
        val textBitmap = QuoteImageRenderer.renderTextBitmap(
            context,
            maxWidgetSize,
            theme,
            context.getString(R.string.widget_placeholder)
        )
        val backgroundBitmap = QuoteImageRenderer.loadFirstThemeBitmap(context, backgroundSize, theme) ?: return

        val borderColor = ColorUtils.toAndroidColor(theme.getColor(), context)
        PlaceholderWidgetView(widget, maxWidgetSize).update(
            context,
            ImageLayers(backgroundBitmap, textBitmap, widget.showBorder, borderColor)
        )
    }

    /**
     * Returns the text area in px. Launcher options are in dp; for example, a min width of 110 at
     * 420 dpi gives a scale of 420 / 160 = 2.625 and a width of 288.75, which rounds to 289.
     */
    private fun computeWidgetSize(
        context: Context,
        options: Bundle,
        providerInfo: AppWidgetProviderInfo?,
        w: Widget
    ): Size {
        val configuration = context.resources.configuration
        var height = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT)
        var width = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH)
        // On Samsung, once a width is reported, the dimension pair is chosen by orientation: in
        // landscape, max width with min height; in portrait, max height with min width.
        if (width != 0 && DeviceUtils.isSamsung()) {
            if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                height = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT)
                width = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH)
            } else {
                height = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT)
                width = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH)
            }
        }
        val density = configuration.densityOrDefault()
        val densityScale = density.toFloat() / DisplayMetrics.DENSITY_DEFAULT
        // With no usable option values, the size comes from the provider info, the stored default,
        // or 250 by 180, and is scaled like option values below.
        if (width <= 0 || height <= 0) {
            val size = sizeFromProviderInfo(providerInfo).validSizeOrDefault()
            // Provider info sizes are already in px, so they are brought back to dp here.
            val isPx = providerInfo != null && providerInfo.minWidth > 0 && providerInfo.minHeight > 0
            // Dividing by the scale first keeps px sizes from being scaled twice. For example, at
            // scale 2.625 a provider width of 289 px becomes 110 and then scales back to 289. A
            // 250 by 180 fallback is treated as dp and becomes 656 by 473 at that scale.
            width = if (isPx) (size.width / densityScale).roundToInt() else size.width
            height = if (isPx) (size.height / densityScale).roundToInt() else size.height
        }
        val scaledHeight = (height * densityScale).roundToInt()
        val scaledWidth = (width * densityScale).roundToInt()
        // The final size is attached to crash reports as custom keys. Any Throwable from
        // Crashlytics is caught, so the size is still returned.
        try {
            FirebaseCrashlytics.getInstance().setCustomKeys(
                CustomKeysAndValues.Builder()
                    .putInt("widgetWidth", scaledWidth)
                    .putInt("widgetHeight", scaledHeight)
                    .putInt("densityDpi", density)
                    .putString("textSize", w.txtSize.toString())
                    .build()
            )
        } catch (t: Throwable) {
        }
        return Size(scaledWidth, scaledHeight)
    }

    private fun sizeFromProviderInfo(info: AppWidgetProviderInfo?): Size {
        // With no provider info, the size last saved by saveDefaultSize (or WidgetManager's own
        // default) is used.
        if (info == null) return WidgetManager.getDefaultSize()

        val minHeight = info.minHeight
        val minWidth = info.minWidth
        // A valid provider size is also saved as the default, so later calls without provider info
        // reuse it.
        if (minWidth > 0 && minHeight > 0) {
            WidgetManager.saveDefaultSize(minWidth, minHeight)
            return Size(minWidth, minHeight)
        }

        return Size(250, 180)
    }

    /**
     * Replaces any size with a non-positive side by 250 by 180.
     */
    private fun Size.validSizeOrDefault(): Size = if (width > 0 && height > 0) {
        this
    } else {
        Size(250, 180)
    }

    /**
     * Picks the same dimension pairs as the Samsung branch of computeWidgetSize, but on every
     * device: landscape uses max width with min height, portrait uses min width with max height.
     */
    private fun sizeFromOptions(context: Context, options: Bundle, fallbackSize: Size): Size {
        val configuration = context.resources.configuration
        val isLandscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        val widthKey = if (isLandscape) {
            AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH
        } else {
            AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH
        }
        val heightKey = if (isLandscape) {
            AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT
        } else {
            AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT
        }
        val rawWidth = options.getInt(widthKey)
        val rawHeight = options.getInt(heightKey)

        // fallbackSize is already in px, so it is returned as is without scaling.
        if (rawWidth <= 0 || rawHeight <= 0) return fallbackSize

        val density = configuration.densityOrDefault()
        val densityScale = density.toFloat() / DisplayMetrics.DENSITY_DEFAULT
        return Size(
            (rawWidth * densityScale).roundToInt(),
            (rawHeight * densityScale).roundToInt()
        )
    }

    private fun Configuration.densityOrDefault(): Int {
        // A densityDpi of 0 (density undefined) becomes DENSITY_DEFAULT (160), so the scale is 1
        // and sizes stay in dp.
        return if (densityDpi == 0) DisplayMetrics.DENSITY_DEFAULT else densityDpi
    }

    companion object {
        /**
         * These thresholds are in dp; each check converts them to px and doubles them. For
         * example, a size counts as small only when it is at least twice 96 dp wide and twice 48
         * dp tall.
         */
        private val smallSize = Size(96, 48)
        private val iconSize = Size(72, 72)

        private fun smallHeight(context: Context) = DensityUtils.dpToPx(smallSize.height, context) * 2

        private fun smallWidth(context: Context) = DensityUtils.dpToPx(smallSize.width, context) * 2

        private fun iconHeight(context: Context) = DensityUtils.dpToPx(iconSize.height, context) * 2

        private fun iconWidth(context: Context) = DensityUtils.dpToPx(iconSize.width, context) * 2

        /**
         * Both sides must reach the threshold; a wide but short size fails.
         */
        fun isIconSize(context: Context, size: Size) = size.width >= iconWidth(context) &&
            size.height >= iconHeight(context)

        fun isSmallSize(context: Context, size: Size) = size.width >= smallWidth(context) &&
            size.height >= smallHeight(context)

        /** The favorite (and share) buttons need room for their icons. */
        fun canShowFavorite(context: Context, size: Size) = isIconSize(context, size)
    }

}
