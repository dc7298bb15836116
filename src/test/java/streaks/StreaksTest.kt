/*
 * Tests StreaksManager's daily check against the stored streak: the first day, the next day, a
 * second check on the same day, a ten-day gap, the day after a 30-day round, and that opening the
 * home screen runs the check. Each test seeds a Streak with a back-dated date, calls
 * checkDailyStreak, and reads totalDays, streakPrevious and streakMaxReached.
 */
package streaks

import android.os.Looper
import com.velmerel.view.quotes.QuotesHomeActivity
import java.util.Date
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StreaksTest {
    // The streak lives in the app's preferences, which outlive a test: each test starts from a new install's streak.
    @Before
    @After
    fun freshStreak() {
        StreaksManager.saveStreak(Streak())
        // The best streak is kept apart from the streak itself, so it is reset as well.
        StreaksManager.streakMaxReached = 0
    }

    @Test
    fun eachNewDaysActivityCountsOnceIntoTheStreak() {
        // From a fresh streak, the first check counts today as day 1.
        StreaksManager.checkDailyStreak()
        assertEquals(1, StreaksManager.streak.totalDays())
        // The last activity was yesterday: today's counts as the next day.
        StreaksManager.saveStreak(StreaksManager.streak.copy(date = Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1))))
        StreaksManager.checkDailyStreak()
        assertEquals(2, StreaksManager.streak.totalDays())
        // More activity the same day adds nothing.
        StreaksManager.checkDailyStreak()
        assertEquals(2, StreaksManager.streak.totalDays())
        // The best streak follows the current one up to 2.
        assertEquals(2, StreaksManager.streakMaxReached)
    }

    @Test
    fun aStreakMissedForMoreDaysThanItsFreezesStartsAgainAndKeepsThePreviousOne() {
        // Five completed days, last active ten days ago; afterwards the count restarts at 1, while
        // 5 is kept as both previous and best.
        StreaksManager.saveStreak(Streak(streak = 5, streaks = List(5) { StreakStatus.Completed },
            date = Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(10))))
        StreaksManager.checkDailyStreak()
        assertEquals(1, StreaksManager.streak.totalDays())
        assertEquals(5, StreaksManager.streakPrevious)
        assertEquals(5, StreaksManager.streakMaxReached)
    }

    @Test
    fun theDayAfterThirtyStartsANewRoundAndKeepsCounting() {
        // A full 30-day round, last active yesterday.
        StreaksManager.saveStreak(Streak(streak = 30, streaks = List(30) { StreakStatus.Completed },
            date = Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1))))
        StreaksManager.checkDailyStreak()
        // The streak field starts again at 1, while totalDays counts on to 31.
        assertEquals(1, StreaksManager.streak.streak)
        assertEquals(31, StreaksManager.streak.totalDays())
    }

    @Test
    fun openingTheHomeScreenCountsTodayIntoTheStreak() {
        Robolectric.buildActivity(QuotesHomeActivity::class.java).setup()
        // About a second of main-looper idling, so that the home screen's check can run.
        repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }
        assertEquals(1, StreaksManager.streak.totalDays())
    }
}
