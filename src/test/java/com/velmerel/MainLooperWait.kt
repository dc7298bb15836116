package com.velmerel

import android.os.Looper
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
