package app.utils

import java.util.Date

/**
 * Formats a date stored as epoch seconds (the premium whitelist dates) for display, in the default
 * format of [formatDateSafe]; null while the date is unset (0 or less).
 */
fun formatDate(epochSeconds: Long): String? =
    if (epochSeconds <= 0L) null else Date(epochSeconds * 1000L).formatDateSafe()
