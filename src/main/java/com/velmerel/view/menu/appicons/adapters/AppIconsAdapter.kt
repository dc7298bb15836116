/*
 * Shows AppIcon entries in a RecyclerView, highlights the selected one and hands taps back through
 * onIconClick. onBindViewHolder passes each entry to its holder. The holder sets the background,
 * finds the image by name among the mipmap resources and attaches the click listener. context must
 * be non-null by the time rows bind, because the holder dereferences it with !!.
 */
package com.velmerel.view.menu.appicons.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.velmerel.facts.R
import com.velmerel.model.AppIcon

class AppIconsAdapter(
        val appIcons: List<AppIcon>,
        val onIconClick: (AppIcon) -> Unit,
        var context: Context?
    ) : RecyclerView.Adapter<AppIconsAdapter.ViewHolderStyle>(){

    override fun getItemCount(): Int {
        return appIcons.size
    }

    override fun onBindViewHolder(holder: ViewHolderStyle, position: Int) {
        val style = appIcons[position]
        holder.bindStyle(style)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderStyle {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_app_icon, parent, false)
        return ViewHolderStyle(view)
    }

    inner class ViewHolderStyle(itemView: View): RecyclerView.ViewHolder(itemView){
        /**
         * Captured once when the holder is created. A holder reused after showing the selected
         * icon can then put back the layout's own background.
         */
        private val defaultBackground = itemView.findViewById<RelativeLayout>(com.velmerel.cheerleader.R.id.relativeAppIcon).background

        fun bindStyle(appIcon: AppIcon) {
            //Selected image?
            if(appIcon.iconSelected) {
                val relativeLayout: RelativeLayout = itemView.findViewById(com.velmerel.cheerleader.R.id.relativeAppIcon)
                relativeLayout.background = ContextCompat.getDrawable(context!!, R.drawable.bg_icon_app_selected)
            } else {
                val relativeLayout: RelativeLayout = itemView.findViewById(com.velmerel.cheerleader.R.id.relativeAppIcon)
                relativeLayout.background = defaultBackground
            }

            //Icon style
            val imgIcon: ImageView = itemView.findViewById(com.velmerel.cheerleader.R.id.imgIcon)
            // The drawable is looked up by its name string at run time, so iconName has to match a
            // mipmap resource in the app's own package.
            imgIcon.setImageResource(
                context!!.resources.getIdentifier(
                    appIcon.iconName, "mipmap",
                    context!!.packageName
                )
            )

            //Clicks
            val relativeStyle: RelativeLayout = itemView.findViewById(com.velmerel.cheerleader.R.id.relativeAppIcon)
            // The listener is replaced on every bind, so a recycled row reports the icon it shows
            // now rather than an earlier one.
            relativeStyle.setOnClickListener { onIconClick(appIcon) }
        }
    }
}
