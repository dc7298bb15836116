/*
 * Stores an active widget pin and a pending pin in the app's shared preferences, under separate
 * key sets of quote id, text and timestamp. The active pin expires by WidgetPin's 24-hour rule,
 * and the pending pin by a one-hour TTL. Expired entries are removed when they are loaded. Writes
 * go through the androidx edit extension, which uses apply by default.
 */
package app.widgets

import android.content.SharedPreferences
import androidx.core.content.edit
import app.utils.getAppPreferences2
import com.velmerel.managers.AppContextHolder
import java.util.concurrent.TimeUnit

object WidgetPinStore {
    // A pending pin is discarded once it is older than this
    private val TTL_MILLIS = TimeUnit.HOURS.toMillis(1)

    /**
     * Looked up from the context on every access rather than cached.
     */
    private val prefs: SharedPreferences
        get() = AppContextHolder.getContext().getAppPreferences2()

    /**
     * Loading has a side effect: an expired pin clears its keys before null is returned.
     */
    fun loadPin(now: Long = System.currentTimeMillis()): WidgetPin? {
        val pin = readStoredPin() ?: return null
        if (pin.isValidAt(now)) return pin
        clearPin()
        return null
    }

    /**
     * Overwrites only the active keys and leaves any pending pin untouched.
     */
    fun savePin(pin: WidgetPin) {
        prefs.edit {
            putString("widget_pin_quote_id", pin.quoteId)
            putString("widget_pin_text", pin.text)
            putLong("widget_pin_pinned_at", pin.pinnedAt)
        }
    }

    fun savePendingPin(pin: WidgetPin) {
        prefs.edit {
            putString("widget_pin_pending_quote_id", pin.quoteId)
            putString("widget_pin_pending_text", pin.text)
            putLong("widget_pin_pending_at", pin.pinnedAt)
        }
    }

    fun loadPendingPin(now: Long = System.currentTimeMillis()): WidgetPin? {
        val quoteId = prefs.getString("widget_pin_pending_quote_id", null) ?: return null
        val pinnedAt = prefs.getLong("widget_pin_pending_at", 0L)
        // A missing timestamp reads as 0 and is discarded. Example: saved at 10:00, it is still
        // returned at 11:00 (the difference equals the TTL) but cleared at 11:00:00.001. A future
        // timestamp gives a negative difference and is kept.
        if (pinnedAt <= 0L || now - pinnedAt > TTL_MILLIS) {
            clearPendingPin()
            return null
        }
        return WidgetPin(
            quoteId = quoteId,
            text = prefs.getString("widget_pin_pending_text", "") ?: "",
            pinnedAt = pinnedAt
        )
    }

    fun clearPendingPin() {
        prefs.edit {
            remove("widget_pin_pending_quote_id")
            remove("widget_pin_pending_text")
            remove("widget_pin_pending_at")
        }
    }

    fun clearPin() {
        prefs.edit {
            remove("widget_pin_quote_id")
            remove("widget_pin_text")
            remove("widget_pin_pinned_at")
        }
    }

    private fun readStoredPin(): WidgetPin? {
        val quoteId = prefs.getString("widget_pin_quote_id", null) ?: return null
        val pinnedAt = prefs.getLong("widget_pin_pinned_at", 0L)
        // Unlike an expired pin, a pin without a timestamp returns null but leaves its keys
        // stored.
        if (pinnedAt <= 0L) return null
        return WidgetPin(
            quoteId = quoteId,
            text = prefs.getString("widget_pin_text", "") ?: "",
            pinnedAt = pinnedAt
        )
    }
}
