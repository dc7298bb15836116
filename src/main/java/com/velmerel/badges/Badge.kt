/*
 * Floats a small animated badge in a popup over the top-right corner of an anchor view. The badge
 * registers itself as a lifecycle observer when constructed and, on the owner's destroy, dismisses
 * the popup and unregisters. `show` defers placement to the anchor's message queue. `showAtAnchor`
 * then measures the badge, computes a screen position from the anchor's visible rectangle, and
 * either moves an already-open popup or opens it.
 */
package com.velmerel.badges

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.PopupWindow
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import databinding.BadgeBinding
import util.Logger

class Badge(private val context: Context, private val lifecycleOwner: LifecycleOwner) : DefaultLifecycleObserver {

    private val binding = BadgeBinding.inflate(LayoutInflater.from(context), null, false)
    /**
     * Not touchable, so touches fall through to whatever lies under the badge.
     */
    private val popupWindow = PopupWindow(binding.root, WRAP_CONTENT, WRAP_CONTENT).apply {
        isTouchable = false
    }

    /**
     * Only an `Activity` context is checked for finishing; any other context is treated as alive.
     */
    private val isHostAlive: Boolean
        get() {
            if (context is Activity) {
                return !context.isFinishing
            }

            return true
        }

    init {
        lifecycleOwner.lifecycle.addObserver(this)
    }

    fun hide() {
        if (popupWindow.isShowing) {
            popupWindow.dismiss()
        }
    }

    fun show(anchor: View, completeAnimation: Boolean, tag: String = "") {
        // Posting runs placement after pending layout work, so the anchor's rectangle reflects its
        // laid-out bounds.
        anchor.post { showAtAnchor(anchor, tag, completeAnimation) }
    }

    private fun showAtAnchor(anchor: View, tag: String, completeAnimation: Boolean) {
        if (!isHostAlive) {
            return
        }
        val anchorLocation = intArrayOf(0, 0)
        val rectAnchor = Rect()
        // Only the visible rectangle drives placement; the screen location is used just for
        // logging.
        anchor.getGlobalVisibleRect(rectAnchor)
        anchor.getLocationOnScreen(anchorLocation)
        // Unconstrained measure to learn the badge's own size
        binding.root.measure(0, 0)
        if (tag.isNotEmpty()) {
            Logger.d("Badge-$tag", "Anchor position ${anchorLocation.joinToString()}")
            Logger.d("Badge-$tag", "Anchor rect is $rectAnchor")
            Logger.d("Badge-$tag", "Badge height is ${popupWindow.contentView.measuredHeight}")
            Logger.d("Badge-$tag", "Showing completeAnimation $completeAnimation")
        }
        // When no full animation is wanted, the Lottie animation jumps to its last frame once its
        // composition loads.
        if (!completeAnimation) {
            binding.animation.addLottieOnCompositionLoadedListener { finishAnimation() }
        }
        // Place the badge over the top-right corner of the anchor
        val xPos = rectAnchor.right - binding.root.measuredWidth / 10 * 6
        // A height of 40 puts the badge 20 px above the anchor's top, centering it on that edge.
        val yPos = rectAnchor.top - binding.root.measuredHeight / 2
        if (popupWindow.isShowing) {
            // If the popup is already showing, it is only moved, keeping its current content size.
            popupWindow.update(xPos, yPos, popupWindow.contentView.width, popupWindow.contentView.height)
        } else {
            popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos)
        }
    }

    private fun finishAnimation() {
        binding.animation.progress = 1.0f
    }

    override fun onDestroy(owner: LifecycleOwner) {
        popupWindow.dismiss()
        // Unregistering stops the lifecycle from keeping this badge reachable after destroy.
        lifecycleOwner.lifecycle.removeObserver(this)
    }
}
