/*
 * Shows a list of quote keys as rows. Each key is turned into a quote through QuotesManager when
 * its row is bound, and the row is coloured for the dark-mode setting. bindStyle fills the text
 * views and hides an empty author or date. It stripes rows by adapter position and wires the row
 * and its action icon to the optional Callback.
 */
package com.velmerel.view.menu.favorites.adapters

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.velmerel.facts.R
import com.velmerel.managers.QuotesManager
import com.velmerel.managers.SettingsManager
import java.util.ArrayList

/**
 * The list holds keys, not quotes, and each key is passed to QuotesManager.getQuote every time its
 * row is bound.
 */
class QuotesListAdapter(
	private var mQuotesItems: ArrayList<String>,
	private val context: Context,
	val callback: Callback?
) :
	RecyclerView.Adapter<QuotesListAdapter.ViewHolderStyle>() {

	/**
	 * Both methods receive the holder's bindingAdapterPosition, read at tap time, which indexes
	 * the list the adapter shows.
	 */
	interface Callback {
		fun onQuoteClick(position: Int)
		fun onQuoteLongClick(position: Int)
	}

	override fun getItemCount(): Int {
		return mQuotesItems.size
	}

	override fun onBindViewHolder(holder: ViewHolderStyle, position: Int) {
		holder.bindStyle(mQuotesItems[position])
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderStyle {
		val inflater = LayoutInflater.from(parent.context)

		val view = inflater
			.inflate(
				R.layout.item_list_quote,
				parent,
				false
			)
		return ViewHolderStyle(view)
	}

	/**
	 * Keeps the given list itself and rebinds every row, which also recomputes the position-based
	 * striping after items are added or removed.
	 */
	fun setItems(items: ArrayList<String>) {
		mQuotesItems = items
		notifyDataSetChanged()
	}

	inner class ViewHolderStyle
	constructor(view: View) :
		RecyclerView.ViewHolder(view) {

		fun bindStyle(favorite: String) {
			// The arguments 1 and true are the same for every row, and the returned item supplies
			// the text, author and date.
			val item = QuotesManager.getQuote(1, favorite, true)

			itemView.findViewById<AppCompatTextView>(com.velmerel.cheerleader.R.id.txtQuote).text = item.text
			// Both branches set visibility because holders are reused; without the else, a row
			// with no author would show the author of the quote the holder showed before. A null
			// author counts as empty through orEmpty.
			if (item.author.orEmpty().isNotEmpty()){
				itemView.findViewById<AppCompatTextView>(com.velmerel.cheerleader.R.id.txtAuthor).text = item.author
				itemView.findViewById<AppCompatTextView>(com.velmerel.cheerleader.R.id.txtAuthor).isVisible = true
			}else{
				itemView.findViewById<AppCompatTextView>(com.velmerel.cheerleader.R.id.txtAuthor).isVisible = false
			}
			// A null or empty date hides the field, the same rule as for the author.
			if (item.date.orEmpty().isNotEmpty()){
				itemView.findViewById<AppCompatTextView>(com.velmerel.cheerleader.R.id.txtDate).text = item.date
				itemView.findViewById<AppCompatTextView>(com.velmerel.cheerleader.R.id.txtDate).isVisible = true
			}else{
				itemView.findViewById<AppCompatTextView>(com.velmerel.cheerleader.R.id.txtDate).isVisible = false
			}
			val bool = SettingsManager.isDarkMode()
			if (bool) {
				// Alternate row backgrounds
				if (bindingAdapterPosition % 2 == 0) {
					// Even positions such as 0 and 2 take the lighter dark shade, and odd ones
					// such as 3 take backgroundDarkMode below.
					itemView.findViewById<RelativeLayout>(com.velmerel.cheerleader.R.id.relativeBackground).setBackgroundColor(
						ContextCompat.getColor(context, R.color.backgroundDarkModeLight)
					)
				} else {
					itemView.findViewById<RelativeLayout>(com.velmerel.cheerleader.R.id.relativeBackground).setBackgroundColor(
						ContextCompat.getColor(context, R.color.backgroundDarkMode)
					)
				}

				ImageViewCompat.setImageTintList(
					itemView.findViewById<ImageView>(com.velmerel.cheerleader.R.id.imgAction),
					ColorStateList.valueOf(
						ContextCompat.getColor(
							context,
							R.color.white
						)
					)
				)

				itemView.findViewById<AppCompatTextView>(com.velmerel.cheerleader.R.id.txtQuote).setTextColor(
					ContextCompat.getColor(context, R.color.white)
				)
				itemView.findViewById<AppCompatTextView>(com.velmerel.cheerleader.R.id.txtAuthor).setTextColor(
					ContextCompat.getColor(context, R.color.white)
				)
				// The date uses a partly transparent white so it reads as secondary to the white
				// quote and author.
				itemView.findViewById<AppCompatTextView>(com.velmerel.cheerleader.R.id.txtDate).setTextColor(
					ContextCompat.getColor(context, R.color.white_bit_transparent)
				)
			} else {
				// Alternate row backgrounds
				if (bindingAdapterPosition % 2 == 0) {
					itemView.findViewById<RelativeLayout>(com.velmerel.cheerleader.R.id.relativeBackground).setBackgroundColor(
						ContextCompat.getColor(context, R.color.bg_list_quotes)
					)
				} else {
					itemView.findViewById<RelativeLayout>(com.velmerel.cheerleader.R.id.relativeBackground).setBackgroundColor(
						ContextCompat.getColor(context, R.color.white)
					)
				}

				ImageViewCompat.setImageTintList(
					itemView.findViewById<ImageView>(com.velmerel.cheerleader.R.id.imgAction),
					ColorStateList.valueOf(
						ContextCompat.getColor(
							context,
							R.color.black
						)
					)
				)
			}

			// The position is read when the row is tapped, not when it is bound, so the index
			// follows later moves of the row; with a null callback the tap does nothing.
			itemView.findViewById<RelativeLayout>(com.velmerel.cheerleader.R.id.relativeBackground).setOnClickListener {
				callback?.onQuoteClick(bindingAdapterPosition)
			}

			// The action icon has its own listener and reports onQuoteLongClick with the same
			// position as the row.
			itemView.findViewById<ImageView>(com.velmerel.cheerleader.R.id.imgAction).setOnClickListener {
				callback?.onQuoteLongClick(bindingAdapterPosition)
			}
		}
	}

}
