package wd

import java.util.Date

/** A stored subscription expiry: the date it was recorded for and the days left until it ends. */
data class ExpiryInfo(val date: Date, val days: Int)
