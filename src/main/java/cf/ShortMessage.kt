package cf

import android.content.Context
import android.widget.Toast

/** A short toast with the message. */
fun Context.showShortMessage(message: String) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}
