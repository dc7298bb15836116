/*
 * Binds Category items into a RecyclerView where each cell shows a title and a selection icon, and
 * forwards cell taps to a CategorieClickListener. The adapter holds no selection state of its own:
 * onBindViewHolder reads isSelected from each item every time a cell is bound. Each holder
 * registers itself as the click listener of its whole cell when it is created.
 */
package com.velmerel.view.mood.adapters;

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

import java.util.ArrayList;

/**
 * Grid of mood categories with a check for each selected one. Taps are passed to the listener,
 * which toggles the selection and hands the list back through updateItems.
 */
public class MoodCategiroiesAdapter extends RecyclerView.Adapter<MoodCategiroiesAdapter.CategoryItemHolder> {

    public interface CategorieClickListener {
        void categoryClicked(View view, int pos);
    }

    private final Context context;
    /**
     * Kept by reference and replaced wholesale by updateItems.
     */
    private ArrayList<Category> itemList;
    /**
     * Onboarding screens are always light, so the light unchecked icon is used there whatever the
     * dark mode setting.
     */
    private final boolean isOnboarding;
    private final CategorieClickListener itemListener;

    public MoodCategiroiesAdapter(ArrayList<Category> itemList, Context context, boolean isOnboarding, CategorieClickListener itemListener) {
        this.itemList = itemList;
        this.context = context;
        this.isOnboarding = isOnboarding;
        this.itemListener = itemListener;
    }

    public void updateItems(ArrayList<Category> items) {
        this.itemList = items;
        // Rebinds every cell, which redraws every selection icon at once.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    @Override
    public CategoryItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryItemHolder(LayoutInflater.from(context).inflate(R.layout.item_list_category, parent, false));
    }

    @Override
    public void onBindViewHolder(CategoryItemHolder holder, int position) {
        Category category = itemList.get(position);
        // The title is preferred; the name is shown only when the title is null, so an empty title
        // still shows as empty.
        holder.name.setText(category.getTitle() != null ? category.getTitle() : category.getName());

        // A selected cell always shows the check; the dark or light circle is chosen only for
        // unselected cells.
        if (category.isSelected()) {
            holder.imgSelected.setImageResource(R.drawable.ic_check_try_premium);
        } else if (SettingsManager.isDarkMode() && !isOnboarding) {
            holder.imgSelected.setImageResource(R.drawable.ic_circle_dark);
        } else {
            holder.imgSelected.setImageResource(R.drawable.ic_circle_light);
        }
    }

    public class CategoryItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView name;
        private final ImageView imgSelected;

        public CategoryItemHolder(View view) {
            super(view);
            this.name = view.findViewById(R.id.txtName);
            this.imgSelected = view.findViewById(R.id.imgSelected);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position is read at tap time and is NO_POSITION while the cell is being removed
            // or rebound, so such taps are dropped instead of reaching the listener.
            int position = getBindingAdapterPosition();
            if (position != RecyclerView.NO_POSITION && itemListener != null) {
                itemListener.categoryClicked(view, position);
            }
        }
    }
}
