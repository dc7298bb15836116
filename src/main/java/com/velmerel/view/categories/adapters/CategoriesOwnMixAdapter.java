/*
 * Lists categories under section headers so the user can build an own mix. It takes a mixed list
 * in which each Category is a row and every other item is bound as a Section header. Each category
 * row shows a check when isOwnMixSelected is true and an empty circle otherwise, and the circle
 * drawable follows the dark-mode setting. Rows and headers both report clicks to one listener with
 * their layout position. updateItems replaces the list and rebinds every row.
 */
package com.velmerel.view.categories.adapters;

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

public class CategoriesOwnMixAdapter extends RecyclerView.Adapter {

    /**
     * Receives clicks on list items
     */
    public interface RecyclerViewClickListener{
        void recyclerViewListClicked(View v, int position);
    }

    private static final int CATEGORY = 0;
    private static final int HEADER = 1;

    private ArrayList<Object> itemList;
    /**
     * This field belongs to each instance; it holds the listener given to this adapter's
     * constructor.
     */
    private RecyclerViewClickListener itemListener;
    private Context context;


    /**
     * No span lookup is installed here, so the layout manager the caller attaches decides how
     * headers and rows are sized. The caller's list is kept, not copied.
     */
    public CategoriesOwnMixAdapter(ArrayList<Object> itemList, Context context, RecyclerViewClickListener itemListener) {
        this.context = context;
        this.itemListener = itemListener;
        this.itemList = itemList;
    }

    public Object getItem(int position){
        return itemList.get(position);
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Anything that is not a Category is treated as a header and later cast to Section, so the
        // list may hold only those two kinds.
        if (getItem(position) instanceof Category){
            return CATEGORY;
        } else {
            return HEADER;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        switch (holder.getItemViewType()) {

            case CATEGORY:

                CategoryItemHolder categoryItemHolder = (CategoryItemHolder) holder;

                Category category = (Category) itemList.get(position);

                categoryItemHolder.name.setText(category.getTitle());

                //Load category status selected
                if (SettingsManager.isDarkMode()){

                    // The check uses the same drawable in both themes; only the unselected circle
                    // switches between the dark and light versions. Each branch sets an image, so
                    // a recycled row never keeps the previous icon. Example: in dark mode an
                    // unselected row shows ic_circle_dark, and it shows ic_check_try_premium once
                    // isOwnMixSelected returns true.
                    if (category.isOwnMixSelected()) {

                        categoryItemHolder.imgSelected.setImageResource(R.drawable.ic_check_try_premium);
                    } else {
                        categoryItemHolder.imgSelected.setImageResource(R.drawable.ic_circle_dark);
                    }
                } else {
                    if (category.isOwnMixSelected()){

                        categoryItemHolder.imgSelected.setImageResource(R.drawable.ic_check_try_premium);
                    } else {
                        categoryItemHolder.imgSelected.setImageResource(R.drawable.ic_circle_light);
                    }
                }

                break;

            case HEADER:
                CategoryHeaderHolder categoryHeaderHolder = (CategoryHeaderHolder) holder;

                Section section = (Section) itemList.get(position);

                // An empty name hides the header text. This header layout has no spacer to toggle.
                if (section.getName().isEmpty()){
                    categoryHeaderHolder.txtHeader.setVisibility(View.GONE);
                } else {
                    categoryHeaderHolder.txtHeader.setVisibility(View.VISIBLE);
                    categoryHeaderHolder.txtHeader.setText(section.getName());
                }
                break;

            default:
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        RecyclerView.ViewHolder viewHolder;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view;
        switch (viewType) {
            case CATEGORY:
                view = inflater.inflate(R.layout.item_list_category_own_mix, parent, false);
                viewHolder = new CategoryItemHolder(view);
                break;

            case HEADER:
                view = inflater.inflate(R.layout.item_list_header_category_own_mix, parent, false);
                viewHolder = new CategoryHeaderHolder(view);
                break;

            default:
                view = inflater.inflate(R.layout.item_list_category, parent, false);
                viewHolder = new CategoryItemHolder(view);
                break;
        }

        return viewHolder;
    }


    /**
     * ViewHolder for the category item
     */
    public class CategoryItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView name;
        private ImageView imgSelected;


        public CategoryItemHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.txtName);
            imgSelected = itemView.findViewById(R.id.imgSelected);

            itemView.setOnClickListener(this);
        }

        /**
         * Handle click event
         */
        @Override
        public void onClick(View v) {
            // The listener gets the layout position and must check which item sits there, because
            // header rows report clicks through the same method.
            itemListener.recyclerViewListClicked(v, this.getLayoutPosition());
        }
    }

    /* --- CATEGORY HEADER HOLDER --- */

    public class CategoryHeaderHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private TextView txtHeader;


        public CategoryHeaderHolder(View v) {
            super(v);

            txtHeader = v.findViewById(R.id.txtHeader);

            // Headers are clickable too, so recyclerViewListClicked also receives positions of
            // Section items.
            v.setOnClickListener(this);
        }

        /**
         * Handle click event
         */
        @Override
        public void onClick(View v) {
            itemListener.recyclerViewListClicked(v, this.getLayoutPosition());
        }
    }

    // Replace the items and refresh the list
    public void updateItems(ArrayList<Object> list) {
        // notifyDataSetChanged rebinds every row, so each icon reflects the category's current
        // isOwnMixSelected value.
        itemList = list;
        notifyDataSetChanged();
    }

}
