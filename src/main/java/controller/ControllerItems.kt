/*
 * Builds and fills the picker's item views. create makes a single-line, centred TextView that is
 * 48dp tall and at least 48dp wide, with an 8dp margin on each side. bind then shows either a
 * coloured oval swatch with no text or a plain text label, and dims every item that is not
 * selected.
 */
package controller

import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** One picker item: a round swatch for a colour, else a short label. */
class ControllerItemHolder(val view: TextView) : RecyclerView.ViewHolder(view) {

    /** Shows the item; the selected one is drawn opaque, the others dimmed. */
    fun bind(label: CharSequence, swatchColor: Int?, selected: Boolean) {
        // A colour wins over the label: the text is cleared so only the swatch shows.
        view.text = if (swatchColor != null) "" else label
        // With no colour, the let gives null and the background is removed, so a swatch from an
        // earlier bind of a recycled holder does not stay.
        view.background = swatchColor?.let {
            GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(it)
            }
        }
        view.alpha = if (selected) 1f else 0.5f
    }

    companion object {
        fun create(parent: ViewGroup): ControllerItemHolder {
            val metrics = parent.resources.displayMetrics
            // The dp values become pixels through the display density; at density 2, 48dp is 96 px
            // and 8dp is 16 px. The size is both the fixed height and the minimum width, so a
            // swatch with empty text is about as wide as it is tall.
            val size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48f, metrics).toInt()
            val margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, metrics).toInt()
            val view = TextView(parent.context).apply {
                // The margins are 8dp on each side, so two neighbouring items sit 16dp apart.
                layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, size).apply {
                    leftMargin = margin
                    rightMargin = margin
                }
                minWidth = size
                gravity = Gravity.CENTER
                // One line keeps a long label from growing taller than the fixed 48dp height.
                maxLines = 1
            }
            return ControllerItemHolder(view)
        }
    }
}
