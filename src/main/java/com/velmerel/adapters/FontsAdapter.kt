/*
 * Feeds an ExpandableListView from two inputs. Group positions index straight into fonts, and
 * fontFiles decides whether a group has a child. Group and child views are recycled through
 * convertView and rebound to the font at their group position. Every tap reports that font through
 * Listener, and the caller decides what selection does.
 */
package com.velmerel.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.TextView
import com.velmerel.facts.R
import com.velmerel.managers.FontsManager
import com.velmerel.model.Font

/**
 * Expandable list of fonts: each group is a font from [fonts], shown in its own typeface, with one
 * child row holding the value [fontFiles] maps it to. Tapping a group or child row selects that font.
 */
class FontsAdapter(
    private val fonts: List<Font>,
    private val fontFiles: Map<Font, String>,
    private val listener: Listener,
) : BaseExpandableListAdapter() {

    interface Listener {
        fun onFontSelected(clickedFont: Font?)
    }

    override fun getGroupCount(): Int = fonts.size

    /**
     * A font missing from fontFiles gets no child. This keeps getChild, whose getValue throws on a
     * missing key, to mapped fonts.
     */
    override fun getChildrenCount(groupPosition: Int): Int =
        if (fontFiles.containsKey(fonts[groupPosition])) 1 else 0

    override fun getGroup(groupPosition: Int): Any = fonts[groupPosition]

    override fun getChild(groupPosition: Int, childPosition: Int): Any =
        fontFiles.getValue(fonts[groupPosition])

    /**
     * Ids are plain positions and hasStableIds is false, so an id does not follow a font if the
     * list changes.
     */
    override fun getGroupId(groupPosition: Int): Long = groupPosition.toLong()

    /**
     * Child ids restart at 0 in every group, since a group has at most one child.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int): Long = childPosition.toLong()

    override fun hasStableIds(): Boolean = false

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean = true

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup): View {
        val font = fonts[groupPosition]
        // A recycled view is reused as is. Typeface, text and click listener are all set again
        // below, so nothing from its former font remains.
        val view = convertView ?: LayoutInflater.from(parent.context).inflate(R.layout.item_font, parent, false)
        val txtFont = view.findViewById<TextView>(R.id.txtFont)
        txtFont.typeface = FontsManager(parent.context).getTypeface(font.name)
        txtFont.text = font.name
        // The listener sits on the text view, not the row, and is replaced on every bind, so a
        // recycled view reports its current font.
        txtFont.setOnClickListener { listener.onFontSelected(font) }
        return view
    }

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup): View {
        val font = fonts[groupPosition]
        val view = convertView ?: LayoutInflater.from(parent.context).inflate(R.layout.item_font_child, parent, false)
        val txtChild = view.findViewById<TextView>(R.id.txtFontChild)
        txtChild.typeface = FontsManager(parent.context).getTypeface(font.name)
        txtChild.text = getChild(groupPosition, childPosition) as String
        // A child tap reports its group's font, the same as tapping the group.
        txtChild.setOnClickListener { listener.onFontSelected(font) }
        return view
    }
}
