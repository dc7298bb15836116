/*
 * Feeds an ExpandableListView with fonts in two levels: each group is a Font from listTitles, and
 * its children are the list stored under that same Font in listFonts. Group and child lookups both
 * go from a position in listTitles into the map, so every title must be a key of listFonts for
 * counts and children to resolve. Each row draws its label in the font it names, through a new
 * FontsManager, and taps on a label reach the Callback as onFontParentClick or onFontChildClick.
 * Group rows also show an indicator that is hidden for empty groups, turned when expanded and
 * tinted for dark or light mode.
 */
package com.velmerel.view.themes.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import com.velmerel.facts.R;
import com.velmerel.managers.FontsManager;
import com.velmerel.managers.SettingsManager;
import com.velmerel.model.Font;

import java.util.ArrayList;
import java.util.TreeMap;

public class FontsThemeAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * Ordered groups; a group's position is its index in this list.
     */
    private ArrayList<Font> listTitles;
    /**
     * Children per group title; as a TreeMap it finds a title by ordering, so a title matches a
     * key that compares equal to it.
     */
    private TreeMap<Font, ArrayList<Font>> listFonts;

    public interface Callback {
        void onFontParentClick(Font font);
        void onFontChildClick(Font font);
    }

    /**
     * May be null, in which case label taps do nothing.
     */
    private Callback callback;

    public FontsThemeAdapter(Context context,
                             ArrayList<Font> listTitles,
                             TreeMap<Font, ArrayList<Font>> listFonts,
                             Callback callback) {
        this.context = context;
        this.listTitles = listTitles;
        this.listFonts = listFonts;
        this.callback = callback;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Resolves the title first, then indexes its child list; a title with no entry in the map
        // makes get return null and this call throw.
        return this.listFonts.get(this.listTitles.get(groupPosition))
                .get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are positions, unique only within one group.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final Font child = (Font) getChild(groupPosition, childPosition);
        // A new row is inflated only when the list passes no recycled view.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_font_child, null);
        }

        TextView txtChild = convertView.findViewById(R.id.txtFontChild);

        // The child's own name selects the typeface, so each entry previews itself.
        txtChild.setTypeface(new FontsManager(context).getTypeface(child.getName()));

        txtChild.setText(child.getName());

        // Set on every bind so a recycled row reports the font it now shows, not the one it showed
        // before.
        txtChild.setOnClickListener(view -> {
            if(callback != null) {
                callback.onFontChildClick(child);
            }
        });

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Uses the same title-then-map path as getChild, with the same need for a map entry.
        return this.listFonts.get(this.listTitles.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.listTitles.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.listTitles.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final Font title = (Font) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.item_font, null);
        }

        ImageView imgIndicator = (ImageView) convertView
                .findViewById(R.id.imgIndicator);

        ExpandableListView mExpandableListView = (ExpandableListView) parent;

        int size = getChildrenCount(groupPosition);
        // An empty group hides its indicator with INVISIBLE, which keeps its space so labels stay
        // aligned with other groups.
        if (size == 0) {
            imgIndicator.setVisibility(View.INVISIBLE);
        } else {
            imgIndicator.setVisibility(View.VISIBLE);
        }

        if (isExpanded) {
            // Turning by 180 degrees flips the same image to show the expanded state.
            imgIndicator.setRotation(180);
        } else {
            imgIndicator.setRotation(0);
        }

        if (SettingsManager.isDarkMode()) {
            ImageViewCompat.setImageTintList(imgIndicator, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.white)));
        } else {
            ImageViewCompat.setImageTintList(imgIndicator, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.textColorDark)));
        }

        TextView txtFont = convertView.findViewById(R.id.txtFont);

        txtFont.setTypeface(new FontsManager(context).getTypeface(title.getName()));

        txtFont.setText(title.getName());

        // Replaced on every bind so a recycled group row passes its current title to
        // onFontParentClick.
        txtFont.setOnClickListener(view -> {
            if(callback != null) {
                callback.onFontParentClick(title);
            }
        });

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, which shift when the lists change, so they are reported as unstable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
