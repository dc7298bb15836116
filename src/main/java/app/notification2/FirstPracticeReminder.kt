/*
 * Supplies the first-practice reminder's title, message, source key and the device default
 * notification sound to the shared reminder template.
 */
package app.notification2

import android.content.Context
import android.media.RingtoneManager
import app.resources.StringRes

class FirstPracticeReminder : ReminderNotification() {

    override val messageRes = StringRes.practiceFirstTimeMessage
    override val titleRes = StringRes.practiceFirstTimeTitle
    override val typeKey = "Practice_first_time_reminder"

    override fun getSoundUri(context: Context) =
        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
}
