/*
 * Shows the user's collections in a RecyclerView, one row per Collection, with the title and a
 * count of distinct quotes. New lists go through ListAdapter, and DIFF decides which rows change.
 * Rows are striped by their adapter position, with shades chosen by dark mode. Taps and long
 * presses are passed to the Listener as the row's current adapter position, not as the Collection
 * itself.
 */
package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.velmerel.facts.R
import com.velmerel.managers.SettingsManager
import com.velmerel.model.Collection

/**
 * The user's collections with their quote counts. A tap on a row reaches [listener] as a click, a
 * long press as a long click, each with the row's position.
 */
class CollectionsAdapter(
    private val listener: Listener
) : ListAdapter<Collection, CollectionsAdapter.CollectionViewHolder>(DIFF) {

    interface Listener {
        fun onCollectionClick(position: Int)
        fun onCollectionLongClick(position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CollectionViewHolder =
        CollectionViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_list_collection, parent, false))

    override fun onBindViewHolder(holder: CollectionViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    inner class CollectionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val background: View = view.findViewById(R.id.relativeBackground)
        private val txtCollection: TextView = view.findViewById(R.id.txtCollection)
        private val txtNumber: TextView = view.findViewById(R.id.txtNumber)

        fun bind(collection: Collection) {
            val context = itemView.context
            txtCollection.text = collection.title(context)
            // Repeated quotes count once. For example, quotes [a, a, b] give 2 and the plural
            // string, while a count of exactly 1 picks the singular string.
            val count = collection.quotes().distinct().size
            txtNumber.text = if (count == 1) context.getString(R.string.collection_words_one, 1)
            else context.getString(R.string.collection_words, count)

            // Striped rows: even positions get the lighter shade.
            val even = bindingAdapterPosition % 2 == 0
            // This reads the dark-mode setting when the row is bound, so rows already on screen
            // keep their colours until they are bound again.
            val color = when {
                SettingsManager.isDarkMode() -> if (even) R.color.backgroundDarkModeLight else R.color.backgroundDarkMode
                else -> if (even) R.color.bg_list_quotes else R.color.white
            }
            background.setBackgroundColor(ContextCompat.getColor(context, color))

            // The position is read at tap time, not captured at bind, so a row moved by a later
            // list update reports where it is now. NO_POSITION, as for a row being removed, is
            // ignored.
            background.setOnClickListener {
                if (bindingAdapterPosition != RecyclerView.NO_POSITION) listener.onCollectionClick(bindingAdapterPosition)
            }
            background.setOnLongClickListener {
                if (bindingAdapterPosition != RecyclerView.NO_POSITION) listener.onCollectionLongClick(bindingAdapterPosition)
                // Returning true consumes the long press, so no click follows it.
                true
            }
        }
    }

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<Collection>() {
            // Rows with the same id count as the same item. Full equality then decides whether
            // that row must be bound again.
            override fun areItemsTheSame(oldItem: Collection, newItem: Collection) = oldItem.id == newItem.id
            override fun areContentsTheSame(oldItem: Collection, newItem: Collection) = oldItem == newItem
        }
    }
}
