package com.velmerel

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import java.time.Duration
import org.robolectric.Shadows.shadowOf

/**
 * Runs the main looper until [condition] holds, for work the app does off the main thread, checking every 50 ms at most
 * [steps] times; gives whether it holds.
 */
fun waitUntil(steps: Int = 200, condition: () -> Boolean): Boolean {
    repeat(steps) {
        if (condition()) return true
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(50)
    }
    return condition()
}

/** Lets the main looper run [steps] times 250 ms of its clock, with 50 ms of real time for the app's other threads. */
fun settle(steps: Int) = repeat(steps) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
    Thread.sleep(50)
}

/** The Compose roots in a window's view tree. */
fun roots(view: View): List<ViewRootForTest> = when (view) {
    is ViewRootForTest -> listOf(view)
    is ViewGroup -> (0 until view.childCount).flatMap { roots(view.getChildAt(it)) }
    else -> emptyList()
}

/**
 * A finger's tap on [view] as it is on the screen (its centre, or [x], [y] across it): down and up sent to its window,
 * which gives them to whatever is drawn there (nothing, for a view of no size); then the main looper runs for as long as
 * a press shows (a list item's click waits for it).
 */
fun tap(view: View, x: Float = view.width / 2f, y: Float = view.height / 2f) {
    val at = IntArray(2).also { view.getLocationInWindow(it) }
    val now = SystemClock.uptimeMillis()
    for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
        view.rootView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0] + x, at[1] + y, 0))
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration().toLong()))
}
