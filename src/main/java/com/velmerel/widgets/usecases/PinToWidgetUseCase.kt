/*
 * Keeps at most one active widget pin in WidgetPinStore, plus a pending pin saved when the user
 * pins before any widget exists. togglePin leads to requestPin, which either stores the pin
 * through setPin or parks it as pending until applyPendingPin promotes it. setPin schedules an
 * expiry job under one unique work name, and clearPin cancels that job and detaches widgets
 * showing the old quote. Every change to the active pin ends with a refresh of all widgets.
 */
package com.velmerel.widgets.usecases

import android.app.Application
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import app.model.CategoryType
import app.resources.StringIds
import app.resources.StringRes
import app.widgets.WidgetPin
import app.widgets.WidgetPinStore
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.ContentManager
import com.velmerel.managers.InAppMessageManager
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.SnackbarValue
import com.velmerel.managers.WidgetManager
import com.velmerel.model.UserQuote
import com.velmerel.model.Widget
import com.velmerel.view.widget.CustomQuotesWidget
import com.velmerel.view.widget.QuotesWidget
import java.util.concurrent.TimeUnit

object PinToWidgetUseCase {
    /**
     * Unique name shared by scheduleExpiry, whose REPLACE policy keeps only the newest expiry job,
     * and by clearPin, which cancels that job.
     */
    private const val pinExpiryWorkName = "widget_pin_expiry"

    private val supportedTypes = setOf(CategoryType.standard, CategoryType.custom)
    /**
     * Providers checked by hasWidgetInstalled; one placed instance of either provider is enough.
     */
    private val widgetClasses: List<Class<out AppWidgetProvider>> = listOf(
        QuotesWidget::class.java,
        CustomQuotesWidget::class.java
    )

    /**
     * Outcomes of togglePin and requestPin that tell the caller whether to show a paywall or ask
     * the user to add a widget.
     */
    sealed class PinResult {
        data object Pinned : PinResult()
        data object Unpinned : PinResult()
        data object NeedsWidget : PinResult()
        data object NeedsPaywall : PinResult()
    }

    fun isWidgetFeatureEnabled(): Boolean = SettingsManager.isPremium()

    fun hasWidgetInstalled(context: Context): Boolean {
        val appWidgetManager = AppWidgetManager.getInstance(context)
        return widgetClasses.any { widgetClass ->
            appWidgetManager.getAppWidgetIds(ComponentName(context, widgetClass)).isNotEmpty()
        }
    }

    fun isSupportedType(type: CategoryType): Boolean = supportedTypes.contains(type)

    fun getPin(): WidgetPin? = WidgetPinStore.loadPin()

    fun isPinnedQuote(quote: UserQuote): Boolean {
        val pin = getPin() ?: return false
        // Ids are compared only when both sides have one; otherwise texts are compared. A pin with
        // id "" and text "Be kind" therefore matches a quote with id "42" and text "Be kind".
        return if (pin.quoteId.isNotEmpty() && quote.id.isNotEmpty()) {
            pin.quoteId == quote.id
        } else {
            pin.text == quote.quote
        }
    }

    /**
     * Returns null for unsupported widget types or when no pin exists. Otherwise it prefers the
     * stored quote and falls back to one built from the pin's text, marked with origin "widget".
     */
    fun getQuoteForWidget(widget: Widget): UserQuote? {
        if (!isSupportedType(widget.type)) return null
        val pin = getPin() ?: return null
        if (pin.quoteId.isNotEmpty()) {
            ContentManager.getUserQuote(pin.quoteId)?.let { return it }
        }
        return UserQuote(
            quote = pin.text,
            id = pin.quoteId,
            origin = "widget"
        )
    }

    fun getPinnedQuoteId(widget: Widget): String? {
        if (!isSupportedType(widget.type)) return null
        // Can return an empty string when the pin was saved without an id.
        return getPin()?.quoteId
    }

    fun togglePin(context: Context, quote: UserQuote, entryPoint: String = "share_view"): PinResult {
        // Unpinning is not gated on premium. For pinning, the premium check comes before the
        // widget check, so a non-premium user without a widget gets NeedsPaywall.
        return if (isPinnedQuote(quote)) {
            clearPin(context, "user_unpin")
            PinResult.Unpinned
        } else {
            if (!isWidgetFeatureEnabled()) {
                PinResult.NeedsPaywall
            } else {
                requestPin(context, quote, entryPoint)
            }
        }
    }

    fun requestPin(context: Context, quote: UserQuote, entryPoint: String = "share_view"): PinResult {
        // Without an installed widget, the quote is stored as a pending pin and the active pin is
        // left untouched.
        if (!hasWidgetInstalled(context)) {
            val pending = WidgetPin(
                quoteId = quote.id,
                text = quote.quote,
                pinnedAt = System.currentTimeMillis()
            )
            WidgetPinStore.savePendingPin(pending)
            return PinResult.NeedsWidget
        }

        setPin(context, quote, entryPoint)
        return PinResult.Pinned
    }

    fun applyPendingPin(context: Context): Boolean {
        val pending = WidgetPinStore.loadPendingPin() ?: return false
        // The pending pin is not removed on these early returns, so a later call can still apply
        // it; setPin clears it once it is applied.
        if (!isWidgetFeatureEnabled() || !hasWidgetInstalled(context)) return false

        val quote = UserQuote(
            quote = pending.text,
            id = pending.quoteId
        )
        setPin(context, quote)
        showPinToast(context)
        return true
    }

    fun showPinToast(context: Context) {
        val icon = StringIds.pinIcon
        val message = context.getString(StringRes.pinToastMessage)
        InAppMessageManager.addMessage(
            SnackbarValue(message, icon)
        )
        AnalyticsManager.trackAction("Pin to Widget - Toast Viewed")
    }

    fun clearPinIfNoWidget(context: Context) {
        if (getPin() != null && !hasWidgetInstalled(context)) {
            clearPin(context, "no_widget")
        }
    }

    fun setPin(context: Context, quote: UserQuote, entryPoint: String = "share_view") {
        // The pending pin is cleared first so that a later applyPendingPin cannot overwrite this
        // newer pin.
        WidgetPinStore.clearPendingPin()
        // Replacing a pin logs a cleared event before the set event; the old expiry job is
        // superseded by the REPLACE policy in scheduleExpiry.
        if (getPin() != null) {
            AnalyticsManager.registerAction(
                "Widget Pin Cleared",
                mapOf("reason" to "replaced_by_new_pin")
            )
        }
        val pin = WidgetPin(quote.id, quote.quote, System.currentTimeMillis())
        WidgetPinStore.savePin(pin)
        AnalyticsManager.registerAction(
            "Widget Pin Set",
            mapOf("source" to "favorite", "entry_point" to entryPoint)
        )
        // The pin is saved before the expiry job and the widget refresh, so both see the new pin.
        scheduleExpiry(context, pin)
        WidgetManager.updateAllWidgets(context.applicationContext as Application)
    }

    fun clearPin(context: Context, reason: String) {
        // The pending pin is cleared even when no active pin exists; in that case the method
        // returns without logging or cancelling anything.
        WidgetPinStore.clearPendingPin()
        val existing = getPin() ?: return
        WidgetPinStore.clearPin()
        AnalyticsManager.registerAction(
            "Widget Pin Cleared",
            mapOf("reason" to reason)
        )
        WorkManager.getInstance(context).cancelUniqueWork(pinExpiryWorkName)
        // Widgets of a supported type whose quoteId equals the cleared pin's id get a null
        // quoteId.
        removeWidgetsForQuote(existing.quoteId)
        WidgetManager.updateAllWidgets(context.applicationContext as Application)
    }

    private fun scheduleExpiry(context: Context, pin: WidgetPin) {
        val expiresAt = pin.getExpiresAt()
        // Clamped at zero, so an expiry time already in the past runs the job immediately instead
        // of passing a negative delay.
        val delayMillis = (expiresAt - System.currentTimeMillis()).coerceAtLeast(0L)
        val data = Data.Builder()
            .putString("quote_id", pin.quoteId)
            .build()
        val request = OneTimeWorkRequestBuilder<WidgetPinExpiryWorker>()
            .setInitialDelay(delayMillis, TimeUnit.MILLISECONDS)
            .setInputData(data)
            .build()
        WorkManager.getInstance(context)
            .enqueueUniqueWork(pinExpiryWorkName, ExistingWorkPolicy.REPLACE, request)
    }

    private fun removeWidgetsForQuote(quoteId: String) {
        val widgets = WidgetManager.loadWidgets()
        widgets
            .filter { isSupportedType(it.type) && it.quoteId == quoteId }
            .forEach { widget ->
                WidgetManager.updateWidget(widget.copy(quoteId = null))
            }
    }

    /**
     * The expiry job acts only if no pin is stored when it runs. It then detaches widgets tied to
     * the stored quote id and refreshes all widgets, and it reports success in every case.
     */
    class WidgetPinExpiryWorker(
        context: Context,
        params: WorkerParameters
    ) : CoroutineWorker(context, params) {
        override suspend fun doWork(): androidx.work.ListenableWorker.Result {
            if (WidgetPinStore.loadPin() == null) {
                val expiredId = inputData.getString("quote_id")
                if (expiredId != null) {
                    removeWidgetsForQuote(expiredId)
                }
                WidgetManager.updateAllWidgets(applicationContext as Application)
            }
            return androidx.work.ListenableWorker.Result.success()
        }
    }
}
