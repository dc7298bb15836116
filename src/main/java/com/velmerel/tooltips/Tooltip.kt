package com.velmerel.tooltips

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.util.Size
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupWindow
import androidx.core.view.ViewCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.velmerel.facts.R
import databinding.TooltipBinding
import databinding.TooltipOverlayBinding
import shapes.ArrowPosition
import ui.OverlayShapes as DefaultShape
import ui.StaticHolder as Shape

/**
 * A tooltip that can be shown above or below an anchor [View].
 *
 * It uses two popups: [overlayPopup] covers the whole screen and draws the builder's shape
 * around the anchor view, and [tooltipPopup] holds the tooltip content with its arrow,
 * title, text and "new" badge.
 *
 * Tapping the overlay or the tooltip content dismisses the tooltip. A quick tap on the anchor
 * view dismisses the tooltip and then clicks the anchor view.
 *
 * When a lifecycle owner is set, the tooltip is dismissed when the owner is destroyed, and also
 * when it pauses if [Builder.setDismissOnTouch] was called with `true`.
 */
class Tooltip private constructor(
    private val context: Context,
    private val builder: Builder,
) : DefaultLifecycleObserver {

    private val TAG = "Tooltip"

    private val overlayBinding = TooltipOverlayBinding.inflate(LayoutInflater.from(context), null, false)

    private val tooltipBinding = TooltipBinding.inflate(LayoutInflater.from(context), null, false)

    private val overlayPopup = PopupWindow(
        overlayBinding.root,
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT
    )

    private val tooltipPopup = PopupWindow(
        tooltipBinding.root,
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    )

    private val handler = Handler(Looper.getMainLooper())

    /**
     * Whether the tooltip is currently showing or not.
     */
    private var showing = false

    /**
     * Whether the lifecycle owner has been destroyed.
     */
    private var dismissed = false

    /**
     * A click on the anchor view to run after the tooltip is dismissed.
     */
    private var pendingAction: Runnable? = null

    init {
        builder.getLifecycleOwner()?.lifecycle?.addObserver(this)
        // With clipping off, the overlay may extend past the screen bounds, so its shape can also
        // cover the system bar areas.
        overlayPopup.animationStyle = R.style.Tooltip_Fade_Anim
        overlayPopup.isClippingEnabled = false
    }

    /**
     * Sizes the tooltip content and fills it from the builder.
     *
     * @param anchor the anchor view to which the tooltip is attached.
     */
    private fun bindContent(anchor: View) {
        // For a 1080 px wide display this is 540 px. The content box always takes half the
        // physical display width, whatever the window size.
        val screenWidth = getHalfScreenWidth()
        tooltipBinding.tooltip.let {
            val lp = it.layoutParams as FrameLayout.LayoutParams
            lp.width = screenWidth
            val arrowSize = getArrowSize()
            // The margin is four fifths of the arrow height. For example, a 20 px arrow gives 20 -
            // 4 = 16 px on every side, which leaves room for the arrow inside the popup.
            val margin = arrowSize.height - arrowSize.height / 5
            lp.topMargin = margin
            lp.marginEnd = margin
            lp.marginStart = margin
            lp.bottomMargin = margin
            it.layoutParams = lp
            it.setOnClickListener { this.dismissOnClick(it) }
        }
        tooltipBinding.tooltipMessage.text = builder.getText()
        tooltipBinding.tooltipTitle.text = builder.getTitle()
        tooltipBinding.tooltipMessage.visibility = if (builder.getText().isNotEmpty()) View.VISIBLE else View.GONE
        tooltipBinding.tooltipTitle.visibility = if (builder.getTitle().isNotEmpty()) View.VISIBLE else View.GONE
        // The "new" badge follows the showArrow flag. No arrow visibility is set here.
        tooltipBinding.badgeNew.root.visibility = if (builder.isShowArrow()) View.VISIBLE else View.GONE
    }

    private fun dismissOnClick(tooltipView: View) {
        this.dismiss(true)
    }

    private fun positionArrow(anchor: View) {
        val anchorWidth = anchor.measuredWidth
        val halfScreenWidth = getHalfScreenWidth()
        // For example, half width 540, anchor width 100 and arrow width 24 give 540 - 50 - 12 =
        // 478.
        val x = halfScreenWidth - (anchorWidth / 2f) - (getArrowSize().width / 2f)
        tooltipBinding.arrow.x = x
    }

    /**
     * Determines whether this [Tooltip] can be shown over the given [anchor] view or not.
     * A [Tooltip] can be shown if it is not already showing, its lifecycle owner is not destroyed,
     * the context is not a finishing activity and the anchor view is attached to a window.
     *
     * @param anchor The anchor view that triggers the showing of the [Tooltip].
     *
     * @return true if the [Tooltip] can be shown over the [anchor] view, false otherwise.
     */
    private fun canShow(anchor: View) = (!showing && !dismissed) && (
            context.let {
                // A finishing activity would reject a new popup window, so showing is refused
                // there. Any other context passes.
                when (it) {
                    is Activity -> !it.isFinishing
                    else -> true
                }
            } && ViewCompat.isAttachedToWindow(anchor)
            )

    private fun getArrowSize() =
        Size(
            tooltipBinding.arrow.drawable.intrinsicWidth,
            tooltipBinding.arrow.drawable.intrinsicHeight,
        )

    /**
     * This reads the system resources, so it is the full display width, not the window or the
     * anchor's parent.
     */
    private fun getHalfScreenWidth() = (Resources.getSystem().displayMetrics.widthPixels / 2)

    private fun showOverlay(anchor: View) {
        val bounds = Rect()
        // The bounds are taken once, when the overlay is shown, and every later touch test reuses
        // them.
        anchor.getGlobalVisibleRect(bounds)
        (overlayBinding.root as TooltipOverlay).let {
            it.anchor = anchor
            it.shape = builder.getShape()
            it.setOnClickListener(this::overlayClickDismiss)
        }
        overlayPopup.let {
            it.setTouchInterceptor { view, event ->
                handleOverlayTouch(bounds, anchor, view, event)
            }
            // The overlay fills the window with MATCH_PARENT, so CENTER with no offset covers the
            // whole window.
            it.showAtLocation(anchor, Gravity.CENTER, 0, 0)
        }
    }

    private fun overlayClickDismiss(itemView: View) {
        dismiss(triggerOnDismiss = true)
    }

    private fun handleOverlayTouch(
        bounds: Rect,
        anchor: View,
        view: View,
        event: MotionEvent
    ): Boolean {
        // performClick runs for every event this interceptor sees, including moves.
        view.performClick()
        return when {
            // Move events are consumed, so dragging on the overlay never reaches the views under
            // it.
            event.action == MotionEvent.ACTION_MOVE -> {
                true
            }

            else -> {
                // Only a release inside the anchor's visible bounds counts as an anchor tap, and
                // only when it comes less than 100 ms after the press.
                @Suppress("MagicNumber")
                if (
                    event.action == MotionEvent.ACTION_UP
                    && bounds.contains(event.rawX.toInt(), event.rawY.toInt())
                    &&
                    (event.eventTime - event.downTime) < 100
                ) {
                    // The anchor click is not run here. The popup's dismiss listener posts it once
                    // the popup has closed.
                    pendingAction = Runnable { performAnchorClick(anchor) }
                    dismiss(triggerOnDismiss = false)
                    // Returning false for every other event lets the overlay's own click listener
                    // dismiss the tooltip.
                    true
                } else false
            }
        }
    }

    private fun performAnchorClick(anchor: View) {
        anchor.performClick()
    }

    /**
     * Shows a tooltip below the specified anchor view.
     *
     * @param anchor the view to which the tooltip should be anchored
     */
    fun showBelow(anchor: View) {
        if (this.canShow(anchor)) {
            // Posting to the anchor defers the work until after its layout pass, so its width and
            // visible bounds are known.
            anchor.post {
                this.showOverlay(anchor = anchor)
                this.bindContent(anchor = anchor)
                this.positionArrow(anchor = anchor)
                tooltipPopup.let {
                    it.setOnDismissListener(
                        OverlayDismissListener(
                            this
                        )
                    )
                    // The flag is set before the popup opens, so a second show call made meanwhile
                    // fails canShow.
                    showing = true
                    // For example, with half width 540 and a 100 px anchor, the x offset is -440,
                    // shifting the box left of the anchor. The y offset leaves room for the arrow.
                    it.showAsDropDown(
                        anchor,
                        -(getHalfScreenWidth() - anchor.width),
                        getArrowSize().height
                    )
                }
                builder.getOnShow()?.invoke()
            }
        }
    }

    /**
     * Shows a tooltip above the specified anchor view.
     *
     * @param anchor the view to which the tooltip should be anchored
     */
    fun showAbove(anchor: View) {
        if (this.canShow(anchor)) {
            anchor.post {
                this.showOverlay(anchor = anchor)
                this.bindContent(anchor = anchor)
                this.positionArrow(anchor = anchor)
                tooltipPopup.let {
                    it.setOnDismissListener(
                        AnchorDismissListener(
                            this
                        )
                    )
                    showing = true
                    val bounds = Rect()
                    anchor.getGlobalVisibleRect(bounds)

                    tooltipBinding.root.let {
                        val screenWidth = getHalfScreenWidth()
                        // The content is measured at exactly half the screen width with an
                        // unbounded height, so its measured size is known before the popup opens.
                        it.measure(
                            View.MeasureSpec.makeMeasureSpec(
                                screenWidth,
                                View.MeasureSpec.EXACTLY
                            ),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                        )
                    }
                    tooltipBinding.arrow.let {
                        // The arrow is rotated to point down, and its top margin moves it to the
                        // bottom edge of the measured content.
                        it.rotation = 180f
                        it.x = (tooltipBinding.root.measuredWidth / 2f)
                        val lp = it.layoutParams as FrameLayout.LayoutParams
                        lp.topMargin = tooltipBinding.root.measuredHeight - getArrowSize().height
                        it.layoutParams = lp
                    }
                    // The y position subtracts the content height from the anchor's top.
                    it.showAtLocation(
                        anchor,
                        Gravity.TOP.or(Gravity.LEFT),
                        bounds.centerX() - tooltipBinding.root.measuredWidth / 2,
                        bounds.top - tooltipBinding.tooltip.measuredHeight
                    )
                }
                builder.getOnShow()?.invoke()
            }
        }
    }

    /**
     * Called when the lifecycle owner is destroyed. Dismisses both popups, stops observing the
     * lifecycle and drops any pending anchor click.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        // From now on canShow always refuses, so this instance cannot be shown again.
        dismissed = true
        overlayPopup.dismiss()
        tooltipPopup.dismiss()
        builder.getLifecycleOwner()?.lifecycle?.removeObserver(this)
        // The anchor click is dropped, so it cannot fire after the owner is gone.
        pendingAction?.let { handler.removeCallbacks(it) }
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        // The flag set by setDismissOnTouch is read here, when the owner pauses.
        if (builder.isDismissOnTouch()) {
            this.dismiss()
        }
    }

    /**
     * Dismisses the tooltip.
     */
    fun dismiss(triggerOnDismiss: Boolean = false) {
        // Nothing happens unless the tooltip is showing. The callback is invoked before either popup
        // closes.
        if (reportDismiss(triggerOnDismiss)) {
            tooltipPopup.dismiss()
            overlayPopup.dismiss()
        }
    }

    /** Reports the dismissal once, while the tooltip is showing; returns whether it was showing. */
    private fun reportDismiss(triggerOnDismiss: Boolean): Boolean {
        if (!showing) return false
        showing = false
        builder.getOnDismiss()?.invoke(triggerOnDismiss)
        return true
    }

    fun isShowing(): Boolean = showing

    /**
     * The builder for the tooltip.
     *
     * @property context The context of the tooltip.
     */
    class Builder(private val context: Context) {

        /**
         * Whether to dismiss the tooltip when the lifecycle owner pauses.
         *
         * @see [setDismissOnTouch]
         */
        private var dismissOnTouch = false

        /**
         * Callback to be invoked when the tooltip is dismissed.
         *
         * @see [setOnDismiss]
         */
        private var onDismiss: ((Boolean) -> Unit)? = null

        /**
         * The callback to be invoked when the tooltip is shown.
         *
         * @see [setOnShow]
         */
        private var onShow: (() -> Unit)? = null

        /**
         * The [LifecycleOwner] to be observed by the tooltip.
         *
         * @see [setLifecycleOwner]
         */
        private var lifecycleOwner: LifecycleOwner? = null

        /**
         * The shape the overlay draws around the anchor view.
         *
         * @see [setShape]
         */
        private var shape: Shape = DefaultShape

        /**
         * The position of the arrow relative to the tooltip.
         */
        private var arrowPosition = ArrowPosition.BottomCenter

        /**
         * The text to be displayed in the tooltip.
         */
        private var text: String = ""

        /**
         * Whether to show the "new" badge in the tooltip.
         */
        private var showArrow: Boolean = false

        /**
         * The title of the tooltip.
         *
         * @see [setTitle]
         */
        private var title: String = ""

        /**
         * This field has no setter or getter.
         */
        private var caption: String = ""

        /**
         * Returns the text to be displayed in the tooltip.
         */
        fun getText(): String = text

        /**
         * Returns whether to dismiss the tooltip when the lifecycle owner pauses.
         */
        fun isDismissOnTouch(): Boolean = dismissOnTouch

        /**
         * Returns the callback to be invoked when the tooltip is dismissed.
         */
        fun getOnDismiss(): ((Boolean) -> Unit)? = onDismiss

        /**
         * Returns the callback to be invoked when the tooltip is shown.
         */
        fun getOnShow(): (() -> Unit)? = onShow

        /**
         * Returns the shape the overlay draws around the anchor view.
         */
        fun getShape(): Shape = shape

        /**
         * Returns the [LifecycleOwner] observed by the tooltip.
         */
        fun getLifecycleOwner(): LifecycleOwner? = lifecycleOwner

        /**
         * Returns the title of the tooltip.
         */
        fun getTitle(): String = title

        /**
         * Returns whether to show the "new" badge in the tooltip.
         */
        fun isShowArrow(): Boolean = showArrow

        /**
         *
         * Sets the text of the tooltip.
         *
         * @param text The text of the tooltip.
         *
         * @return This [Builder].
         */
        fun setText(text: String): Builder {
            this.text = text
            return this
        }

        /**
         * Sets whether to dismiss the tooltip when the lifecycle owner pauses.
         *
         * @param enable `true` to dismiss the tooltip when the lifecycle owner pauses,
         * `false` to not dismiss the tooltip.
         * @return This [Builder] instance for method chaining.
         */
        fun setDismissOnTouch(enable: Boolean): Builder {
            this.dismissOnTouch = enable
            return this
        }

        /**
         * Sets the [LifecycleOwner] to be observed by the tooltip. The tooltip is dismissed
         * when the owner is destroyed.
         *
         * @param lifecycleOwner The [LifecycleOwner] to be observed by the tooltip.
         * @return This [Builder] instance for method chaining.
         */
        fun setLifecycleOwner(lifecycleOwner: LifecycleOwner): Builder {
            this.lifecycleOwner = lifecycleOwner
            return this
        }

        /**
         * Sets whether to show the "new" badge in the tooltip.
         * By default, the badge is not shown.
         *
         * @param visible `true` to show the badge, `false` to hide it.
         * @return This [Builder] instance for method chaining.
         */
        fun setShowArrow(visible: Boolean): Builder {
            this.showArrow = visible
            return this
        }

        /**
         * Sets the action to be executed when the tooltip is dismissed.
         *
         * @param action The action to be executed when the tooltip is dismissed.
         * @return This [Builder] instance for method chaining.
         * @see [onDismiss]
         */
        fun setOnDismiss(action: (Boolean) -> Unit): Builder {
            this.onDismiss = action
            return this
        }

        /**
         * Sets the action to be executed when the tooltip is shown.
         *
         * @param action The action to be executed when the tooltip is shown.
         * @return This [Builder] instance for method chaining.
         * @see [onShow]
         */
        fun setOnShow(action: () -> Unit): Builder {
            this.onShow = action
            return this
        }

        /**
         * Sets the shape the overlay draws around the anchor view.
         *
         * @param shape The shape drawn around the anchor view.
         * @return This [Builder] instance for method chaining.
         * @see [shape]
         */
        fun setShape(shape: Shape): Builder {
            this.shape = shape
            return this
        }

        /**
         * Sets the title of the tooltip.
         *
         * @param title The title of the tooltip.
         * @return This [Builder] instance for method chaining.
         */
        fun setTitle(title: String): Builder {
            this.title = title
            return this
        }

        /**
         * Builds a [Tooltip] with the properties that were set in the [Builder].
         *
         * @return A [Tooltip] with the properties that were set in the [Builder].
         */
        fun build(): Tooltip = Tooltip(context, this)
    }

    /**
     * A [PopupWindow.OnDismissListener] that reports the dismissal and runs the pending anchor click.
     */
    private class OverlayDismissListener(private val tooltip: Tooltip) :
        PopupWindow.OnDismissListener {
        override fun onDismiss() {
            tooltip.reportDismiss(false)
            // The anchor click runs 300 ms after the popup closes, on the main-looper handler that
            // onDestroy clears.
            tooltip.pendingAction?.let { tooltip.handler.postDelayed(it, 300) }
        }
    }

    /**
     * A [PopupWindow.OnDismissListener] that reports the dismissal and runs the pending anchor click.
     */
    private class AnchorDismissListener(private val tooltip: Tooltip) :
        PopupWindow.OnDismissListener {
        override fun onDismiss() {
            tooltip.reportDismiss(false)
            tooltip.pendingAction?.let { tooltip.handler.postDelayed(it, 300) }
        }
    }
}
