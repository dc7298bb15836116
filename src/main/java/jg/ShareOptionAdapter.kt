package jg

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.model.ItemAction
import app.model.ShareItem

/** The action of a share row, the value the share sheet posts as its result. */
val ShareItem.type: ItemAction? get() = action

/**
 * A share sheet list: each row shows the item's icon and label and reports a tap to onClick.
 */
open class ShareOptionAdapter(
    private val onClick: (ShareItem) -> Unit
) : ListAdapter<ShareItem, ShareOptionAdapter.ShareItemViewHolder>(ShareItemDiff) {

    class ShareItemViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShareItemViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(android.R.layout.simple_list_item_1, parent, false) as TextView
        return ShareItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: ShareItemViewHolder, position: Int) {
        val item = getItem(position)
        val textView = holder.textView
        textView.text = item.label ?: if (item.labelRes != 0) textView.context.getString(item.labelRes) else ""
        if (item.icon != null) {
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(item.icon, null, null, null)
        } else {
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(item.iconRes, 0, 0, 0)
        }
        textView.setOnClickListener { onClick(item) }
    }

}

/** Rows are the same when they carry the same action and package. */
private object ShareItemDiff : DiffUtil.ItemCallback<ShareItem>() {
    override fun areItemsTheSame(oldItem: ShareItem, newItem: ShareItem): Boolean =
        oldItem.action == newItem.action && oldItem.packageName == newItem.packageName

    override fun areContentsTheSame(oldItem: ShareItem, newItem: ShareItem): Boolean =
        oldItem.label == newItem.label && oldItem.labelRes == newItem.labelRes && oldItem.iconRes == newItem.iconRes
}
