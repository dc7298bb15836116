/*
 * Shows muted words in a RecyclerView, turning each stored string into a Quote through
 * QuotesManager.getMutedWord and showing its text. Rows are colored from SettingsManager's
 * dark-mode flag, with even and odd positions striped differently. A tap on the row reports
 * onQuoteClick, and a tap on the action icon reports onQuoteLongClick, both with the position at
 * the time of the tap. setItems replaces the whole list and redraws every row.
 */
package com.velmerel.view.menu.mute.adapters

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.velmerel.facts.R
import com.velmerel.managers.QuotesManager
import com.velmerel.managers.SettingsManager
import com.velmerel.model.Quote
import java.util.ArrayList

/**
 * This is a var so setItems can swap in a new list; the adapter reads whichever list it currently
 * references.
 */
class MuteListAdapter(
    private var mQuotesItems: ArrayList<String>,
    private val context: Context, val callback: Callback?
) : RecyclerView.Adapter<MuteListAdapter.ViewHolderStyle>() {

    /**
     * Both methods receive the row's adapter position; when the callback is null, taps are
     * ignored.
     */
    interface Callback {
        fun onQuoteClick(position: Int)
        fun onQuoteLongClick(position: Int)
    }

    inner class ViewHolderStyle(view: View) : RecyclerView.ViewHolder(view) {

        // Bindear Styles
        fun bindStyle(word: String) {
            // The lookup runs on every bind, so the shown text follows QuotesManager's current
            // data for that word.
            val mutedWord: Quote = QuotesManager.getMutedWord(word)

            itemView.findViewById<AppCompatTextView>(com.velmerel.cheerleader.R.id.txtQuote).text = mutedWord.text

            if (SettingsManager.isDarkMode()) {
                if (bindingAdapterPosition % 2 == 0) {
                    itemView.findViewById<RelativeLayout>(com.velmerel.cheerleader.R.id.relativeBackground)
                        .setBackgroundColor(ContextCompat.getColor(context, R.color.backgroundDarkModeLight))
                } else {
                    itemView.findViewById<RelativeLayout>(com.velmerel.cheerleader.R.id.relativeBackground)
                        .setBackgroundColor(ContextCompat.getColor(context, R.color.backgroundDarkMode))
                }
                ImageViewCompat.setImageTintList(
                    itemView.findViewById<ImageView>(com.velmerel.cheerleader.R.id.imgAction),
                    ColorStateList.valueOf(ContextCompat.getColor(context, R.color.white))
                )
                itemView.findViewById<AppCompatTextView>(com.velmerel.cheerleader.R.id.txtQuote)
                    .setTextColor(ContextCompat.getColor(context, R.color.white))
                // txtAuthor is only recolored here; this adapter never sets its text.
                itemView.findViewById<AppCompatTextView>(com.velmerel.cheerleader.R.id.txtAuthor)
                    .setTextColor(ContextCompat.getColor(context, R.color.white))
            } else {
                // In light mode, even positions use bg_list_quotes and odd ones use white, so row
                // 3 is white.
                if (bindingAdapterPosition % 2 == 0) {
                    itemView.findViewById<RelativeLayout>(com.velmerel.cheerleader.R.id.relativeBackground)
                        .setBackgroundColor(ContextCompat.getColor(context, R.color.bg_list_quotes))
                } else {
                    itemView.findViewById<RelativeLayout>(com.velmerel.cheerleader.R.id.relativeBackground)
                        .setBackgroundColor(ContextCompat.getColor(context, R.color.white))
                }
                ImageViewCompat.setImageTintList(
                    itemView.findViewById<ImageView>(com.velmerel.cheerleader.R.id.imgAction),
                    ColorStateList.valueOf(ContextCompat.getColor(context, R.color.black))
                )
            }

            itemView.findViewById<RelativeLayout>(com.velmerel.cheerleader.R.id.relativeBackground).setOnClickListener {
                callback?.onQuoteClick(
                    bindingAdapterPosition
                )
            }

            // The icon has its own listener, so a tap on it reports onQuoteLongClick instead of
            // the row's onQuoteClick.
            itemView.findViewById<ImageView>(com.velmerel.cheerleader.R.id.imgAction).setOnClickListener {
                callback?.onQuoteLongClick(bindingAdapterPosition)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderStyle {
        return ViewHolderStyle(
            LayoutInflater.from(parent.context).inflate(R.layout.item_list_quote, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return mQuotesItems.size
    }

    override fun onBindViewHolder(holder: ViewHolderStyle, position: Int) {
        holder.bindStyle(mQuotesItems[position])
    }

    /**
     * The list reference is replaced rather than copied into, and notifyDataSetChanged rebinds all
     * visible rows so their text and striping are recomputed.
     */
    fun setItems(items: ArrayList<String>) {
        mQuotesItems = items
        notifyDataSetChanged()
    }
}
