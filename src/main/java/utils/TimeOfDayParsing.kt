package utils

import dates.asDate
import java.util.Date
import java.util.Locale

/** Parses a time of day such as "14:30" with [format]; null when the text does not match. */
fun String.parseTimeOfDay(format: String): Date? = asDate(Locale.ENGLISH, format)
