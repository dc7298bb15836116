/*
 * Shows a list of themes as rows and reports taps through onEvent. Submitted lists are compared by
 * DiffCallback, so only rows whose theme changed are bound again. The current theme and the
 * premium status are read from ThemeManager and SettingsManager each time a row binds, so a change
 * to either appears only once rows are bound again.
 */
package bh

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.velmerel.cheerleader.databinding.ItemListThemeBinding
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.ThemeManager
import com.velmerel.model.Theme
import com.velmerel.model.isAnimated
import pg.ThemeEvent

/**
 * The themes of one section. A theme shows its name in its font, a mark when it is the current
 * theme, and a lock when it is premium (animated or not free) and the user is not premium.
 */
class ThemesAdapter(
    private val sectionName: String?,
    private val onEvent: (ThemeEvent) -> Unit,
) : ListAdapter<Theme, ThemesAdapter.ThemeViewHolder>(DiffCallback) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThemeViewHolder =
        ThemeViewHolder(ItemListThemeBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ThemeViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    inner class ThemeViewHolder(private val binding: ItemListThemeBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(theme: Theme) {
            binding.txtText.text = theme.name
            binding.txtText.typeface = theme.getTypeface()
            val current = ThemeManager.getTheme()
            binding.imgSelected.visibility =
                if (current != null && current.name.equals(theme.name, ignoreCase = true)) View.VISIBLE else View.GONE
            // Only isEligibleForFree == true exempts a theme; null counts as premium, and an
            // animated theme is premium even when eligible.
            val premium = theme.isAnimated || theme.isEligibleForFree != true
            binding.imgLock.visibility =
                if (premium && !SettingsManager.isPremium()) View.VISIBLE else View.GONE
            binding.root.setOnClickListener {
                // Read at click time rather than captured in bind, because rows can move after
                // binding; NO_POSITION means the row has no place in the current list.
                val position = bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    onEvent(ThemeEvent.Selected(getItem(position), position, itemCount))
                }
            }
        }
    }

    private object DiffCallback : DiffUtil.ItemCallback<Theme>() {
        /**
         * Ids decide whether two rows are the same theme; contents are compared with Theme's
         * equals, and only for rows whose ids match.
         */
        override fun areItemsTheSame(oldItem: Theme, newItem: Theme) = oldItem.id == newItem.id

        override fun areContentsTheSame(oldItem: Theme, newItem: Theme) = oldItem == newItem
    }
}
