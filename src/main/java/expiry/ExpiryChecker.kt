package expiry

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Decides whether a cached remote resource is due for a refresh, from the time of its last update
 * (as written by nowDateTime(), "dd-MM-yyyy HH:mm:ss") and the refresh interval in minutes.
 */
class ExpiryChecker {

    /**
     * True when there was no update yet, its time cannot be read, or at least [updateTimeMinutes]
     * minutes have passed since it.
     */
    fun shouldFetch(updateTimeMinutes: Long, lastUpdate: String?): Boolean {
        if (lastUpdate.isNullOrBlank()) return true
        val last = runCatching {
            SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).parse(lastUpdate)
        }.getOrNull() ?: return true
        val elapsedMinutes = (System.currentTimeMillis() - last.time) / 60_000L
        return elapsedMinutes >= updateTimeMinutes
    }
}
