/*
 * Clicking slides linearMenu up with bottom_up and makes it visible. After 150 ms it posts
 * HideOpenMenuRunnable, which hides the relativeOpenMenu button. This delay is shorter than
 * CloseMenuListener's 250 ms, so the button leaves sooner than it returns.
 */
package com.velmerel.view.themes

import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import com.velmerel.facts.R

internal class OpenMenuListener(val activity: EditThemeActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        val slideDown = AnimationUtils.loadAnimation(activity, R.anim.bottom_up)
        val linearMenu = activity.findViewById<ViewGroup>(R.id.linearMenu)
        linearMenu.startAnimation(slideDown)
        linearMenu.visibility = View.VISIBLE

        // Hide the open-menu button shortly after the menu starts sliding in
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed(HideOpenMenuRunnable(this),150)

    }
}
