package app.reminders

enum class ReminderCadence {
    GROUP_A,  // 7 days before day 30, 14 days after.
    GROUP_B;  // 3 days before day 11, 7 days before day 40, 14 days after.

    /**
     * Gap shrinks less often as the install ages, e.g. GROUP_B on day 10 gives 3, on day 11 gives
     * 7.
     */
    fun intervalDays(daysSinceInstall: Int): Long = when (this) {

        GROUP_A -> if (daysSinceInstall < 30) 7L else 14L
        GROUP_B -> when {
            daysSinceInstall < 11 -> 3L
            daysSinceInstall < 40 -> 7L
            else -> 14L
        }
    }

    companion object {
        /**
         * Unknown flavors give null, so callers can skip scheduling.
         */
        fun fromFlavor(flavor: String): ReminderCadence? = when (flavor) {
            "vocabulary", "motivation", "iam", "silbo" -> GROUP_A
            "facts", "biblewidgets" -> GROUP_B
            else -> null
        }
    }
}
