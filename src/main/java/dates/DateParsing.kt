package dates

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Parses this text with the given pattern and locale; null when it does not match. */
fun String.asDate(locale: Locale, format: String): Date? =
    runCatching { SimpleDateFormat(format, locale).parse(this) }.getOrNull()
