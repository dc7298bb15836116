package jg

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckedTextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

/**
 * The cancel-reason list: each row shows its label, checked when it is the selected reason, and
 * reports a tap to onClick.
 */
class ReasonsAdapter(
    diffCallback: DiffUtil.ItemCallback<ReasonItem>,
    private val onClick: (ReasonItem) -> Unit
) : ListAdapter<ReasonItem, ReasonsAdapter.ReasonViewHolder>(diffCallback) {

    class ReasonViewHolder(val textView: CheckedTextView) : RecyclerView.ViewHolder(textView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReasonViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(android.R.layout.simple_list_item_single_choice, parent, false) as CheckedTextView
        return ReasonViewHolder(view)
    }

    override fun onBindViewHolder(holder: ReasonViewHolder, position: Int) {
        val item = getItem(position)
        holder.textView.text = item.label
        holder.textView.isChecked = item.isSelected
        holder.textView.setOnClickListener { onClick(item) }
    }
}
