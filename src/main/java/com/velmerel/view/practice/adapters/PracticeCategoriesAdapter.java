/*
 * Binds practice categories to list rows, drawing each title, a lock icon for categories the user
 * cannot open, and alternating row colors that depend on dark mode. Taps go to a Callback as the
 * row position, so the callback's owner must index a list in the same order as the one held here.
 * setItems replaces the list and redraws every row.
 */
package com.velmerel.view.practice.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.velmerel.facts.R;
import com.velmerel.managers.SettingsManager;
import com.velmerel.model.Category;

import java.util.ArrayList;

public class PracticeCategoriesAdapter
        extends RecyclerView.Adapter {

    /**
     * Holds the caller's list reference as given; the constructor and setItems store it without
     * copying.
     */
    private ArrayList<Category> categories;
    private Context context;
    private PracticeCategoriesAdapter.Callback callback;

    public PracticeCategoriesAdapter(ArrayList<Category> categories, Context context, PracticeCategoriesAdapter.Callback callback) {
        this.categories = categories;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public int getItemCount() { return categories.size(); }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int pos) {
        if(this.categories != null) {
            CategoryItemHolder holder = (CategoryItemHolder)viewHolder;

            holder.txtCategory.setText(this.categories.get(pos).getTitle());

            // Lock shows only when all three hold: not premium, not the my_affirmations id, and
            // not free; this mirrors the unlock test in
            // PracticeCategoriesActivity.onCategoryClick.
            if (!SettingsManager.isPremium() && !this.categories.get(pos).getId().equals("my_affirmations") && !this.categories.get(pos).isFree()) {
                holder.imgStatus.setVisibility(View.VISIBLE);
            } else {
                holder.imgStatus.setVisibility(View.GONE);
            }

            if(SettingsManager.isDarkMode()) {
                // Even positions get the lighter shade and odd ones the base shade, so rows 0, 2,
                // 4 alternate with rows 1, 3, 5 whatever their content.
                if (pos % 2 == 0) {
                    holder.relativeBackground.setBackgroundColor(ContextCompat.getColor(this.context, R.color.backgroundDarkModeLight));
                } else {
                    holder.relativeBackground.setBackgroundColor(ContextCompat.getColor(this.context, R.color.backgroundDarkMode));
                }
                holder.txtCategory.setTextColor(this.context.getResources().getColor(android.R.color.white));
                ImageViewCompat.setImageTintList(holder.imgStatus, ColorStateList.valueOf(ContextCompat.getColor(this.context, R.color.white)));
            } else {
                // Light mode sets no text color, so the layout's text color applies.
                if (pos % 2 == 0) {
                    holder.relativeBackground.setBackgroundColor(ContextCompat.getColor(this.context, R.color.bg_list_quotes));
                } else {
                    holder.relativeBackground.setBackgroundColor(ContextCompat.getColor(this.context, R.color.white));
                }
                ImageViewCompat.setImageTintList(holder.imgStatus, ColorStateList.valueOf(ContextCompat.getColor(this.context, R.color.black)));
            }

            // The listener captures pos at bind time; notifyDataSetChanged rebinds every row, so
            // captured positions are renewed whenever the whole list is redrawn.
            holder.relativeBackground.setOnClickListener(view -> {
                // With no callback, taps are ignored.
                if(callback != null) {
                    callback.onCategoryClick(pos);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        int resource = R.layout.item_list_practice;
        View view = layoutInflater.inflate(resource, parent, false);
        return new CategoryItemHolder(view);
    }

    public void setItems(ArrayList<Category> categories) {
        this.categories = categories;
        // Redraws all rows because the new list is not compared with the old one.
        this.notifyDataSetChanged();
    }

    //region CategoryItemHolder
    public class CategoryItemHolder extends RecyclerView.ViewHolder {
        private TextView txtCategory;
        private RelativeLayout relativeBackground;
        private ImageView imgStatus;

        public CategoryItemHolder(View itemView) {
            super(itemView);
            txtCategory = itemView.findViewById(R.id.txtCategory);
            relativeBackground = itemView.findViewById(R.id.relativeBackground);
            imgStatus = itemView.findViewById(R.id.imgStatus);
        }
    }
    //endregion

    //region Callback
    public interface Callback {
        /**
         * pos is the adapter position of the tapped row.
         */
        void onCategoryClick(int pos);
    }
    //endregion
}
