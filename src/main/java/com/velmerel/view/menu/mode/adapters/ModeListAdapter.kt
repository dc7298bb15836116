/*
 * Shows a list of mode names in a RecyclerView, one row for each string in modes. Each bind colors
 * the row from SettingsManager's dark-mode flag and stripes the backgrounds by even or odd
 * position. The check icon is shown only on the row whose position equals the saved selected mode.
 * Taps are passed to Callback as positions. The adapter never refreshes itself, so moving the
 * check needs the owner to update the saved selection and notify the adapter.
 */
package com.velmerel.view.menu.mode.adapters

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
import com.velmerel.managers.SettingsManager
import java.util.ArrayList

/**
 * The list is read on every getItemCount and bind, so changes to it show only after the adapter is
 * notified.
 */
class ModeListAdapter(
    private val modes: ArrayList<String>,
    private val context: Context,
    val callback: Callback?
) : RecyclerView.Adapter<ModeListAdapter.ViewHolderStyle>() {

    /**
     * Receives the tapped row's position; when the callback is null, taps are ignored.
     */
    interface Callback {
        fun onModeClick(position: Int)
    }

    inner class ViewHolderStyle(view: View) : RecyclerView.ViewHolder(view) {

        // Bindear Styles
        fun bindStyle(mode: String) {
            itemView.findViewById<AppCompatTextView>(com.velmerel.cheerleader.R.id.txtMode).text = mode
            if (SettingsManager.isDarkMode()) {
                // Even positions get the lighter shade, so rows 0, 1 and 2 read light, dark,
                // light.
                if (bindingAdapterPosition % 2 == 0) {
                    itemView.findViewById<RelativeLayout>(com.velmerel.cheerleader.R.id.relativeBackground)
                        .setBackgroundColor(ContextCompat.getColor(context, R.color.backgroundDarkModeLight))
                } else {
                    itemView.findViewById<RelativeLayout>(com.velmerel.cheerleader.R.id.relativeBackground)
                        .setBackgroundColor(ContextCompat.getColor(context, R.color.backgroundDarkMode))
                }
                itemView.findViewById<AppCompatTextView>(com.velmerel.cheerleader.R.id.txtMode)
                    .setTextColor(ContextCompat.getColor(context, R.color.white))
                ImageViewCompat.setImageTintList(
                    itemView.findViewById<ImageView>(com.velmerel.cheerleader.R.id.imgCheck),
                    ColorStateList.valueOf(ContextCompat.getColor(context, R.color.white))
                )
            } else {
                if (bindingAdapterPosition % 2 == 0) {
                    itemView.findViewById<RelativeLayout>(com.velmerel.cheerleader.R.id.relativeBackground)
                        .setBackgroundColor(ContextCompat.getColor(context, R.color.bg_list_quotes))
                } else {
                    itemView.findViewById<RelativeLayout>(com.velmerel.cheerleader.R.id.relativeBackground)
                        .setBackgroundColor(ContextCompat.getColor(context, R.color.white))
                }
                ImageViewCompat.setImageTintList(
                    itemView.findViewById<ImageView>(com.velmerel.cheerleader.R.id.imgCheck),
                    ColorStateList.valueOf(ContextCompat.getColor(context, R.color.black))
                )
            }
            // A null selection means nothing is chosen, so every row hides the check; with a
            // selection of 2, only the third row shows it.
            val modeSelected = SettingsManager.getModeSelected()
            if (modeSelected != null && modeSelected == bindingAdapterPosition) {
                itemView.findViewById<ImageView>(com.velmerel.cheerleader.R.id.imgCheck).visibility = View.VISIBLE
            } else {
                // INVISIBLE rather than GONE keeps the icon's space, so the row layout stays the
                // same whether or not it is checked.
                itemView.findViewById<ImageView>(com.velmerel.cheerleader.R.id.imgCheck).visibility = View.INVISIBLE
            }
            // The position is read when the row is tapped, not when it is bound, so it follows
            // moves; it can be RecyclerView.NO_POSITION if the row is leaving the list.
            itemView.findViewById<RelativeLayout>(com.velmerel.cheerleader.R.id.relativeBackground).setOnClickListener {
                callback?.onModeClick(
                    bindingAdapterPosition
                )
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderStyle {
        // The row is inflated unattached because RecyclerView adds it to the parent itself.
        return ViewHolderStyle(
            LayoutInflater.from(parent.context).inflate(R.layout.item_mode, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return modes.size
    }

    override fun onBindViewHolder(holder: ViewHolderStyle, position: Int) {
        holder.bindStyle(modes[position])
    }
}
