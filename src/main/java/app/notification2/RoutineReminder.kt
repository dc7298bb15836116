/*
 * Reminder asking the user to practice again. The title, message and type key are fixed, and the
 * sound comes from NotificationHelper.soundUri for the given routine, so that helper chooses it
 * per routine.
 */
package app.notification2

import android.content.Context
import app.resources.StringRes
import com.velmerel.model.Routine
import app.notify.NotificationHelper

class RoutineReminder(
    private val routine: Routine,
) : ReminderNotification() {

    override val messageRes = StringRes.practiceAgainMessage
    override val titleRes = StringRes.practiceAgainTitle
    override val typeKey = "Practice_again_reminder"

    override fun getSoundUri(context: Context) =
        NotificationHelper.soundUri(context, routine)
}
