package cf

import android.content.Context
import android.widget.Toast

/** A toast with the message, shown for [duration] (Toast.LENGTH_SHORT or Toast.LENGTH_LONG). */
fun Context.showToast(message: String, duration: Int) {
    Toast.makeText(this, message, duration).show()
}
