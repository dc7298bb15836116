/*
 * Keeps the ordered list of text controls and which one is selected, and binds each to a row that
 * shows its title, a colour swatch for colour options and its selected state. Taps are reported to
 * the caller by adapter position. The click listener never changes the selection, so the caller
 * has to call selectPosition to move the highlight.
 */
package options

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.velmerel.utils.ColorUtils
import com.velmerel.view.themes.editor.TextControllerOption
import controller.ControllerItemHolder

/** The text page's control picker: colour, shadow, font, size, alignment, stroke. */
class ControllerAdapter(
    private val onItemClick: (View, Int) -> Unit,
) : RecyclerView.Adapter<ControllerItemHolder>() {

    /**
     * Read selectedOption only while this list is non-empty; on an empty list index 0 is out of
     * range and the read throws.
     */
    var items: List<TextControllerOption> = emptyList()
        private set

    var selectedPosition: Int = 0
        private set

    val selectedOption: TextControllerOption get() = items[selectedPosition]

    /** Replaces the controls, keeping the given selection. */
    fun submitOptions(options: List<TextControllerOption>, selected: Int = 0) {
        items = options.toList()
        // The selection is clamped into the list's range: with 3 options, selected 5 becomes 2 and
        // -1 becomes 0. An empty list gives 0.
        selectedPosition = selected.coerceIn(0, (items.size - 1).coerceAtLeast(0))
        notifyDataSetChanged()
    }

    fun selectPosition(position: Int) {
        // Out-of-range or unchanged positions do nothing, and only the old and new rows are
        // rebound.
        if (position !in items.indices || position == selectedPosition) return
        val previous = selectedPosition
        selectedPosition = position
        notifyItemChanged(previous)
        notifyItemChanged(position)
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ControllerItemHolder.create(parent)

    override fun onBindViewHolder(holder: ControllerItemHolder, position: Int) {
        val option = items[position]
        val context = holder.view.context
        val swatch = (option as? TextControllerOption.ColorOption)?.let { ColorUtils.toAndroidColor(it.value, context) }
        holder.bind(context.getString(option.title), swatch, position == selectedPosition)
        holder.view.setOnClickListener { view ->
            val clickedPosition = holder.bindingAdapterPosition
            if (clickedPosition != RecyclerView.NO_POSITION) onItemClick(view, clickedPosition)
        }
    }
}
