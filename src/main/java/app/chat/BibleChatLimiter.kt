/*
 * Counts chat uses per local calendar day for non-premium users, keeping the day key and count in
 * app preferences; premium users always pass.
 */
package app.chat

import androidx.core.content.edit
import app.utils.getAppPreferences
import com.velmerel.managers.AppContextHolder
import com.velmerel.managers.AppSettings
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object BibleChatLimiter {
    fun tryConsume(): Boolean {
        if (AppSettings.isPremium()) return true
        val prefs = getAppPreferences(AppContextHolder.getContext())
        val today = todayKey()
        val savedDate = prefs.getString("bible_chat_date", null)
        // A missing or different saved date restarts the count, so yesterday's uses don't carry
        // over.
        val currentCount = if (savedDate == today) prefs.getInt("bible_chat_count", 0) else 0
        // Counts 0 to 3 pass and increment; at 4 it refuses without writing.
        if (currentCount >= 4) return false
        prefs.edit {
            putString("bible_chat_date", today)
            putInt("bible_chat_count", currentCount + 1)
        }
        return true
    }

    private fun todayKey(): String =
        SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
}
