/*
 * Posted 250 ms after CloseMenuListener closes the menu, it makes relativeOpenMenu visible; the !!
 * throws if that field is null.
 */
package com.velmerel.view.themes

import android.view.View
import java.lang.Runnable

internal class ShowOpenMenuRunnable(private val listener: CloseMenuListener): Runnable {
    override fun run() {
        listener.activity.relativeOpenMenu!!.visibility = View.VISIBLE
    }
}
