/*
 * Chooses the title and text of a streak notification from the current streak count.
 */
package app.notification

import android.content.Context
import app.resources.StringRes
import streaks.Streak

fun getStreakMessage(streak: Streak, context: Context): Pair<String, String> {
    // Only counts 2, 6, 13 and 29 have their own strings; any other count, such as 5 or 0, gets
    // the default pair. The first element of the pair is the title and the second is the text.
    return when (streak.streak) {
        2 -> context.getString(StringRes.streak_two_title) to
            context.getString(StringRes.streak_two_text)
        6 -> context.getString(StringRes.streak_six_title) to
            context.getString(StringRes.streak_six_text)
        13 -> context.getString(StringRes.streak_thirteen_title) to
            context.getString(StringRes.streak_thirteen_text)
        29 -> context.getString(StringRes.streak_twenty_nine_title) to
            context.getString(StringRes.streak_twenty_nine_text)
        else -> context.getString(StringRes.streak_default_title) to
            context.getString(StringRes.streak_default_text)
    }
}
