/*
 * Clicking slides the theme editor's linearMenu down and sets it to GONE. After 250 ms on the main
 * thread, it runs ShowOpenMenuRunnable, which shows relativeOpenMenu again. OpenMenuListener
 * reverses both steps.
 */
package com.velmerel.view.themes

import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import com.velmerel.facts.R

internal class CloseMenuListener(val activity: EditThemeActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        val slideDown = AnimationUtils.loadAnimation(activity, R.anim.bottom_down)
        val linearMenu = activity.findViewById<ViewGroup>(R.id.linearMenu)
        linearMenu.startAnimation(slideDown)
        linearMenu.visibility = View.GONE
        // Show the open-menu button once the menu has slid away
        val handler = Handler(Looper.getMainLooper())
        // The runnable gets this listener so it can reach the activity.
        handler.postDelayed(ShowOpenMenuRunnable(this),250)
    }
}
