package fh

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.velmerel.facts.R

/** A selectable chip: its label and whether it is checked. */
data class TagChip(val label: String, val selected: Boolean)

/**
 * Chips of item_list_tag: the label, with the check shown on selected chips. A tap passes the
 * chip's position to [onChipClick].
 */
class TagChipsAdapter(
    private val onChipClick: (Int) -> Unit
) : ListAdapter<TagChip, TagChipsAdapter.ChipHolder>(DIFF) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChipHolder =
        ChipHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_list_tag, parent, false))

    override fun onBindViewHolder(holder: ChipHolder, position: Int) = holder.bind(getItem(position))

    /** Shows the given chips, in order, in place of the current ones. */
    fun submitItems(items: List<TagChip>) = submitList(items)

    inner class ChipHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val name: TextView = view.findViewById(R.id.txtName)
        private val check: ImageView = view.findViewById(R.id.imgCheck)

        init {
            view.setOnClickListener {
                val position = bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) onChipClick(position)
            }
        }

        fun bind(chip: TagChip) {
            name.text = chip.label
            check.visibility = if (chip.selected) View.VISIBLE else View.GONE
            itemView.isSelected = chip.selected
        }
    }

    private companion object {
        val DIFF = object : DiffUtil.ItemCallback<TagChip>() {
            override fun areItemsTheSame(oldItem: TagChip, newItem: TagChip) = oldItem.label == newItem.label
            override fun areContentsTheSame(oldItem: TagChip, newItem: TagChip) = oldItem == newItem
        }
    }
}
