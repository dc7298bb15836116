package pf

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.velmerel.facts.R

/** Leaves the default padding above the first row and below the last row of a vertical list. */
class ListItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val count = parent.adapter?.itemCount ?: 0
        val padding = view.resources.getDimensionPixelOffset(R.dimen.default_padding)
        if (position == 0) outRect.top = padding
        if (position != RecyclerView.NO_POSITION && position == count - 1) outRect.bottom = padding
    }
}
