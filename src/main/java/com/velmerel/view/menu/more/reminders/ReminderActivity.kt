/*
 * Shows either a reminder screen for one routine or a streak reminder screen, chosen by whether
 * the intent carried a routine extra.
 */
package com.velmerel.view.menu.more.reminders

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.core.content.IntentCompat
import app.reminders.ui.StreakReminderScreen
import app.reminders.ui.ReminderScreen as reminderScreen
import app.theme.AppTheme
import app.transition.BaseActivity
import app.utils.AppConstants
import com.velmerel.model.Routine

class ReminderActivity : BaseActivity() {

    private var routine: Routine? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The routine is read once, before setContent, so composition sees the value taken from
        // the intent.
        routine = IntentCompat.getParcelableExtra(intent, AppConstants.EXTRA_ROUTINE, Routine::class.java)
        setContent { Content() }
    }

    @Composable
    private fun Content() { AppTheme { RoutineContent() } }

    @Composable
    private fun RoutineContent() {
        // It is copied to a local val because a smart cast cannot apply to a mutable property.
        val currentRoutine = routine
        if (currentRoutine != null) reminderScreen(currentRoutine.routineId, currentRoutine) { closeWithRoutine() }
        else StreakReminderScreen { closeWithoutRoutine() }
    }

    /**
     * Neither close path sets a result, so the caller gets no data back.
     */
    private fun closeWithRoutine() { closeScreen(this) }
    private fun closeWithoutRoutine() { closeScreen(this) }
}
