/*
 * Shows the picker's rows and reports taps to the caller. ListAdapter diffs each submitted list,
 * matching rows by theme id and comparing their whole ThemeItem. A changed isSelected therefore
 * rebinds just that row. The row's mark and click listener both come from the item bound last.
 */
package themepicker

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.velmerel.cheerleader.databinding.ItemListThemeBinding

/** The random picker's rows: each shows the theme's name in its font and a mark when selected. */
class ThemesAdapter(
    private val onItemClicked: (ThemeItem) -> Unit,
) : ListAdapter<ThemeItem, ThemesAdapter.ThemeViewHolder>(DiffCallback) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThemeViewHolder =
        ThemeViewHolder(ItemListThemeBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ThemeViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    inner class ThemeViewHolder(private val binding: ItemListThemeBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: ThemeItem) {
            binding.txtText.text = item.theme.name
            binding.txtText.typeface = item.theme.getTypeface()
            binding.imgSelected.visibility = if (item.isSelected) View.VISIBLE else View.GONE
            // Hidden on every row, whatever the theme.
            binding.imgLock.visibility = View.GONE
            // The listener captures the item as it was at bind time; because the view model
            // matches taps by theme id, a stale isSelected in it does no harm.
            binding.root.setOnClickListener { onItemClicked(item) }
        }
    }

    private object DiffCallback : DiffUtil.ItemCallback<ThemeItem>() {
        /**
         * Rows are the same when their theme id matches, so a selection change updates the row in
         * place instead of replacing it.
         */
        override fun areItemsTheSame(oldItem: ThemeItem, newItem: ThemeItem) = oldItem.theme.id == newItem.theme.id

        /**
         * Data class equality covers isSelected, so a toggled row differs and is rebound with the
         * new mark and listener.
         */
        override fun areContentsTheSame(oldItem: ThemeItem, newItem: ThemeItem) = oldItem == newItem
    }
}
