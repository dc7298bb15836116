package app.chat

/** The hours of the day the daily chat reminder may fire at. */
object DailyChatHours {
    private const val FIRST_HOUR = 8
    private const val LAST_HOUR = 22

    /** Pins an hour outside the window to its nearest edge, so 3 becomes 8 and 23 becomes 22. */
    fun adjustHour(hour: Int): Int = hour.coerceIn(FIRST_HOUR, LAST_HOUR)
}
