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
 * The reasons the user can give for a mood: each row shows the reason's icon and name, the
 * selected ones fully opaque and the others dimmed. A tap is passed to [onReasonClick]; the screen
 * then hands the new selection back through setSelectedIds and refreshes the rows.
 */
class MoodReasonsAdapter(
    private val context: Context,
    private val onReasonClick: (MoodItem) -> Unit,
    selectedIds: List<String>
) : RecyclerView.Adapter<MoodReasonsAdapter.ReasonHolder>() {

    private var items: List<MoodItem> = emptyList()
    private var selected: List<String> = selectedIds.toList()

    fun setItems(reasons: List<MoodItem>) {
        items = reasons
        notifyDataSetChanged()
    }

    /** The ids of the selected reasons; the caller refreshes the rows afterwards. */
    fun setSelectedIds(ids: List<String>) {
        selected = ids.toList()
    }

    fun setSelectedReasons(ids: List<String>) = setSelectedIds(ids)

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReasonHolder {
        val density = context.resources.displayMetrics.density
        val row = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            val padding = (8 * density).toInt()
            setPadding(padding, padding, padding, padding)
            layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        val icon = ImageView(context)
        val iconSize = (40 * density).toInt()
        row.addView(icon, LinearLayout.LayoutParams(iconSize, iconSize))
        val name = TextView(context).apply { gravity = Gravity.CENTER }
        row.addView(name)
        return ReasonHolder(row, icon, name)
    }

    override fun onBindViewHolder(holder: ReasonHolder, position: Int) {
        val reason = items[position]
        val isSelected = selected.contains(reason.id)
        holder.icon.setImageResource(reason.icon)
        holder.name.text = reason.name
        holder.itemView.isSelected = isSelected
        holder.itemView.alpha = if (isSelected) 1f else 0.5f
        holder.itemView.setOnClickListener { onReasonClick(reason) }
    }

    class ReasonHolder(view: LinearLayout, val icon: ImageView, val name: TextView) : RecyclerView.ViewHolder(view)
}
