/*
 * Two sheets drawn inside FeedSheet share the private StreakCount for the day-count headline and
 * hand onClose to FeedSheet. The goal sheet drives that headline from an Animatable, so the number
 * shown moves from the start value to streak.streak. The restored sheet shows the final count at
 * once. Its only button calls onRestore.
 */
package streaksheets

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import app.theme.AppTheme
import app.view.components.PrimaryButton
import app.view.components.SecondaryButton
import components.FeedSheet
import components.SheetTexts
import resources.R
import streaks.Streak

/**
 * Celebrates the day's goal: the streak count (counting up from the previous streak when
 * [animated]), a share button and a close button.
 */
@Composable
fun GoalCompletedBottomSheet(streak: Streak, animated: Boolean, onClose: () -> Unit, onShare: () -> Unit) {
    FeedSheet(onClose) {
        // Keyed on streak, so a new Streak value restarts from a fresh start value while
        // recompositions keep the running one. The previous streak is capped at the current one:
        // previous 7 and current 3 start at 3, so the count never runs down. When not animated,
        // the start already equals the target and the animation below has nothing to do.
        val count = remember(streak) {
            Animatable(if (animated) streak.previousStreak.coerceAtMost(streak.streak).toFloat() else streak.streak.toFloat())
        }
        // Keyed like the remember above, so it runs once per Streak value; a new value cancels the
        // running animation and launches another.
        LaunchedEffect(streak) {
            count.animateTo(streak.streak.toFloat(), tween(durationMillis = 800))
        }
        // toInt truncates, so while counting from 4 to 5 a value of 4.9 still shows 4, and 5
        // appears only when the 800 ms tween ends.
        StreakCount(count.value.toInt())
        SheetTexts(stringResource(R.string.streak_profile_title), null)
        PrimaryButton(text = stringResource(R.string.actionShare), modifier = Modifier.fillMaxWidth(), onClick = onShare)
        SecondaryButton(text = stringResource(R.string.got_it), modifier = Modifier.fillMaxWidth(), onClick = onClose)
    }
}

/** Tells the user the streak was restored, with its count. */
@Composable
fun StreakRestoredBottomSheet(streak: Streak, onClose: () -> Unit, onRestore: () -> Unit) {
    FeedSheet(onClose) {
        StreakCount(streak.streak)
        SheetTexts(stringResource(R.string.streaks_gift_screen_title), stringResource(R.string.streaks_gift_screen_body))
        PrimaryButton(text = stringResource(R.string.streaks_gift_screen_button), modifier = Modifier.fillMaxWidth(), onClick = onRestore)
    }
}

@Composable
private fun StreakCount(days: Int) {
    // Only exactly 1 uses the singular.
    val label = stringResource(if (days == 1) R.string.streak_day else R.string.streak_days)
    // The count comes before the label, for example "3 days", centred in the full width.
    Text(
        text = "$days $label",
        modifier = Modifier.fillMaxWidth(),
        color = AppTheme.colorScheme.primaryText,
        textAlign = TextAlign.Center,
        style = AppTheme.typography.headline,
    )
}
