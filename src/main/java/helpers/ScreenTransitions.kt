package helpers

import android.app.Activity
import app.transition.BaseActivity
import com.velmerel.facts.R

// How the classic screens leave and open others; the exit animation matches the way a screen
// was opened (BaseActivity.closeScreen).

fun BaseActivity.navigateBack() = closeScreen(this)

/** Closes the screen with RESULT_OK, so the screen that picked from it reloads its selection. */
fun BaseActivity.finishWithSelection() {
    setResult(Activity.RESULT_OK)
    closeScreen(this)
}

fun BaseActivity.finishFromSelector() = finishWithSelection()

fun BaseActivity.finishFromMenu() = closeScreen(this)

/** The screen opened next slides in from the right. */
fun BaseActivity.applyEnterTransition() = applyTransition()

fun BaseActivity.applyOpenTransition() = applyTransition()

/** The closing screen slides out to the right. */
@Suppress("DEPRECATION")
fun BaseActivity.applyExitTransition() =
    overridePendingTransition(R.anim.slide_enter_left_right, R.anim.slide_exit_left_right)

/** Closes a screen shown as a modal, sliding it back down the way it came. */
fun BaseActivity.dismissModal() = closeScreen(this)
