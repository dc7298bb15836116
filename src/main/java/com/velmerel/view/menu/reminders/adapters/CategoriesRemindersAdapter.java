/*
 * Shows reminder categories in a RecyclerView, grouped under section headers, with a mark on each
 * category chosen for the reminder. One shared list holds both kinds of row: getItemViewType picks
 * a view type per entry, onCreateViewHolder inflates the matching layout, and onBindViewHolder
 * fills the title, selection icon or header text. Taps on either kind of row go back to the caller
 * through RecyclerViewClickListener with the tapped layout position. updateItems swaps in a new
 * list and redraws every row.
 */
package com.velmerel.view.menu.reminders.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velmerel.facts.R;
import com.velmerel.managers.SettingsManager;
import com.velmerel.model.Category;
import com.velmerel.model.Section;

import java.util.ArrayList;

public class CategoriesRemindersAdapter extends RecyclerView.Adapter {

    /**
     * View type codes: getItemViewType returns them, and onCreateViewHolder and onBindViewHolder
     * both switch on them, so the three must stay in step.
     */
    private final static int CATEGORY = 0;
    private final static int HEADER = 1;

    public interface RecyclerViewClickListener {
        void recyclerViewListClicked(View v, int position);
    }

    private Context context;
    /**
     * Mixed list of Category and Section entries, kept as the reference the caller passed. Every
     * entry that is not a Category is cast to Section when bound, so any other type here throws
     * ClassCastException.
     */
    private ArrayList<Object> itemList;
    private RecyclerViewClickListener itemListener;

    public CategoriesRemindersAdapter(ArrayList<Object> itemList, Context context, RecyclerViewClickListener itemListener) {
        this.context = context;
        this.itemListener = itemListener;
        this.itemList = itemList;
    }

    public Object getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any entry that is not a Category, Section or otherwise, is given the header type.
        if (getItem(position) instanceof Category) {
            return CATEGORY;
        } else {
            return HEADER;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case CATEGORY:
                CategoryItemHolder categoriesHolder = (CategoryItemHolder)holder;
                Category category = (Category) itemList.get(position);

                categoriesHolder.name.setText(category.getTitle());

                // A selected category shows the same check icon in both themes; only the
                // unselected circle changes between the dark and light drawables.
                if (SettingsManager.isDarkMode()) {
                    if (category.isReminderSelected()) {
                        categoriesHolder.imgSelected.setImageResource(R.drawable.ic_check_try_premium);
                    } else {
                        categoriesHolder.imgSelected.setImageResource(R.drawable.ic_circle_dark);
                    }
                } else {
                    if (category.isReminderSelected()) {
                        categoriesHolder.imgSelected.setImageResource(R.drawable.ic_check_try_premium);
                    } else {
                        categoriesHolder.imgSelected.setImageResource(R.drawable.ic_circle_light);
                    }
                }
                break;

            case HEADER:
                CategoryHeaderHolder headerHolder = (CategoryHeaderHolder)holder;

                Section section = (Section) itemList.get(position);
                // A header with an empty name is hidden with GONE so it takes no space. The
                // VISIBLE branch is needed because holders are recycled and this one may have been
                // hidden for an earlier row.
                if (section.getName().isEmpty()) {
                    headerHolder.txtHeader.setVisibility(View.GONE);
                } else {
                    headerHolder.txtHeader.setVisibility(View.VISIBLE);
                    headerHolder.txtHeader.setText(section.getName());
                }
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);

        RecyclerView.ViewHolder viewHolder;
        // viewType comes from getItemViewType, which returns only CATEGORY or HEADER.
        switch (viewType) {
            case CATEGORY:
                viewHolder = new CategoryItemHolder(inflater.inflate(R.layout.item_list_category_own_mix, parent, false));
                break;
            case HEADER:
                viewHolder = new CategoryHeaderHolder(inflater.inflate(R.layout.item_list_header_category_own_mix, parent, false));
                break;
            default:
                viewHolder = new CategoryItemHolder(inflater.inflate(R.layout.item_list_category,parent,false));
                break;
        }
        return  viewHolder;
    }

    public class CategoryItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView name;
        private ImageView imgSelected;

        public CategoryItemHolder(View view) {
            super(view);
            this.name = view.findViewById(R.id.txtName);
            this.imgSelected = view.findViewById(R.id.imgSelected);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(final View view) {
            // Sends the layout position, so the listener can use getItem to tell whether a
            // Category or a Section was tapped.
            itemListener.recyclerViewListClicked(view, this.getLayoutPosition());
        }
    }

    public class CategoryHeaderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView txtHeader;

        public CategoryHeaderHolder(View view) {
            super(view);
            this.txtHeader = view.findViewById(R.id.txtHeader);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(final View view) {
            itemListener.recyclerViewListClicked(view, this.getLayoutPosition());
        }
    }

    /**
     * Keeps the new list by reference and rebinds every row, since no per-item change is worked
     * out.
     */
    public void updateItems(ArrayList<Object> itemList) {
        this.itemList = itemList;
        this.notifyDataSetChanged();
    }
}
