/*
 * Builds each mood row in code: a vertical LinearLayout with a 48dp icon over a centred name,
 * padded 8dp on all sides. Rows are bound from a list of MoodOption, and each option's isSelected
 * flag sets the row's selected state and its alpha.
 */
package dg

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velmerel.model.MoodItem

/**
 * The list of moods of the mood check: each row shows the mood's icon and name, the selected one
 * fully opaque and the others dimmed. A tap is passed to [onMoodClick]; the screen then marks the
 * selection through setSelectedMood.
 */
class MoodsAdapter(
    private val context: Context,
    private val onMoodClick: (MoodItem) -> Unit
) : RecyclerView.Adapter<MoodsAdapter.MoodHolder>() {

    private var items: List<MoodOption> = emptyList()

    fun setItems(options: List<MoodOption>) {
        items = options
        notifyDataSetChanged()
    }

    fun setSelectedMood(mood: MoodItem) {
        // Rebuilds the list so that only the rows whose id matches mood.id are selected. It sends
        // no notification, so the rows are redrawn only when the caller refreshes the adapter.
        items = items.map { it.copy(isSelected = it.mood.id == mood.id) }
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MoodHolder {
        val density = context.resources.displayMetrics.density
        val row = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            // Density turns dp into pixels: at density 2.0 the padding is 16px and the icon 96px,
            // and toInt drops any fraction.
            val padding = (8 * density).toInt()
            setPadding(padding, padding, padding, padding)
            // RecyclerView params make the row span the list's width and wrap its content height.
            layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        val icon = ImageView(context)
        val iconSize = (48 * density).toInt()
        row.addView(icon, LinearLayout.LayoutParams(iconSize, iconSize))
        val name = TextView(context).apply { gravity = Gravity.CENTER }
        row.addView(name)
        return MoodHolder(row, icon, name)
    }

    override fun onBindViewHolder(holder: MoodHolder, position: Int) {
        val option = items[position]
        holder.icon.setImageResource(option.mood.icon)
        holder.name.text = option.mood.name
        holder.itemView.isSelected = option.isSelected
        holder.itemView.alpha = if (option.isSelected) 1f else 0.5f
        // The listener captures this option's mood at bind time; a rebind replaces it.
        holder.itemView.setOnClickListener { onMoodClick(option.mood) }
    }

    class MoodHolder(
        row: LinearLayout,
        val icon: ImageView,
        val name: TextView
    ) : RecyclerView.ViewHolder(row)
}
