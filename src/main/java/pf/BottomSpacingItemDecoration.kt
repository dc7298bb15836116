package pf

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Leaves a gap below every row of a vertical list but the last. The screens name the gap
 * [spacing], [space] or [verticalSpacing]; each falls back to the one before.
 */
class BottomSpacingItemDecoration(
    spacing: Int = 0,
    space: Int = spacing,
    verticalSpacing: Int = space
) : RecyclerView.ItemDecoration() {

    private val gap = verticalSpacing

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val count = parent.adapter?.itemCount ?: 0
        if (position != RecyclerView.NO_POSITION && position < count - 1) {
            outRect.bottom = gap
        }
    }
}
