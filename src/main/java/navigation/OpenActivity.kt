package navigation

import android.app.Activity
import android.content.Intent
import app.utils.startActivityVertical

/** Opens [intent] from [activity] with the app's vertical transition. */
fun openActivity(activity: Activity, intent: Intent) {
    activity.startActivityVertical(intent)
}
