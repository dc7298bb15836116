/*
 * Shows a list of stored quote keys as rows, resolving each key to a quote through QuotesManager
 * every time a row is bound. The quote's text, author and date fill the row, and an empty author
 * or date is hidden. Rows alternate background colour by adapter position, with a separate palette
 * when SettingsManager reports dark mode. Taps on the row and on its action icon go to the
 * optional Callback with the row's position, and setItems swaps the whole list and redraws it.
 */
package com.velmerel.view.menu.past.adapters

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.velmerel.facts.R
import com.velmerel.managers.QuotesManager
import com.velmerel.managers.SettingsManager

// item_list_quote's views, looked up by id (the kotlin-android-extensions synthetics no longer exist).
private val View.relativeBackground: View get() = findViewById(R.id.relativeBackground)
/**
 * Each access runs findViewById again, so every use inside bindStyle is a fresh lookup on the
 * row's view tree.
 */
private val View.imgAction: android.widget.ImageView get() = findViewById(R.id.imgAction)
private val View.txtAuthor: android.widget.TextView get() = findViewById(R.id.txtAuthor)
private val View.txtDate: android.widget.TextView get() = findViewById(R.id.txtDate)
private val View.txtQuote: android.widget.TextView get() = findViewById(R.id.txtQuote)
private val View.txtWord: android.widget.TextView get() = findViewById(R.id.txtWord)

class PastQuotesListAdapter(
    private var mQuotesItems: ArrayList<String>,
    private val context: Context,
    val callback: Callback?
) : RecyclerView.Adapter<PastQuotesListAdapter.ViewHolderStyle>() {

    // Both methods receive an adapter position. onQuoteLongClick is fired by an ordinary tap on
    // the action icon, not by a long press.
    interface Callback {
        fun onQuoteClick(position: Int)
        fun onQuoteLongClick(position: Int)
    }

    override fun getItemCount(): Int = mQuotesItems.size

    override fun onBindViewHolder(holder: ViewHolderStyle, position: Int) {
        holder.bindStyle(mQuotesItems[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderStyle =
        ViewHolderStyle(
            LayoutInflater.from(parent.context).inflate(R.layout.item_list_quote, parent, false)
        )

    // Keeps the caller's list itself rather than a copy, so later changes to that list show up on
    // the next bind. notifyDataSetChanged makes every visible row rebind.
    fun setItems(items: ArrayList<String>) {
        mQuotesItems = items
        notifyDataSetChanged()
    }

    inner class ViewHolderStyle(view: View) : RecyclerView.ViewHolder(view) {
        fun bindStyle(pastQuote: String) {
            // Resolves the stored string on each bind, so scrolling back to a row looks the quote
            // up again.
            val quote = QuotesManager.getQuote(1, pastQuote, true)

            itemView.txtQuote.text = quote.text
            // Both branches set visibility because holders are recycled. Otherwise a row with no
            // author could show a hidden or stale author from a previous row.
            if (!quote.author.isNullOrEmpty()) {
                itemView.txtAuthor.text = quote.author
                itemView.txtAuthor.visibility = View.VISIBLE
            } else {
                itemView.txtAuthor.visibility = View.GONE
            }
            if (quote.date.isNotEmpty()) {
                itemView.txtDate.text = quote.date
                itemView.txtDate.visibility = View.VISIBLE
            } else {
                itemView.txtDate.visibility = View.GONE
            }

            if (SettingsManager.isDarkMode()) {
                // Parity picks the shade. For example, rows 0, 2 and 4 get
                // backgroundDarkModeLight, while row 3 gets 3 % 2 = 1 and so backgroundDarkMode.
                if (bindingAdapterPosition % 2 == 0) itemView.relativeBackground.setBackgroundColor(
                    ContextCompat.getColor(context, R.color.backgroundDarkModeLight)
                )
                else itemView.relativeBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.backgroundDarkMode))
                ImageViewCompat.setImageTintList(
                    itemView.imgAction,
                    ColorStateList.valueOf(ContextCompat.getColor(context, R.color.white))
                )
                itemView.txtWord.setTextColor(ContextCompat.getColor(context, R.color.white))
                itemView.txtQuote.setTextColor(ContextCompat.getColor(context, R.color.white))
                itemView.txtAuthor.setTextColor(ContextCompat.getColor(context, R.color.white))
                itemView.txtDate.setTextColor(
                    ContextCompat.getColor(context, R.color.white_bit_transparent)
                )
            } else {
                if (bindingAdapterPosition % 2 == 0) itemView.relativeBackground.setBackgroundColor(
                    ContextCompat.getColor(context, R.color.bg_list_quotes)
                )
                else itemView.relativeBackground.setBackgroundColor(
                    ContextCompat.getColor(
                        context,
                        R.color.white
                    )
                )
                ImageViewCompat.setImageTintList(
                    itemView.imgAction,
                    ColorStateList.valueOf(ContextCompat.getColor(context, R.color.black))
                )
            }

            // Listeners are set again on each bind. bindingAdapterPosition is read when the tap
            // happens, so the callback gets the row's current position, which may be
            // RecyclerView.NO_POSITION.
            itemView.relativeBackground.setOnClickListener {
                callback?.onQuoteClick(bindingAdapterPosition)
            }

            itemView.imgAction.setOnClickListener {
                callback?.onQuoteLongClick(bindingAdapterPosition)
            }
        }
    }
}
