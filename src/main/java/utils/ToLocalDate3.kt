package utils

import app.utils.toLocalDate
import java.time.LocalDate
import java.util.Date

/** The calendar day of this date in the device's time zone. */
fun Date.toLocalDate3(): LocalDate = toLocalDate()
