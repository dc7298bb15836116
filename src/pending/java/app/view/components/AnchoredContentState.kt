package app.view.components

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/**
 * Holds an anchor and its associated content as observable state.
 */
class AnchoredContentState {

    /**
     * The content associated with the anchor.
     */
    private val _content: MutableState<i3.h_2?> = mutableStateOf(null)
    private val _anchor: MutableState<t1.h_2?> = mutableStateOf(null)

    private fun setContent(value: i3.h_2?) {
        _content.value = value
    }

    private fun setAnchor(value: t1.h_2?) {
        _anchor.value = value
    }

    fun getContent(): i3.h_2? {
        return _content.value
    }

    fun getAnchor(): t1.h_2? {
        return _anchor.value
    }

    /**
     * Only the anchor is reset, so getContent keeps returning the last attached content until the
     * next attach.
     */
    fun clearAnchor() {
        setAnchor(null)
    }

    /**
     * The content may be null, but an anchor is always required.
     */
    fun attach(anchor: t1.h_2, content: i3.h_2?) {
        setContent(content)
        setAnchor(anchor)
    }
}
