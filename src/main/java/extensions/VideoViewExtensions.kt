package extensions

import android.view.View
import android.widget.VideoView

/** Shows the video view with its scale reset, ready for a new source. */
fun VideoView.prepareVideo() {
    scaleX = 1f
    scaleY = 1f
    visibility = View.VISIBLE
}
