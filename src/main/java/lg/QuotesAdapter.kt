package lg

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.velmerel.facts.R
import com.velmerel.managers.SettingsManager

/**
 * The quote rows of the classic list screens (favorites, own quotes, history, search, a
 * collection). A tap on a row opens the quote and a tap on its action icon asks for the options;
 * both reach [handler] with the row's position. [mode] tells which screen shows the list.
 */
class QuotesAdapter(
    private val handler: (QuoteListEvent) -> Unit,
    private val mode: Int
) : ListAdapter<QuoteItem, QuotesAdapter.QuoteViewHolder>(DIFF) {

    /** The forms the screens use to replace the rows. */
    fun setItems(items: List<QuoteItem>) = submitList(items)

    fun updateQuotes(items: List<QuoteItem>) = submitList(items)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuoteViewHolder =
        QuoteViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_list_quote, parent, false))

    override fun onBindViewHolder(holder: QuoteViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    inner class QuoteViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val background: View = view.findViewById(R.id.relativeBackground)
        private val action: ImageView = view.findViewById(R.id.imgAction)
        private val txtQuote: TextView = view.findViewById(R.id.txtQuote)
        private val txtAuthor: TextView = view.findViewById(R.id.txtAuthor)
        private val txtDate: TextView = view.findViewById(R.id.txtDate)

        fun bind(item: QuoteItem) {
            val context = itemView.context
            txtQuote.text = item.quote.text
            // Recycled rows keep the previous visibility, so both lines are set on every bind.
            txtAuthor.text = item.quote.author
            txtAuthor.isVisible = !item.quote.author.isNullOrEmpty()
            txtDate.text = item.quote.date
            txtDate.isVisible = item.quote.date.isNotEmpty()

            // Alternate row backgrounds, as the other quote lists draw them.
            val even = bindingAdapterPosition % 2 == 0
            val dark = SettingsManager.isDarkMode()
            val backgroundColor = when {
                dark && even -> R.color.backgroundDarkModeLight
                dark -> R.color.backgroundDarkMode
                even -> R.color.bg_list_quotes
                else -> R.color.white
            }
            background.setBackgroundColor(ContextCompat.getColor(context, backgroundColor))
            ImageViewCompat.setImageTintList(
                action,
                ColorStateList.valueOf(ContextCompat.getColor(context, if (dark) R.color.white else R.color.black))
            )
            if (dark) {
                txtQuote.setTextColor(ContextCompat.getColor(context, R.color.white))
                txtAuthor.setTextColor(ContextCompat.getColor(context, R.color.white))
                txtDate.setTextColor(ContextCompat.getColor(context, R.color.white_bit_transparent))
            }

            // Positions are read at tap time, so they follow later moves of the row.
            background.setOnClickListener {
                if (bindingAdapterPosition != RecyclerView.NO_POSITION)
                    handler(QuoteListEvent.QuoteClickedEvent(bindingAdapterPosition))
            }
            action.setOnClickListener {
                if (bindingAdapterPosition != RecyclerView.NO_POSITION)
                    handler(QuoteListEvent.OptionsClickedEvent(bindingAdapterPosition))
            }
        }
    }

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<QuoteItem>() {
            override fun areItemsTheSame(oldItem: QuoteItem, newItem: QuoteItem) = oldItem.label == newItem.label
            override fun areContentsTheSame(oldItem: QuoteItem, newItem: QuoteItem) = oldItem == newItem
        }
    }
}
