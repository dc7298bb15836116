/*
 * Lists collections in a RecyclerView, each row showing the name and a quote count, with
 * alternating row backgrounds that follow the dark mode setting. Each bind sets every color and
 * tint explicitly, because a recycled holder keeps whatever the previous row set. Clicks and long
 * presses go out through Callback as adapter positions, not as Collection objects. setCollections
 * swaps the whole backing list.
 */
package com.velmerel.view.menu.collections.adapters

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
import com.velmerel.model.Collection

class CollectionsListAdapter(
        private var collections: ArrayList<Collection>,
        private val context: Context,
        private val callback: Callback?
    ) : RecyclerView.Adapter<CollectionsListAdapter.ViewHolderStyle>() {

    override fun getItemCount(): Int {
        return collections.size
    }

    override fun onBindViewHolder(holder: ViewHolderStyle, position: Int) {
        val style = collections[position]
        holder.bindStyle(style)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderStyle {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_list_collection, parent, false)
        return ViewHolderStyle(view)
    }

    /**
     * Both methods receive the row's current adapter position, so the receiver looks the
     * collection up in its own list. When the callback is null, taps do nothing.
     */
    interface Callback {
        fun onCollectionClick(position: Int)
        fun onCollectionLongClick(position: Int)
    }

    /**
     * Keeps the passed list reference without copying it. notifyDataSetChanged makes RecyclerView
     * rebind every visible row, since no finer change is reported.
     */
    fun setCollections(collections: ArrayList<Collection>) {
        this.collections = collections
        notifyDataSetChanged()
    }

    inner class ViewHolderStyle(itemView: View): RecyclerView.ViewHolder(itemView){
        /**
         * The layout's original text colors, captured when the holder is created. Light mode
         * restores them after a reused holder was given white text in dark mode.
         */
        private val defaultCollectionColors: ColorStateList = itemView.findViewById<AppCompatTextView>(com.velmerel.cheerleader.R.id.txtCollection).textColors
        private val defaultNumberColors: ColorStateList = itemView.findViewById<AppCompatTextView>(com.velmerel.cheerleader.R.id.txtNumber).textColors
        fun bindStyle(collection: Collection) {
            val txtCollection: AppCompatTextView = itemView.findViewById(com.velmerel.cheerleader.R.id.txtCollection)
            txtCollection.text = collection.name

            //Get number of quotes in this collection
            if(QuotesManager.removeDuplicates(collection.quotes).size == 1){
                val txtNumber: AppCompatTextView = itemView.findViewById(com.velmerel.cheerleader.R.id.txtNumber)
                txtNumber.text = context.getString(R.string.collection_words_one, 1)
            }else{
                val txtNumber: AppCompatTextView = itemView.findViewById(com.velmerel.cheerleader.R.id.txtNumber)
                txtNumber.text = context.getString(R.string.collection_words,
                    QuotesManager.removeDuplicates(collection.quotes).size)
            }

            //Change bg color
            val darkMode = SettingsManager.isDarkMode()
            if(darkMode) {
                // Even positions get the lighter shade and odd ones the darker: position 0 uses
                // backgroundDarkModeLight and position 3 uses backgroundDarkMode.
                if(bindingAdapterPosition.rem(2) == 0){
                    val relativeStyle: RelativeLayout = itemView.findViewById(com.velmerel.cheerleader.R.id.relativeBackground)
                    relativeStyle.setBackgroundColor(ContextCompat.getColor(context, R.color.backgroundDarkModeLight))
                }else{
                    val relativeStyle: RelativeLayout = itemView.findViewById(com.velmerel.cheerleader.R.id.relativeBackground)
                    relativeStyle.setBackgroundColor(ContextCompat.getColor(context, R.color.backgroundDarkMode))
                }

                //Change arrow img
                val imgArrow: ImageView = itemView.findViewById(com.velmerel.cheerleader.R.id.imgArrowMore)
                ImageViewCompat.setImageTintList(imgArrow, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.white)))

                //Change collection text
                val txtCollection: AppCompatTextView = itemView.findViewById(com.velmerel.cheerleader.R.id.txtCollection)
                txtCollection.setTextColor(ContextCompat.getColor(context, R.color.white))

                //Change number collection text
                val txtNumber: AppCompatTextView = itemView.findViewById(com.velmerel.cheerleader.R.id.txtNumber)
                txtNumber.setTextColor(ContextCompat.getColor(context, R.color.white))
            }else{
                //Color background list
                if(bindingAdapterPosition.rem(2) == 0){
                    val relativeStyle: RelativeLayout = itemView.findViewById(com.velmerel.cheerleader.R.id.relativeBackground)
                    relativeStyle.setBackgroundColor(ContextCompat.getColor(context, R.color.bg_list_quotes))
                }else{
                    val relativeStyle: RelativeLayout = itemView.findViewById(com.velmerel.cheerleader.R.id.relativeBackground)
                    relativeStyle.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
                }

                val imgArrow: ImageView = itemView.findViewById(com.velmerel.cheerleader.R.id.imgArrowMore)
                ImageViewCompat.setImageTintList(imgArrow, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.grey_light)))

                // Restoring the captured ColorStateLists, instead of one fixed color, keeps any
                // state-dependent colors the layout defined.
                itemView.findViewById<AppCompatTextView>(com.velmerel.cheerleader.R.id.txtCollection).setTextColor(defaultCollectionColors)
                itemView.findViewById<AppCompatTextView>(com.velmerel.cheerleader.R.id.txtNumber).setTextColor(defaultNumberColors)
            }

            val relativeStyle: RelativeLayout = itemView.findViewById(com.velmerel.cheerleader.R.id.relativeBackground)
            // The position is read when the tap happens, not at bind time, so a row that has moved
            // since binding still reports its current index.
            relativeStyle.setOnClickListener { callback?.onCollectionClick(bindingAdapterPosition) }
            relativeStyle.setOnLongClickListener {
                callback?.onCollectionLongClick(bindingAdapterPosition)
                // Returning true consumes the long press, so releasing the touch does not
                // fire the click listener above.
                true
            }
        }
    }
}
