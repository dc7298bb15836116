package app.filter

import android.content.Context
import android.content.SharedPreferences
import com.velmerel.managers.AppContextHolder

// esto guarda, para cada interrupción (banner, sheet, etc):
// - cuándo se mostró por última vez
// - cuántas veces se mostró
// y en general:
// - cuándo fue la última interrupción
// - cuántos swipes hubo desde la última interrupción

// guardo todo usando SharedPreferences

object InterruptionHistory {

    // lazy = lo creo recién cuando lo voy a usar por primera vez

    private val prefs:          SharedPreferences by lazy { createPrefs() }

    /**
     * Crea y retorna la instancia de SharedPreferences para el historial de interrupciones.
     * El archivo tiene el nombre "interruption_history" y es privado de la aplicación.
     *
     * @return La instancia de SharedPreferences para el historial.
     */

    private fun createPrefs(): SharedPreferences {
        val context = AppContextHolder.getAppContext()
        return context.getSharedPreferences("interruption_history", Context.MODE_PRIVATE)
        // MODE_PRIVATE = solo esta app puede ver este archivo.
    }

    // cuándo se mostró la última interrupción (cualquiera), 0 si nunca
    fun getLastInterruptionTimestamp(): Long =
        prefs.getLong("last_interruption_timestamp", 0L)

    // esto me devuelve cuándo se había mostrado una interrupción específica
    // por id (0 si nunca se mostró)
    fun getLastShownTimestamp(interruptionId: String): Long =
        prefs.getLong("last_shown_$interruptionId", 0L)

    // cuántas veces se mostró la interrupción
    fun getDisplayCount(interruptionId: String): Int =
        prefs.getInt("count_$interruptionId", 0)

    // swipes desde la última interrupción
    fun getSwipesSinceLastInterruption(): Int =
        prefs.getInt("swipes_since_last_interruption", 0)

    // esto se llama justo cuando yo ya decidí mostrarla
    fun recordDisplay(interruptionId: String) {
        // Count and timestamp go in one editor, so they are applied together. For example, a count
        // of 2 becomes 3.
        val prevCount = getDisplayCount(interruptionId)
        prefs.edit()
            .putInt("count_$interruptionId", prevCount + 1)
            .putLong("last_shown_$interruptionId", System.currentTimeMillis())
            .apply()
    }

    // marca ahora como última interrupción y pone los swipes en 0
    fun resetAfterInterruption() {
        // Both values feed the cooldown check. Each is written with its own apply().
        setLastInterruptionTimestamp(System.currentTimeMillis())
        setSwipesSinceLastInterruption(0)
    }

    fun setLastInterruptionTimestamp(timestamp: Long) {
        prefs.edit()
            .putLong("last_interruption_timestamp", timestamp)
            .apply()
    }

    /**
     * No bounds are checked. The manager adds one here for each swipe trigger.
     */
    fun setSwipesSinceLastInterruption(count: Int) {
        prefs.edit()
            .putInt("swipes_since_last_interruption", count)
            .apply()
    }

}
