package utils

import android.app.Activity
import androidx.activity.result.ActivityResult

/** Results returned by the screens a paywall opens. */
object ActivityResults {

    /** True when the opened screen finished with RESULT_OK. */
    fun isOk(result: ActivityResult): Boolean = result.resultCode == Activity.RESULT_OK
}

/** True when the opened screen finished with RESULT_OK. */
val ActivityResult.isOK: Boolean get() = ActivityResults.isOk(this)
