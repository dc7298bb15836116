/*
 * Shows a list of Tag items as RecyclerView rows and reports row taps by position.
 * onCreateViewHolder builds the rows, onBindViewHolder fills them from itemList, and each holder
 * passes its click to the adapter's listener with its layout position. updateItems or submitList
 * replace the list and redraw every row. A selected tag gets a highlighted background chosen by
 * the dark-mode setting, and its check mark is made visible only when fromSettings is set.
 */
package com.velmerel.view.splash.adapters;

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
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class TagsAdapter extends RecyclerView.Adapter {

    /**
     * Null when built with the one-argument constructor; onCreateViewHolder fills it from the
     * parent, and RecyclerView creates a holder before binding it, so onBindViewHolder can read
     * colors from it.
     */
    private Context context;
    /**
     * Each TagsAdapter keeps its own listener, which receives the clicks from that adapter's
     * rows.
     */
    private TagClickListener itemListener;
    /**
     * Kept as passed in rather than copied, so the caller's later changes show up after the next
     * notify.
     */
    private ArrayList<Tag> itemList;
    private boolean fromSettings;

    public interface TagClickListener {
        void tagClicked(View view, int position);
    }

    public TagsAdapter(ArrayList<Tag> list, Context context, boolean fromSettings, TagClickListener itemListener) {
        this.context = context;
        this.itemListener = itemListener;
        this.itemList = list;
        this.fromSettings = fromSettings;
    }

    /**
     * For callers that hand the tags over with submitList: a row click passes its position to
     * onTagClick. The context is taken from the list when the first row is created.
     */
    public TagsAdapter(Function1<? super Integer, Unit> onTagClick) {
        // The clicked view is dropped and the int position is boxed to Integer for the Kotlin
        // function.
        this(new ArrayList<>(), null, false, (view, position) -> onTagClick.invoke(position));
    }

    /** Shows a copy of the given tags. */
    public void submitList(List<Tag> list) {
        updateItems(new ArrayList<>(list));
    }

    @Override
    public int getItemCount() {
        // Follows the current list, so an empty list shows no rows.
        return itemList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates TagItemHolder.
        final TagItemHolder viewHolder = (TagItemHolder) holder;
        final Tag tag = itemList.get(position);

        viewHolder.txtName.setText(tag.getName());

        // Both branches set the text color and the background because holders are reused and would
        // otherwise keep an earlier row's look.
        if (tag.isSelected()) {
            viewHolder.txtName.setTextColor(context.getResources().getColor(android.R.color.black));
            if (SettingsManager.isDarkMode()) {
                viewHolder.relativeTag.setBackgroundResource(R.drawable.btn_tag_background_selected_dark);
            } else {
                viewHolder.relativeTag.setBackgroundResource(R.drawable.btn_tag_background_selected);
            }

            if (fromSettings) {
                viewHolder.imgCheck.setVisibility(View.VISIBLE);
            }

            viewHolder.txtName.setTextColor(context.getResources().getColor(android.R.color.white));
        } else {
            if (SettingsManager.isDarkMode()) {
                viewHolder.txtName.setTextColor(context.getResources().getColor(android.R.color.white));
                viewHolder.relativeTag.setBackgroundResource(R.drawable.btn_tag_background_unselected_dark);
            } else {
                viewHolder.txtName.setTextColor(context.getResources().getColor(android.R.color.black));
                viewHolder.relativeTag.setBackgroundResource(R.drawable.btn_tag_background_unselected);
            }

            // Hides a check mark that a reused holder may still show from a selected row.
            viewHolder.imgCheck.setVisibility(View.GONE);
        }


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Fills the context on first use when the one-argument constructor left it null.
        if (context == null) context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        // attachToRoot is false because RecyclerView adds the row view itself.
        View itemView = inflater.inflate(R.layout.item_list_tag, parent, false);
        return new TagItemHolder(itemView);


    }


    public class TagItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView txtName;
        private RelativeLayout relativeTag;
        private ImageView imgCheck;

        public TagItemHolder(View itemView) {
            super(itemView);

            // ------------- BIND UI ------------- //

            txtName = itemView.findViewById(R.id.txtName);
            relativeTag = itemView.findViewById(R.id.relativeTag);
            imgCheck = itemView.findViewById(R.id.imgCheck);

            // Makes the whole row the tap target.
            itemView.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            // The layout position is the row's place as currently drawn; with the one-argument
            // constructor it reaches onTagClick.
            itemListener.tagClicked(v, this.getLayoutPosition());
        }
    }

    public void updateItems(ArrayList<Tag> list) {
        this.itemList = list;
        // Redraws every row, with no per-item diff.
        notifyDataSetChanged();
    }

}
