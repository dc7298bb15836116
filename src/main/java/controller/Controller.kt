package controller

import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView

// The theme editor's horizontal pickers: the item snapped to the centre is the selected one.

/** Snaps the picker's items to its centre; the picker scrolls sideways. */
class ControllerSnapHelper : LinearSnapHelper() {

    override fun attachToRecyclerView(recyclerView: RecyclerView?) {
        if (recyclerView != null && recyclerView.layoutManager == null) {
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, LinearLayoutManager.HORIZONTAL, false)
        }
        super.attachToRecyclerView(recyclerView)
    }
}

/** Scrolls the picker until the item view sits in the centre. */
fun ControllerSnapHelper.snapToView(recyclerView: RecyclerView, view: View) {
    val layoutManager = recyclerView.layoutManager ?: return
    val distance = calculateDistanceToFinalSnap(layoutManager, view) ?: return
    if (distance[0] != 0 || distance[1] != 0) recyclerView.smoothScrollBy(distance[0], distance[1])
}

/** Brings the item at position to the centre, once it is laid out. */
fun ControllerSnapHelper.snapToPosition(recyclerView: RecyclerView, position: Int) {
    if (position < 0) return
    val view = recyclerView.layoutManager?.findViewByPosition(position)
    if (view != null) {
        snapToView(recyclerView, view)
    } else {
        recyclerView.scrollToPosition(position)
        recyclerView.post {
            recyclerView.layoutManager?.findViewByPosition(position)?.let { snapToView(recyclerView, it) }
        }
    }
}

/**
 * Reports the item that settles in the centre once the picker stops scrolling. Added as a scroll
 * listener, or as an item touch listener, in which case it starts watching the scroll at the
 * first touch.
 */
class ControllerTouchListener(
    private val snapHelper: ControllerSnapHelper,
    private val onItemClick: (View, Int) -> Unit,
) : RecyclerView.OnScrollListener(), RecyclerView.OnItemTouchListener {

    private var lastPosition = RecyclerView.NO_POSITION
    private var watched: RecyclerView? = null

    /** Forgets the last reported item, so the next item that settles is reported even if it is the same. */
    fun reset() {
        lastPosition = RecyclerView.NO_POSITION
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState != RecyclerView.SCROLL_STATE_IDLE) return
        val layoutManager = recyclerView.layoutManager ?: return
        val view = snapHelper.findSnapView(layoutManager) ?: return
        val position = recyclerView.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION || position == lastPosition) return
        lastPosition = position
        onItemClick(view, position)
    }

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        if (watched !== rv) {
            watched?.removeOnScrollListener(this)
            rv.addOnScrollListener(this)
            watched = rv
        }
        return false
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) = Unit

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) = Unit
}

/**
 * The picker button over the centre item and its drop shadow: they fade out while the picker is
 * dragged and come back when it is let go.
 */
class PreviewPanel(
    private val button: View,
    private val dropShadow: View,
) : RecyclerView.OnScrollListener(), RecyclerView.OnItemTouchListener {

    private fun setDragging(dragging: Boolean) {
        if (dragging) {
            dropShadow.visibility = View.GONE
            button.animate().alpha(0f).setStartDelay(0).setDuration(100).start()
        } else {
            button.animate().alpha(1f).setStartDelay(0).setDuration(200).withEndAction {
                dropShadow.visibility = View.VISIBLE
            }.start()
        }
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        when (newState) {
            RecyclerView.SCROLL_STATE_DRAGGING -> setDragging(true)
            RecyclerView.SCROLL_STATE_IDLE -> setDragging(false)
        }
    }

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        when (e.actionMasked) {
            MotionEvent.ACTION_MOVE -> if (rv.scrollState == RecyclerView.SCROLL_STATE_DRAGGING) setDragging(true)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> setDragging(false)
        }
        return false
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) = Unit

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) = Unit
}

/** Pads the first and last items so that each of them can be scrolled to the centre. */
class ControllerItemDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        if (view.measuredWidth == 0) view.measure(unspecified, unspecified)
        val side = ((parent.width - view.measuredWidth) / 2).coerceAtLeast(0)
        if (position == 0) outRect.left = side
        if (position == state.itemCount - 1) outRect.right = side
    }
}

/**
 * Shows the items the picker's adapter was given and brings its selected item to the centre; the
 * first item when the adapter keeps no selection.
 */
fun ControllerSnapHelper.submit(recyclerView: RecyclerView, items: List<*>) {
    val adapter = recyclerView.adapter ?: return
    adapter.notifyDataSetChanged()
    val selected = (adapter as? detailoptions.DetailOptionAdapter)?.selectedPosition ?: 0
    if (selected in items.indices) snapToPosition(recyclerView, selected)
}
