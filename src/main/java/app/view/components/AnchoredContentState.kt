/*
 * Keeps an anchor rectangle and a Dp value in Compose mutable state, so composables that read them
 * recompose when they change. Writes go only through attach and clearAnchor, because the setters
 * are private.
 */
package app.view.components

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.unit.Dp

/**
 * Holds an anchor and its associated content as observable state.
 */
class AnchoredContentState {

    /**
     * The content associated with the anchor.
     */
    private val _content: MutableState<Dp?> = mutableStateOf(null)
    /**
     * Null means no anchor is set, so callers of getAnchor must handle that case.
     */
    private val _anchor: MutableState<Rect?> = mutableStateOf(null)

    private fun setContent(value: Dp?) {
        _content.value = value
    }

    private fun setAnchor(value: Rect?) {
        _anchor.value = value
    }

    fun getContent(): Dp? {
        return _content.value
    }

    fun getAnchor(): Rect? {
        return _anchor.value
    }

    /**
     * Only the anchor is reset. The last content value stays, and getContent still returns it.
     */
    fun clearAnchor() {
        setAnchor(null)
    }

    fun attach(anchor: Rect, content: Dp?) {
        setContent(content)
        setAnchor(anchor)
    }
}
