/*
 * Provides extension helpers on Streak for fixed layout sizes, the animation resource, and break
 * and recovery checks. Recovery compares the days missed since the streak's date with the freezes
 * left. isRecoveryAvailable also reads and clears a StreaksManager flag. Because of that, repeated
 * calls return true at most once per time the flag is set.
 */
package streaks

import androidx.compose.runtime.Composable
import app.resources.StyleIds
import app.utils.DateUtils
import com.airbnb.lottie.compose.LottieCompositionSpec
import java.time.LocalDate
import java.util.Date

fun sizeExpanded(): Int = 148

fun Streak.sizeCompact(): Int = 110

fun Streak.sizeDefault(): Int = 148

fun sizeTall(): Int = 183

fun sizeShort(): Int = 132

fun sizeNone(): Int = 0

@Composable
fun Streak.animation(): LottieCompositionSpec {
    return LottieCompositionSpec.RawRes(StyleIds.streakAnimation)
}

fun Streak.isStreakBroken(now: Date = Date()): Boolean {
    // The streak counts as broken only when DateUtils reports more than one day between now and
    // date and freezes cannot cover the gap.
    val daysSinceBroken = DateUtils.daysBetween(now, date)
    return daysSinceBroken > 1 && !canRecover()
}

fun Streak.daysMissed(): Int {
    val brokenDay = DateUtils.toLocalDateOrNull(date)
    val today = LocalDate.now()
    // If daysBetween gives 3, the result is 2 missed days.
    return DateUtils.daysBetween(brokenDay, today) - 1
}

fun Streak.canRecover(): Boolean {
    val activePrefs: List<String> = listOf(
        "iam", "motivation", "vocabulary", "silbo", "biblewidgets", "facts",
    )
    if (activePrefs.contains("facts") == false) {
        return false
    }
    val availableFreezes = maxFreezes - usedFreezes
    val missed = daysMissed()
    // For example, with maxFreezes 3 and usedFreezes 1, two are left: missing 2 days is
    // recoverable and missing 3 is not. With none left, the result is always false.
    return if (availableFreezes > 0) missed <= availableFreezes else false
}

fun Streak.isRecoveryAvailable(): Boolean {
    val isVisible = DateUtils.isSameDay(date, Date()) || canRecover()
    val result = isVisible && StreaksManager.isShowBottomSheet && StreaksManager.isShowEnabled
    // Clearing the flag means a second call returns false until StreaksManager sets
    // isShowBottomSheet again.
    if (result) {
        StreaksManager.isShowBottomSheet = false
    }
    return result
}

/** True while a restore of the streak is pending delivery. */
fun Streak.isRestoringNow(): Boolean = StreaksManager.isRestoreGiftPending

/** The streak checks under the name other parts call them by. */
object StreakUtils {
    fun canRecover(streak: Streak): Boolean = streak.canRecover()

    fun daysMissed(streak: Streak): Int = streak.daysMissed()
}

/** The days of the current round the streak counts as completed. */
val Streak.completedDays: Int
    get() = streak
