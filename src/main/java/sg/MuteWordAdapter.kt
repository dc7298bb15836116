/*
 * Shows the muted words through a ListAdapter, which diffs each submitted list against the
 * previous one and updates only the rows that changed. Every row reuses the quote list item layout
 * and puts the word in that layout's quote text view. Click listeners are set at bind time but
 * read the holder's current position when clicked, so a row that has since moved reports its new
 * index.
 */
package sg

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.velmerel.facts.R

/**
 * The muted words, one row each. A tap on the row reports it as selected, a tap on its action icon
 * asks for its options; both pass the row's position.
 */
class MuteWordAdapter(private val listener: Listener) :
    ListAdapter<String, MuteWordAdapter.ViewHolder>(DIFF) {

    /**
     * Both callbacks receive an adapter position, not the word; the caller maps the position back
     * to its own list.
     */
    interface Listener {
        fun onItemSelected(position: Int)
        fun onMoreClicked(position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_list_quote, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val txtWord: TextView = view.findViewById(R.id.txtQuote)
        private val imgAction: ImageView = view.findViewById(R.id.imgAction)

        fun bind(word: String) {
            txtWord.text = word
            // bindingAdapterPosition is NO_POSITION for a row that is being removed or is not yet
            // laid out, and taps on such a row are dropped.
            itemView.setOnClickListener {
                if (bindingAdapterPosition != RecyclerView.NO_POSITION) listener.onItemSelected(bindingAdapterPosition)
            }
            imgAction.setOnClickListener {
                if (bindingAdapterPosition != RecyclerView.NO_POSITION) listener.onMoreClicked(bindingAdapterPosition)
            }
        }
    }

    companion object {
        /**
         * A word is its own identity, so an edited word diffs as one row removed and another
         * inserted, not as a change in place.
         */
        private val DIFF = object : DiffUtil.ItemCallback<String>() {
            override fun areItemsTheSame(oldItem: String, newItem: String) = oldItem == newItem
            override fun areContentsTheSame(oldItem: String, newItem: String) = oldItem == newItem
        }
    }
}
