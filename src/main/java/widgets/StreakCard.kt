/*
 * Wraps the streak progress view in a clickable box and reads the premium state from the app
 * settings at each composition.
 */
package widgets

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.streaks.sheets.StreakProfileProgress
import com.velmerel.managers.AppSettings
import streaks.Streak

/** The streak card of the stats screen; [showShareButton] adds the share and options icons. */
@Composable
fun StreakCard(
    streak: Streak,
    showShareButton: Boolean,
    onShareClick: () -> Unit,
    onClick: () -> Unit,
) {
    Box(modifier = Modifier.clickable(onClick = onClick)) {
        // showShareButton reaches the progress view as showReminder, and onClick serves both the
        // whole card and the options icon.
        StreakProfileProgress(
            openStreak = streak,
            showReminder = showShareButton,
            isPremium = AppSettings.isPremium(),
            onShareClick = onShareClick,
            onOptionsClick = onClick,
        )
    }
}
