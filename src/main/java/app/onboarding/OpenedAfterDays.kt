/*
 * Maps a count of days since the app was last opened to the largest milestone bucket it reaches,
 * with a label for each.
 */
package app.onboarding

enum class OpenedAfterDays(val days: Int, val label: String) {
    After365(365, "Opened after 365 days"),
    After200(200, "Opened after 200 days"),
    After100(100, "Opened after 100 days"),
    After30(30, "Opened after 30 days"),
    After14(14, "Opened after 14 days"),
    After7(7, "Opened after 7 days"),
    After3(3, "Opened after 3 days"),
    After1(1, "Opened after 1 days"),
    None(-1, "");

    companion object Lookup {
        /**
         * Entries are declared in descending order, so the first match is the largest threshold
         * not above the input. For example, 45 gives After30, while 0 or negatives give None.
         */
        fun forDaysOpened(daysOpened: Int): OpenedAfterDays =
            values().firstOrNull { daysOpened >= it.days } ?: None
    }
}
