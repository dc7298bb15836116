/*
 * Posted by OpenMenuListener to hide relativeOpenMenu; the !! throws if that field is null.
 */
package com.velmerel.view.themes

import android.view.View
import java.lang.Runnable

internal class HideOpenMenuRunnable(private val listener: OpenMenuListener): Runnable {
    override fun run() {
        listener.activity.relativeOpenMenu!!.visibility = View.GONE
    }
}
