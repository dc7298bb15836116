/*
 * Runs the given action on a double tap; single taps do nothing because only onDoubleTap is
 * passed.
 */
package advent

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

class ClickHandler(private val action: () -> Unit) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        detectTapGestures(onDoubleTap = {
            action()
        })
    }
}
