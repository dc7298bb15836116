package app.view.components

import androidx.compose.runtime.Stable
import androidx.compose.runtime.mutableStateOf

@Stable
class AlignedPopupState(
    expanded: Boolean,
    private val onShow: (() -> Unit)?,
    private val onDismiss: (() -> Unit)?
) {

    /**
     * Represents if the popup is currently shown.
     * */
    private val expandedState = mutableStateOf(expanded)

    /**
     * The currently set alignment of the popup.
     * */

    private val alignmentState = mutableStateOf(AnchorPosition.TopCenter)

    var alignment: AnchorPosition
        get() = alignmentState.value
        set(value) {
            alignmentState.value = value
        }

    val isExpanded: Boolean
        get() = expandedState.value

    /**
     * 1 while the popup is expanded, 0 otherwise.
     * */
    val expandedFraction: Float
        get() = when (isExpanded) {
            true -> 1f
            false -> 0f
        }

    /**
     * Hides the popup and calls [onDismiss].
     * */
    fun dismiss() {
        setExpanded(false)
        onDismiss?.invoke()
    }

    /**
     * Sets the expanded state of the popup.
     * */
    fun setExpanded(expanded: Boolean) {
        expandedState.value = expanded
    }

    /**
     * Shows the popup with the provided [AnchorPosition] and calls [onShow].
     * */
    fun show(alignment: AnchorPosition = AnchorPosition.TopCenter) {
        // Alignment is set before expanding, so an expanded popup never reads the previous
        // alignment.
        this.alignment = alignment
        setExpanded(true)
        onShow?.invoke()
    }
}
