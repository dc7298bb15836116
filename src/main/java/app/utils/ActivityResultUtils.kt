package app.utils

import android.app.Activity
import androidx.activity.result.ActivityResult

/**
 * True when the launched screen finished with RESULT_OK.
 */
fun ActivityResult.isResultOk(): Boolean = resultCode == Activity.RESULT_OK

@JvmName("isResultOkOf")
fun isResultOk(result: ActivityResult): Boolean = result.isResultOk()

/** True when the launched screen finished with RESULT_OK. */
val ActivityResult.isOk: Boolean
    get() = isResultOk()

/** True when the launched screen finished with RESULT_OK. */
fun ActivityResult.isSuccessful(): Boolean = isResultOk()
