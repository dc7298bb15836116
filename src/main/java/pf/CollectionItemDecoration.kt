package pf

import android.content.Context
import android.graphics.drawable.InsetDrawable
import androidx.recyclerview.widget.DividerItemDecoration

/** The theme's list divider between the rows of a vertical list, inset from the start by inset px. */
class CollectionItemDecoration(context: Context, inset: Int) :
    DividerItemDecoration(context, VERTICAL) {
    init {
        drawable?.let { setDrawable(InsetDrawable(it, inset, 0, 0, 0)) }
    }
}
