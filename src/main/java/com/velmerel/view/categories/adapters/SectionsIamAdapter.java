/*
 * Lists category sections like SectionsAdapter, but each ViewPager page holds two categories,
 * placed in the CategoryPager first and third slots for PagerCategoriesIamAdapter.
 * onBindViewHolder shows or hides the header, builds the pages and sets the pager height to 40% of
 * the screen width from the supplied DisplayMetrics. It then attaches a new inner adapter, whose
 * card taps come back through onCategoryClick to the outer Callback.
 */
package com.velmerel.view.categories.adapters;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.velmerel.facts.R;
import com.velmerel.model.Category;
import com.velmerel.model.CategoryPager;
import app.model.Section;
import com.velmerel.utils.GeneralUtils;

import java.util.ArrayList;

public class SectionsIamAdapter extends RecyclerView.Adapter implements PagerCategoriesIamAdapter.Callback {

    private static final int HEADER = 1;

    private Context context;
    /**
     * Every entry is cast to Section when bound, so the list must hold only Section objects.
     */
    private ArrayList<Object> itemList;
    private Callback callback;
    private float margin;
    /**
     * Supplied by the caller; only widthPixels is read, to size the pager.
     */
    private DisplayMetrics displayMetrics;

    public interface Callback {
        void onCategoryClick(Category item);
    }

    public SectionsIamAdapter(ArrayList<Object> items, Context context, float margin, DisplayMetrics displayMetrics, Callback callback) {
        this.context = context;
        itemList = items;
        this.callback = callback;
        this.margin = margin;
        this.displayMetrics = displayMetrics;
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public void updateItems(ArrayList<Object> items) {
        itemList = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return HEADER;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final CategoryHeaderHolder colorHolder = (CategoryHeaderHolder) holder;

        Section section = (Section) itemList.get(position);

        if (section.getName().isEmpty()) {
            colorHolder.txtHeader.setVisibility(View.GONE);
        } else {
            colorHolder.txtHeader.setVisibility(View.VISIBLE);
            colorHolder.txtHeader.setText(section.getName());
        }

        ArrayList<CategoryPager> pagerList = new ArrayList<>();
        CategoryPager pagerCategories = new CategoryPager();

        // itemPosition alternates 1 and 2, so 5 categories give pages {1,2}, {3,4} and {5}.
        int itemPosition = 1;

        for (Category category : section.getCategories()) {
            if (itemPosition == 1) {
                pagerCategories.setCategoryFirst(category);
            }
            if (itemPosition == 2) {
                pagerCategories.setCategoryThird(category);
            }
            itemPosition++;
            if (itemPosition > 2) {
                itemPosition = 1;
                pagerList.add(pagerCategories);
                pagerCategories = new CategoryPager();
            }
            // Adds the trailing single-category page; with an even count the last pair was already
            // saved inside the loop, and the empty page is skipped.
            if (section.getCategories().indexOf(category) == section.getCategories().size() - 1 &&
                    pagerCategories.getCategoryFirst() != null) {
                pagerList.add(pagerCategories);
            }
        }


        ViewGroup.LayoutParams params = colorHolder.pagerCategories.getLayoutParams();
        // For example, a 1080 px wide screen gives a 432 px pager; the cast below requires the
        // pager to sit in a LinearLayout.
        int height = (int) (displayMetrics.widthPixels * 0.4);
        ((LinearLayout.LayoutParams) params).height = height;
        colorHolder.pagerCategories.setLayoutParams(params);

        // A negative page margin, horizontal padding and no clipping to padding together let
        // neighbouring pages show at the sides.
        colorHolder.pagerCategories.setPageMargin(GeneralUtils.convertPixelsToDp(-margin, context));
        colorHolder.pagerCategories.setClipToPadding(false);
        colorHolder.pagerCategories.setPadding((int) context.getResources().getDimension(R.dimen.line_padding), 0, (int) context.getResources().getDimension(R.dimen.line_padding), 0);
        // The category count is never smaller than the page count, so every page stays
        // instantiated.
        colorHolder.pagerCategories.setOffscreenPageLimit(section.getCategories().size());
        colorHolder.pagerCategories.setAdapter(new PagerCategoriesIamAdapter(pagerList, colorHolder.pagerCategories.getContext(), this));
    }

    @Override
    public void onCategoryClick(Category category) {
        if (callback != null) {
            callback.onCategoryClick(category);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_category_section_iam, viewGroup, false);
        return new CategoryHeaderHolder(itemView);
    }


    public class CategoryHeaderHolder extends RecyclerView.ViewHolder {

        private TextView txtHeader;
        private ViewPager pagerCategories;

        public CategoryHeaderHolder(View itemView) {
            super(itemView);
            txtHeader = itemView.findViewById(R.id.txtHeader);
            pagerCategories = itemView.findViewById(R.id.pagerCategories);
        }
    }
}
