/*
 * Shows the available languages, one row each, and marks with a check icon the row whose code
 * matches the saved language. bindStyle sets the name, stripes and tints the row for the dark-mode
 * setting, and sets whether the check is visible. Row taps go to the optional Callback by
 * position.
 */
package com.velmerel.view.menu.language.adapters

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.velmerel.facts.R
import com.velmerel.managers.SettingsManager
import com.velmerel.model.Language
import java.util.ArrayList

/**
 * The language list is taken once at construction and this adapter never replaces it.
 */
class LanguageListAdapter(
	private val languages: ArrayList<Language>,
	private val context: Context,
	val callback: Callback?
) :
	RecyclerView.Adapter<LanguageListAdapter.ViewHolderStyle>() {
	/**
	 * Receives the bindingAdapterPosition of the tapped row, read at tap time, which indexes the
	 * same language list.
	 */
	interface Callback {
		fun onLanguageClick(position: Int)
	}

	override fun getItemCount(): Int {
		return languages.size
	}

	override fun onBindViewHolder(holder: ViewHolderStyle, position: Int) {
		holder.bindStyle(languages[position])
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderStyle {
		val inflater = LayoutInflater.from(parent.context)

		val view = inflater
			.inflate(
				R.layout.item_language,
				parent,
				false
			)
		return ViewHolderStyle(view)
	}

	inner class ViewHolderStyle
	constructor(view: View) :
		RecyclerView.ViewHolder(view) {

		fun bindStyle(language: Language) {
			itemView.findViewById<AppCompatTextView>(com.velmerel.cheerleader.R.id.txtLanguage).text =
				language.name

			val bool = SettingsManager.isDarkMode()
			if (bool) {
				// Alternate row backgrounds
				if (bindingAdapterPosition % 2 == 0) {
					// As in the quotes list, even positions take backgroundDarkModeLight and odd
					// ones backgroundDarkMode, so row 1 gets the darker shade.
					itemView.findViewById<RelativeLayout>(com.velmerel.cheerleader.R.id.relativeBackground).setBackgroundColor(
						ContextCompat.getColor(context, R.color.backgroundDarkModeLight)
					)
				} else {
					itemView.findViewById<RelativeLayout>(com.velmerel.cheerleader.R.id.relativeBackground).setBackgroundColor(
						ContextCompat.getColor(context, R.color.backgroundDarkMode)
					)
				}
				itemView.findViewById<AppCompatTextView>(com.velmerel.cheerleader.R.id.txtLanguage).setTextColor(
					ContextCompat.getColor(context, R.color.white)
				)
				// The check icon is tinted white in dark mode and black in light mode so it
				// contrasts with either background.
				ImageViewCompat.setImageTintList(
					itemView.findViewById<ImageView>(com.velmerel.cheerleader.R.id.imgCheck),
					ColorStateList.valueOf(
						ContextCompat.getColor(
							context,
							R.color.white
						)
					)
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
					itemView.findViewById<ImageView>(com.velmerel.cheerleader.R.id.imgCheck),
					ColorStateList.valueOf(
						ContextCompat.getColor(
							context,
							R.color.black
						)
					)
				)
			}

			// Only the row whose code equals the saved language gets a visible check. Other rows
			// use INVISIBLE rather than GONE, so the icon keeps its space and the names stay
			// aligned. Both branches are needed because a reused holder may still show the check
			// from its previous row.
			if (language.code == SettingsManager.getLanguage()) {
				itemView.findViewById<ImageView>(com.velmerel.cheerleader.R.id.imgCheck).isVisible = true
			} else {
				itemView.findViewById<ImageView>(com.velmerel.cheerleader.R.id.imgCheck).isInvisible = true
			}

			// With a null callback, taps on the row are ignored.
			itemView.findViewById<RelativeLayout>(com.velmerel.cheerleader.R.id.relativeBackground).setOnClickListener {
				callback?.onLanguageClick(bindingAdapterPosition)
			}
		}
	}

}
