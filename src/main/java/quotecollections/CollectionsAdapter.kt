/*
 * Binds collection rows in a RecyclerView list adapter: each row shows the collection's title, its
 * count of distinct quotes and a checkmark chosen by isSelected. Lists are diffed by collection
 * id, with content changes caught by item equality. Taps go to the one listener set through
 * setListener, which may be null or replaced at any time.
 */
package quotecollections

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.quote.collections.CollectionItem
import com.velmerel.facts.R

/**
 * The collections a quote can be saved to, each with its quote count and a checkmark when it holds
 * the quote. A tap on a row reaches the listener with that row's item.
 */
class CollectionsAdapter : ListAdapter<CollectionItem, CollectionsAdapter.ViewHolder>(DIFF) {

    /**
     * Read at tap time, not bind time, so a listener set after binding still gets the taps.
     */
    private var onItemClick: ((CollectionItem) -> Unit)? = null

    fun setListener(listener: ((CollectionItem) -> Unit)?) {
        onItemClick = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_list_collection, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val txtCollection: TextView = view.findViewById(R.id.txtCollection)
        private val txtNumber: TextView = view.findViewById(R.id.txtNumber)
        private val imgCheck: ImageView = view.findViewById(R.id.imgArrowMore)

        fun bind(item: CollectionItem) {
            val context = itemView.context
            txtCollection.text = item.collection.title(context)
            // Duplicates are counted once: a collection whose quotes are [a, a, b] shows 2.
            val count = item.collection.quotes().distinct().size
            // One quote takes the singular string; zero and more take the plural string.
            txtNumber.text = if (count == 1) context.getString(R.string.collection_words_one, 1)
            else context.getString(R.string.collection_words, count)
            imgCheck.setImageResource(
                if (item.isSelected) R.drawable.ic_simple_checkmark_selected else R.drawable.ic_simple_checkmark
            )
            itemView.setOnClickListener {
                // The position is read when tapped, and a row that is being removed (NO_POSITION)
                // ignores the tap.
                if (bindingAdapterPosition != RecyclerView.NO_POSITION) onItemClick?.invoke(getItem(bindingAdapterPosition))
            }
        }
    }

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<CollectionItem>() {
            override fun areItemsTheSame(oldItem: CollectionItem, newItem: CollectionItem) =
                oldItem.collection.id == newItem.collection.id
            override fun areContentsTheSame(oldItem: CollectionItem, newItem: CollectionItem) = oldItem == newItem
        }
    }
}
