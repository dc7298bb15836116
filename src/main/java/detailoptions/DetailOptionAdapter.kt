/*
 * Shows a list of editor detail options in ControllerItemHolder rows and keeps one selected index,
 * whose row is drawn highlighted. submitOptions and setItems load a copy of the list and clamp the
 * index. selectPosition and selectIndex move the highlight and redraw only the two rows that
 * changed. Each bind picks the row's label by option kind, and a tap reports the holder's current
 * position and option to onItemClick.
 */
package detailoptions

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.velmerel.managers.FontsManager
import com.velmerel.utils.ColorUtils
import com.velmerel.view.themes.editor.ThemeEditorDetailOption
import controller.ControllerItemHolder

/** The detail picker: the values of the selected control, one of them selected. */
class DetailOptionAdapter(
    private val onItemClick: (View, Int, ThemeEditorDetailOption) -> Unit,
) : RecyclerView.Adapter<ControllerItemHolder>() {

    var options: List<ThemeEditorDetailOption> = emptyList()
        private set

    val items: List<ThemeEditorDetailOption> get() = options

    var selectedPosition: Int = 0
        private set

    val selectedOption: ThemeEditorDetailOption get() = options[selectedPosition]

    /** Replaces the list and its selection. */
    fun submitOptions(newOptions: List<ThemeEditorDetailOption>, selected: Int) {
        options = newOptions.toList()
        // Clamps the index into the list: with 3 options, 5 becomes 2 and -1 becomes 0. An empty
        // list keeps 0.
        selectedPosition = selected.coerceIn(0, (options.size - 1).coerceAtLeast(0))
        notifyDataSetChanged()
    }

    fun setItems(newOptions: List<ThemeEditorDetailOption>) = submitOptions(newOptions, selectedPosition)

    fun selectPosition(position: Int) {
        if (position !in options.indices || position == selectedPosition) return
        val previous = selectedPosition
        selectedPosition = position
        // The old row is rebound too, so its highlight is cleared.
        notifyItemChanged(previous)
        notifyItemChanged(position)
    }

    /** Selects the index; a negative one (no match) keeps the selection. */
    fun selectIndex(index: Int) {
        if (index >= 0) selectPosition(index)
    }

    override fun getItemCount(): Int = options.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ControllerItemHolder.create(parent)

    override fun onBindViewHolder(holder: ControllerItemHolder, position: Int) {
        val option = options[position]
        val context = holder.view.context
        // Cleared first because holders are reused; otherwise a font row's typeface would stay on
        // a colour or step row.
        holder.view.typeface = null
        when (option) {
            is ThemeEditorDetailOption.ColorOption ->
                holder.bind("", ColorUtils.toAndroidColor(option.value, context), position == selectedPosition)
            is ThemeEditorDetailOption.FontOption -> {
                holder.bind("Aa", null, position == selectedPosition)
                holder.view.typeface = typefaceOf(context, option.font.name)
            }
            ThemeEditorDetailOption.FontListOption -> holder.bind("…", null, position == selectedPosition)
            is ThemeEditorDetailOption.StepOption -> holder.bind(option.key, null, position == selectedPosition)
        }
        holder.view.setOnClickListener { view ->
            val at = holder.bindingAdapterPosition
            // The position is read when the tap happens, not at bind time, so a moved row reports
            // its current index. A row being removed gives NO_POSITION and is ignored.
            if (at != RecyclerView.NO_POSITION) onItemClick(view, at, options[at])
        }
    }

    private fun typefaceOf(context: Context, fontName: String) =
        runCatching { FontsManager(context).getTypeface(fontName) }.getOrNull()
}
