/*
 * Tests reminder routines end to end: the alarm receiver posting a quote and recording it in
 * history, alarm scheduling for active and inactive routines and for times already passed, the
 * sound migration, the notification's favourite action, and the reminder editor and sounds
 * screens. Routines are saved through RoutineRepository, and several tests remove theirs at the
 * end. The screens are driven through Compose semantics: clickable nodes are found by their text
 * or position and their OnClick action is invoked, except in one test that taps by window
 * coordinates. Alarms are read from Robolectric's alarm manager and matched to a routine by the id
 * extra in each alarm's intent.
 */
package com.velmerel.receivers

import android.app.Activity
import android.app.ActivityManager
import android.app.AlarmManager
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.Process
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import app.model.MenuItemType
import app.utils.AppConstants
import com.velmerel.facts.R
import com.velmerel.managers.FavoritesManager
import com.velmerel.managers.PastQuotesManager
import com.velmerel.managers.RemindersManager
import com.velmerel.managers.RoutineRepository
import com.velmerel.managers.RoutinesManager
import com.velmerel.managers.SettingsManager
import com.velmerel.model.Routine
import com.velmerel.model.UserQuote
import com.velmerel.settle
import com.velmerel.view.menu.MainMenuActivity
import com.velmerel.view.menu.more.reminders.ReminderActivity
import com.velmerel.view.menu.more.reminders.SoundsRemindersActivity
import java.util.Date
import kotlin.math.abs
import migration.RoutineSoundsMigration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the sounds list's marks are read from its picture
class RemindersTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val notifications = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    @Test
    fun reminderAlarmPostsAQuoteAndKeepsItInHistory() {
        shadowOf(app).grantPermissions("android.permission.POST_NOTIFICATIONS")
        // Reminders are posted only while the app is in the background.
        val process = ActivityManager.RunningAppProcessInfo(app.packageName, Process.myPid(), null)
        // The list set here replaces the processes ActivityManager reports, and the cached
        // importance marks the app as not in the foreground when the receiver checks.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED
        shadowOf(app.getSystemService(ActivityManager::class.java)).setProcesses(listOf(process))
        val routine = RoutineRepository.createAndAddRoutine()
        // The size is taken before the alarm, so entries left by other tests do not affect the
        // comparison.
        val history = PastQuotesManager.getPastQuotes().size
        // The routine id goes in the same extra key that alarmTimesOf reads back from scheduled
        // alarms.
        AlarmReceiver().onReceive(app, Intent().putExtra("extra_routine_id", routine.routineId))
        // The quote is picked and posted off the main thread.
        repeat(100) {
            if (shadowOf(notifications).allNotifications.isEmpty()) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(50)
            }
        }
        assertEquals(1, shadowOf(notifications).allNotifications.size)
        assertEquals(history + 1, PastQuotesManager.getPastQuotes().size)
    }

    @Test
    fun activeRoutinesGetAlarmsAndInactiveOnesNone() {
        val routine = RoutineRepository.createAndAddRoutine()
        RemindersManager.rescheduleAll(app)
        // This relies on a newly created routine being active.
        assertTrue(alarmsOf(routine.routineId) > 0)

        RoutineRepository.updateRoutineActive(routine, false)
        RemindersManager.rescheduleAll(app)
        // The shadow alarm manager keeps every alarm set until it is cancelled, so zero means
        // rescheduling cancelled the routine's earlier alarms.
        assertEquals(0, alarmsOf(routine.routineId))
    }

    @Test
    fun aTwoTimeRoutineWhoseTimesHavePassedTodayGetsNoAlarmInThePast() {
        // 00:00 and 00:01: today's start and end are over (but in the day's first minutes).
        val routine = Routine(count = 2, minTime = "00:00", maxTime = "00:01", isFeatured = true)
            .also { RoutineRepository.saveRoutine(it) }
        // Scheduling moves a time up to four minutes earlier.
        val past = Date().time - 5 * 60_000
        RemindersManager.rescheduleAll(app)
        val times = alarmTimesOf(routine.routineId)
        assertTrue(times.isNotEmpty())
        // The message shows the alarm times as dates when the check fails.
        assertTrue("alarms at ${times.map(::Date)}", times.all { it > past })
        RoutineRepository.removeRoutine(routine)
    }

    @Test
    fun aReminderWithARemovedSoundGetsTheDefaultSoundFromTheMigration() {
        val routine = Routine(sound = "tada").also { RoutineRepository.saveRoutine(it) }
        // The migration rewrites stored routines, so the routine is read back from the repository
        // rather than from the local object.
        RoutineSoundsMigration().migrate(app)
        assertEquals("system_default", RoutineRepository.findRoutineById(routine.routineId)?.sound)
        RoutineRepository.removeRoutine(routine)
    }

    private fun alarmsOf(routineId: String) = alarmTimesOf(routineId).size

    private fun alarmTimesOf(routineId: String) = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        .scheduledAlarms.filter { alarm -> alarm.operation?.let { shadowOf(it).savedIntent.getStringExtra("extra_routine_id") } == routineId }
        .map { it.triggerAtTime }

    @Test
    fun favoriteButtonOfAReminderSavesTheQuote() {
        val quote = UserQuote(quote = "A reminder's quote", id = "r1")
        // Checking first that the quote is not a favourite shows that the service, not leftover
        // state, makes the later check pass.
        assertFalse(FavoritesManager.isFavorite(quote))
        val intent = NotificationActionsService.createMarkFavoriteIntent(app, 7, quote)
        // create() runs onCreate, then startCommand delivers the intent to onStartCommand with
        // flags 0 and start id 1.
        Robolectric.buildService(NotificationActionsService::class.java, intent).create().startCommand(0, 1)
        assertTrue(FavoritesManager.isFavorite(quote))
    }

    @Test
    @Config(qualifiers = "w411dp-h1400dp") // tall enough for every row of the routines list
    fun aReminderAddedWithTwoTimesIsListedAndItsAlarmsAreSet() {
        shadowOf(app).grantPermissions("android.permission.POST_NOTIFICATIONS")
        // Adding reminders is for premium users.
        SettingsManager.setPremium(true)
        // The finally block restores non-premium even when an assertion fails, so later tests do
        // not inherit the flag.
        try {
            val menu = Robolectric.buildActivity(MainMenuActivity::class.java, Intent(app, MainMenuActivity::class.java)
                .putExtra(AppConstants.sectionKey, MenuItemType.Reminders.name)).setup().get()
            settle(12)
            tap(menu.window.decorView, app.getString(R.string.routines_add))
            // Started activities are popped in order until the editor appears. When the queue runs
            // out, null ends the sequence and first throws.
            val opened = generateSequence { shadowOf(menu).nextStartedActivityForResult }
                .first { it.intent.component?.className == ReminderActivity::class.java.name }
            val editor = Robolectric.buildActivity(ReminderActivity::class.java, opened.intent).setup().get()
            settle(12)
            // Three reminders at first: one fewer leaves two, at the start and at the end; the start moves to 09:30.
            tapBeside(editor.window.decorView, "3x", plus = false)
            // The plus beside the start time steps it from 09:00 to the 09:30 asserted below; the
            // end stays at 22:00.
            tapBeside(editor.window.decorView, "09:00", plus = true)
            editor.onBackPressedDispatcher.onBackPressed()
            settle(12)
            assertTrue(editor.isFinishing)
            // Results do not pass between separately built activities, so this one is delivered by
            // hand. Even a cancelled result with no data must leave the routine findable in the
            // repository.
            shadowOf(menu).receiveResult(opened.intent, Activity.RESULT_CANCELED, null)
            settle(12)

            // The id comes from the routine the menu put in the editor's intent, so the routine
            // exists before the editor saves it.
            val added = RoutineRepository.findRoutineById((opened.intent.getSerializableExtra(AppConstants.EXTRA_ROUTINE) as Routine).routineId)
            // Comparing as one list makes a single failure show count, start and end together.
            assertEquals(listOf(2, "09:30", "22:00"), listOf(added?.count, added?.minTime, added?.maxTime))
            assertTrue(nodes(menu.window.decorView).any { it.hasText("09:30 - 22:00") })
            assertTrue(alarmsOf(added!!.routineId) > 0)
        } finally {
            SettingsManager.setPremium(false)
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h740dp")
    fun theSoundsListMarksTheReminderSoundThenTheOneTouchedWhichIsKept() {
        // A new reminder, as the routines list's add opens it, with its sound Positive.
        val routine = RoutinesManager.defaultRoutine()
        val editor = Robolectric.buildActivity(ReminderActivity::class.java,
            Intent(app, ReminderActivity::class.java).putExtra(AppConstants.EXTRA_ROUTINE, routine)).setup().get()
        settle(12)
        tap(editor.window.decorView, app.getString(R.string.reminder_sound))
        val opened = shadowOf(editor).nextStartedActivityForResult
        val sounds = Robolectric.buildActivity(SoundsRemindersActivity::class.java, opened.intent).setup().get()
        settle(12)
        val root = sounds.window.decorView
        assertEquals("Positive", marked(root))
        val row = row(root, "No sound").boundsInWindow
        // This is a touch at the row's centre in window coordinates, not an invoked semantics
        // action.
        com.velmerel.tap(root, row.center.x, row.center.y)
        settle(12)
        assertEquals("No sound", marked(root))
        sounds.onBackPressedDispatcher.onBackPressed()
        // The sounds activity's own result code and data are handed back to the editor.
        shadowOf(editor).receiveResult(opened.intent, shadowOf(sounds).resultCode, shadowOf(sounds).resultIntent)
        settle(12)
        // The stored value is a key, "no_sound", not the label shown in the list.
        assertEquals("no_sound", RoutineRepository.findRoutineById(routine.routineId)?.sound)
        RoutineRepository.removeRoutine(routine)
    }

    @Test
    fun anEndMovedOntoTheStartIsRefusedWithTheSameTimeMessage() {
        // A reminder of two, at 10:00 and 10:30, opened from the routines list.
        val routine = Routine(count = 2, minTime = "10:00", maxTime = "10:30").also { RoutineRepository.saveRoutine(it) }
        val editor = Robolectric.buildActivity(ReminderActivity::class.java,
            Intent(app, ReminderActivity::class.java).putExtra(AppConstants.EXTRA_ROUTINE, routine)).setup().get()
        settle(12)
        // The minus beside the end moves 10:30 down onto the 10:00 start.
        tapBeside(editor.window.decorView, "10:30", plus = false)
        editor.onBackPressedDispatcher.onBackPressed()
        settle(4)
        // The refused back press leaves the editor open with the error text shown.
        assertFalse(editor.isFinishing)
        assertTrue(nodes(editor.window.decorView).any { it.hasText(app.getString(R.string.reminder_same_time_error)) })
        RoutineRepository.removeRoutine(routine)
    }

    private fun tap(root: View, label: String) {
        // The search uses the unmerged tree, so a clickable row matches by its own text or a
        // direct child's. first throws when nothing matches.
        nodes(root).filter { it.config.getOrNull(SemanticsActions.OnClick) != null }
            .first { node -> node.hasText(label) || node.children.any { it.hasText(label) } }
            .config[SemanticsActions.OnClick].action!!.invoke()
        settle(12)
    }

    /** Taps the stepper button on the given side of the value shown in a stepper row. */
    private fun tapBeside(root: View, value: String, plus: Boolean) {
        // The value's node is found by exact text. Clickable nodes whose vertical centre is within
        // 4 px of it count as the same row, and the one wholly on the asked side nearest to the
        // value wins. For example, with the value at x 100–140, a minus at 40–80 and a plus at
        // 160–200, plus=true picks 160–200.
        val all = nodes(root)
        val shown = all.first { it.hasText(value) }.boundsInRoot
        all.filter { it.config.getOrNull(SemanticsActions.OnClick) != null && abs(it.boundsInRoot.center.y - shown.center.y) < 4f }
            .filter { if (plus) it.boundsInRoot.left >= shown.right else it.boundsInRoot.right <= shown.left }
            .minBy { abs(it.boundsInRoot.center.x - shown.center.x) }
            .config[SemanticsActions.OnClick].action!!.invoke()
        settle(12)
    }

    /**
     * The first clickable node with a direct child showing the name.
     */
    private fun row(root: View, name: String) =
        nodes(root).first { it.config.getOrNull(SemanticsActions.OnClick) != null && it.children.any { c -> c.hasText(name) } }

    /**
     * The sounds list's row whose mark, the round chip at its end, is drawn filled: across the chip's middle it has
     * over twice the ink of every other row's ring.
     */
    private fun marked(root: View): String {
        // The whole decor view is drawn into a bitmap.
        val picture = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888).also { root.draw(Canvas(it)) }
        val dp = root.resources.displayMetrics.density
        val inks = listOf("Default", "No sound", "Positive").associateWith { name ->
            val bounds = row(root, name).boundsInWindow
            val y = bounds.center.y.toInt()
            // The background colour is sampled 4 dp inside the row's left edge, on the row's
            // middle line.
            val page = picture.getPixel((bounds.left + 4 * dp).toInt(), y)
            ((bounds.right - 40 * dp).toInt() until (bounds.right - 16 * dp).toInt()).count { picture.getPixel(it, y) != page }
        }
        // Pixels differing from the background are counted over the 24 dp from 40 dp to 16 dp
        // before the row's right edge. A filled chip differs across its width, while a ring
        // differs only where its edges cross the line.
        val most = inks.values.max()
        // For example, with inks {Default=4, No sound=20, Positive=5}, only 20 has double above
        // 20, so the count is 1 and "No sound" is returned. If two rows had 20 and 12, then 24 >
        // 20 would also count and the check would fail.
        assertTrue("ink across each row's mark: $inks", inks.values.count { 2 * it > most } == 1)
        return inks.entries.first { it.value == most }.key
    }

    /**
     * This is an exact match against any of the node's own text entries.
     */
    private fun SemanticsNode.hasText(text: String) = config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text }

    /**
     * Unmerged semantics keep children as separate nodes, which tap and row rely on to read a
     * child's text.
     */
    private fun nodes(view: View): List<SemanticsNode> = when (view) {
        is ViewRootForTest -> view.semanticsOwner.getAllSemanticsNodes(false)
        is ViewGroup -> (0 until view.childCount).flatMap { nodes(view.getChildAt(it)) }
        else -> emptyList()
    }
}
