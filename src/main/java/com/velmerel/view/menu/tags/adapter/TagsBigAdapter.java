/*
 * Shows tags as rows whose look depends on selection and dark mode, and hands row taps to a
 * TagClickListener. Each holder registers itself as its row's click handler and passes the row's
 * layout position. The listener decides what changes and then calls updateItems, which swaps the
 * list and redraws every row. Colors and backgrounds come from the Tag's selected flag and from
 * SettingsManager.isDarkMode at bind time.
 */
package com.velmerel.view.menu.tags.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velmerel.facts.R;
import com.velmerel.managers.SettingsManager;
import com.velmerel.model.Tag;

import java.util.ArrayList;

public class TagsBigAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Receives clicks from the rows of this adapter.
     */
    private TagClickListener itemListener;
    private ArrayList<Tag> itemList;
    /**
     * When true, selected rows show the check icon.
     */
    private boolean fromSettings = false;

    public TagsBigAdapter(ArrayList<Tag> itemList, Context context, boolean fromSettings, TagClickListener listener) {
        this.context = context;
        this.itemListener = listener;
        this.itemList = itemList;
        this.fromSettings = fromSettings;
    }

    @Override
    public int getItemCount() {
        // Counts whatever list was last given by the constructor or updateItems; neither makes a
        // copy.
        return this.itemList.size();
    }

    public class TagItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView txtName;
        private RelativeLayout relativeTag;
        private ImageView imgCheck;

        public TagItemHolder(View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txtName);
            relativeTag = itemView.findViewById(R.id.relativeTag);
            imgCheck = itemView.findViewById(R.id.imgCheck);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Uses the row's layout position at tap time and calls the listener with no null
            // check, so a listener must be supplied.
            itemListener.tagClicked(view, getLayoutPosition());
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final TagItemHolder itemHolder = (TagItemHolder) holder;
        Tag tag = itemList.get(position);

        itemHolder.txtName.setText(tag.getName());

        // Selected rows end with white text on the dark-mode or light-mode selected background.
        if (tag.isSelected()) {

            itemHolder.txtName.setTextColor(context.getResources().getColor(android.R.color.black));

            if (SettingsManager.isDarkMode()) {
                itemHolder.relativeTag.setBackgroundResource(R.drawable.btn_tag_background_selected_dark);
            } else {
                itemHolder.relativeTag.setBackgroundResource(R.drawable.btn_tag_background_selected);
            }

            // The check icon is shown only for the settings screen; unselected rows hide it in the
            // else branch.
            if (fromSettings) {
                itemHolder.imgCheck.setVisibility(View.VISIBLE);
            }

            itemHolder.txtName.setTextColor(context.getResources().getColor(android.R.color.white));
        } else {
            // Unselected rows get white text and the dark background in dark mode, and black text
            // and the light background otherwise.
            if (SettingsManager.isDarkMode()) {
                itemHolder.txtName.setTextColor(context.getResources().getColor(android.R.color.white));
                itemHolder.relativeTag.setBackgroundResource(R.drawable.btn_tag_background_unselected_dark);
            } else {
                itemHolder.txtName.setTextColor(context.getResources().getColor(android.R.color.black));
                itemHolder.relativeTag.setBackgroundResource(R.drawable.btn_tag_background_unselected);
            }
            itemHolder.imgCheck.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_list_tag_big, parent, false);
        return new TagItemHolder(view);
    }

    /**
     * Stores the reference instead of copying it, so caller and adapter share the list afterward.
     * notifyDataSetChanged then rebinds every visible row.
     */
    public void updateItems(ArrayList<Tag> list) {
        itemList = list;
        notifyDataSetChanged();
    }

    public interface TagClickListener {
        void tagClicked(View view, int position);
    }
}
