package utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Reads the "yyyyMMdd" day stamps kept in preferences. */
object DateParser {

    /** The day the stamp names, at midnight; null for a missing or unreadable stamp. */
    fun parse(value: String?): Date? {
        if (value.isNullOrEmpty()) return null
        return runCatching { SimpleDateFormat("yyyyMMdd", Locale.US).parse(value) }.getOrNull()
    }
}
