/*
 * Shows a list of strings as RecyclerView rows. Each string is resolved through QuotesManager into
 * a quote, whose text and author fill an item_list_search row. Colours come from SettingsManager's
 * dark-mode flag and from whether the row's position is even or odd. Taps and long presses go to
 * the optional Callback as the row's adapter position, so the host maps that position back to its
 * own list.
 */
package com.velmerel.view.menu.search.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.velmerel.facts.R
import com.velmerel.managers.QuotesManager
import com.velmerel.managers.SettingsManager
import android.content.Context
import java.util.ArrayList

// item_list_search's views, looked up by id (the kotlin-android-extensions synthetics no longer exist).
private val View.relativeBackground: View get() = findViewById(R.id.relativeBackground)
private val View.txtAuthor: android.widget.TextView get() = findViewById(R.id.txtAuthor)
private val View.txtQuote: android.widget.TextView get() = findViewById(R.id.txtQuote)

/**
 * The list is held by reference, so changes the caller makes appear only after it notifies the
 * adapter; context is used only for colour lookups.
 */
class SearchAdapter(private val mQuotesItems: ArrayList<String>, private val context:Context, val callback: Callback?) : RecyclerView.Adapter<SearchAdapter.ViewHolderStyle>(){

    override fun getItemCount(): Int {
        return mQuotesItems.size
    }

    override fun onBindViewHolder(holder: ViewHolderStyle, position: Int) {
        holder.bindStyle(mQuotesItems[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderStyle {
        // Passing parent with attachToRoot false lets the row's layout params resolve, while
        // RecyclerView adds the view itself.
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_list_search, parent, false)
        return ViewHolderStyle(view)
        }


    inner class ViewHolderStyle(view: View): RecyclerView.ViewHolder(view) {
        fun bindStyle(favorite: String) {
            val quote = QuotesManager.getQuote(1, favorite, true)
            itemView.txtQuote.text = quote.text
            // The author view is set back to VISIBLE in the else branch because a recycled holder
            // may still be GONE from an earlier row without an author.
            if (quote.author.isNullOrEmpty()) {
                itemView.txtAuthor.visibility = View.GONE
            }
            else {
                itemView.txtAuthor.text = quote.author
                itemView.txtAuthor.visibility = View.VISIBLE
            }
            val isDarkMode = SettingsManager.isDarkMode()

            // Rows alternate between two background colours
            if (isDarkMode) {
                // Even positions get the lighter shade: position 0 uses backgroundDarkModeLight,
                // and position 1 uses backgroundDarkMode.
                if (this.bindingAdapterPosition % 2 == 0) {
                    itemView.relativeBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.backgroundDarkModeLight))
                }
                else {
                    itemView.relativeBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.backgroundDarkMode))
                }
                // Text colour is set only in dark mode; the light branch leaves the layout's own
                // text colours.
                itemView.txtQuote.setTextColor(ContextCompat.getColor(context, R.color.white))
                itemView.txtAuthor.setTextColor(ContextCompat.getColor(context, R.color.white))
            }
            else {
                if (this.bindingAdapterPosition % 2 == 0) {
                    itemView.relativeBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.bg_list_quotes))
                }
                else {
                    itemView.relativeBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
                }
            }

            // Each bind replaces the previous listeners, so recycled rows never stack handlers.
            itemView.relativeBackground.setOnClickListener(object: View.OnClickListener {
                override fun onClick(view: View) {
                    // The position is read at click time, so it reflects moves since binding; it
                    // can be NO_POSITION (-1) while the row is being removed.
                    callback?.onQuoteClick(this@ViewHolderStyle.bindingAdapterPosition)
                }
            })
            itemView.relativeBackground.setOnLongClickListener(object : View.OnLongClickListener {
                override fun onLongClick(v: View?): Boolean {
                    callback?.onQuoteLongClick(this@ViewHolderStyle.bindingAdapterPosition)
                    // Returning true consumes the long press, so the normal click does not
                    // also fire when the finger lifts.
                    return true
                }
            })
        }
    }


    // Implemented by the host to react to rows; both methods receive the adapter position.
    interface Callback {
        fun onQuoteClick(position: Int)
        fun onQuoteLongClick(position: Int)
    }

}
