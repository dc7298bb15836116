package helpers

import java.text.DateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

object UserIdHelper {

    private const val SEGMENT_SEPARATOR = '-'

    // A fresh id in a single segment.
    fun generateUserId(): String = UUID.randomUUID().toString().replace(SEGMENT_SEPARATOR.toString(), "")

    // Non-empty parts of the id between separators; 0 for no id.
    fun countSegments(userId: String?): Int =
        userId?.split(SEGMENT_SEPARATOR)?.count { it.isNotEmpty() } ?: 0

    // A date given in epoch milliseconds, written in [locale] in the DateFormat [style] (0 = FULL).
    fun toExpiryInfo(timeMillis: Long, locale: Locale, style: Int): String =
        DateFormat.getDateInstance(style, locale).format(Date(timeMillis))
}
