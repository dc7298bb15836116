package common

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Shows the bound view (a divider under a toolbar) once the list is scrolled away from its top and
 * hides it again at the top. release() drops the view so a destroyed screen is not kept.
 */
class ViewAttachListener(view: View) : RecyclerView.OnScrollListener() {

    private var view: View? = view

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        view?.visibility = if (recyclerView.canScrollVertically(-1)) View.VISIBLE else View.INVISIBLE
    }

    fun release() {
        view = null
    }
}
