/*
 * Lists category sections, each row a header above a horizontal ViewPager of category pages.
 * onBindViewHolder groups a section's categories into CategoryPager pages of four slots, or a
 * single first/third pair when the section has exactly two. It sizes the pager to half height when
 * the first page has no second slot, then hands the pages to a PagerCategoriesAdapter. Taps come
 * back through this class's onCategoryClick and go on to the outer Callback. SpacesItemDecoration
 * gives wider padding at the edges of the list.
 */
package com.velmerel.view.categories.adapters;

import android.content.Context;
import android.graphics.Rect;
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

public class SectionsAdapter extends RecyclerView.Adapter implements PagerCategoriesAdapter.Callback {

    /**
     * The only view type; every row is bound as a section.
     */
    private static final int HEADER = 1;

    private Context context;
    /**
     * Every entry is cast to Section in onBindViewHolder, so the list must hold only Section
     * objects.
     */
    private ArrayList<Object> itemList;
    private Callback callback;
    private float margin;

    public interface Callback {
        void onCategoryClick(Category item);
    }

    public SectionsAdapter(ArrayList<Object> items, Context context, float margin, Callback callback) {
        this.context = context;
        itemList = items;
        this.callback = callback;
        this.margin = margin;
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
        // The spacer is hidden above the first section only.
        colorHolder.viewSpace.setVisibility(position == 0 ? View.GONE : View.VISIBLE);

        if (section.getName().isEmpty()) {
            colorHolder.txtHeader.setVisibility(View.GONE);
        } else {
            colorHolder.txtHeader.setVisibility(View.VISIBLE);
            colorHolder.txtHeader.setText(section.getName());
        }

        ArrayList<CategoryPager> pagerList = new ArrayList<>();
        CategoryPager pagerCategories = new CategoryPager();

        // Traces: with two categories, A goes to the first slot and B to the third, and the
        // last-element check adds that page. With six, A to D fill slots 1 to 4 and the page is
        // saved once the counter passes 4; E and F then fill the first and second slots and are
        // added by the last-element check.
        int itemPosition = 1;
        for (Category category : section.getCategories()) {
            if (section.getCategories().size() == 2) {
                if (itemPosition == 1) {
                    pagerCategories.setCategoryFirst(category);
                }
                if (itemPosition == 2) {
                    pagerCategories.setCategoryThird(category);
                }
            } else {
                if (itemPosition == 1) {
                    pagerCategories.setCategoryFirst(category);
                }
                if (itemPosition == 2) {
                    pagerCategories.setCategorySecond(category);
                }
                if (itemPosition == 3) {
                    pagerCategories.setCategoryThird(category);
                }
                if (itemPosition == 4) {
                    pagerCategories.setCategoryFourth(category);
                }
            }
            itemPosition++;
            if (itemPosition > 4) {
                pagerList.add(pagerCategories);
                pagerCategories = new CategoryPager();
                itemPosition = 1;
            }
            // A partial page is added after the last category only if its first slot is filled.
            // With four categories, the page was already saved inside the loop and the fresh empty
            // one is skipped.
            if (section.getCategories().indexOf(category) == section.getCategories().size() - 1 &&
                    pagerCategories.getCategoryFirst() != null) pagerList.add(pagerCategories);
        }

        // The section needs at least one category, or pagerList is empty and get(0) throws. Half
        // height applies to sections of one or two categories, since two go into the first and
        // third slots. The cast below requires the pager to sit in a LinearLayout.
        if (pagerList.get(0).getCategoryFirst() != null && pagerList.get(0).getCategorySecond() == null) {
            ViewGroup.LayoutParams params = colorHolder.pagerCategories.getLayoutParams();
            int height = (int) context.getResources().getDimension(R.dimen.pager_category_half_height);
            ((LinearLayout.LayoutParams) params).height = height;
            colorHolder.pagerCategories.setLayoutParams(params);
        } else {
            ViewGroup.LayoutParams params = colorHolder.pagerCategories.getLayoutParams();
            // Holders are reused, so the full height captured when the holder was created is
            // restored after a previous bind may have set half height.
            params.height = colorHolder.pagerHeight;
            colorHolder.pagerCategories.setLayoutParams(params);
        }

        // A negative page margin, horizontal padding and no clipping to padding together let
        // neighbouring pages show at the sides.
        colorHolder.pagerCategories.setPageMargin(GeneralUtils.convertPixelsToDp(-margin, context));
        colorHolder.pagerCategories.setClipToPadding(false);
        colorHolder.pagerCategories.setPadding((int) context.getResources().getDimension(R.dimen.line_padding), 0, (int) context.getResources().getDimension(R.dimen.line_padding), 0);
        // The category count is never smaller than the page count, so every page stays
        // instantiated.
        colorHolder.pagerCategories.setOffscreenPageLimit(section.getCategories().size());
        colorHolder.pagerCategories.setAdapter(new PagerCategoriesAdapter(pagerList, colorHolder.pagerCategories.getContext(), this));
    }

    @Override
    public void onCategoryClick(Category category) {
        if (callback != null) {
            callback.onCategoryClick(category);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_category_section, viewGroup, false);
        return new CategoryHeaderHolder(itemView);
    }


    public class CategoryHeaderHolder extends RecyclerView.ViewHolder {

        private TextView txtHeader;
        private View viewSpace;
        private ViewPager pagerCategories;
        private int pagerHeight;

        public CategoryHeaderHolder(View itemView) {
            super(itemView);
            txtHeader = itemView.findViewById(R.id.txtHeader);
            viewSpace = itemView.findViewById(R.id.viewSpace);
            pagerCategories = itemView.findViewById(R.id.pagerCategories);
            // Read before any bind changes the layout params, so this is the height from the
            // layout file.
            pagerHeight = pagerCategories.getLayoutParams().height;
        }
    }

    /**
     * Pads each child by small_padding at the bottom. Layout positions 0 and 1 get middle_padding
     * on the left and the rest get small_padding. The last two positions get middle_padding on the
     * right and the rest none; for example, with categoriesSize 6 those are positions 4 and 5.
     */
    public static class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        int categoriesSize;
        Context context;

        public SpacesItemDecoration(int categoriesSize, Context context) {
            this.categoriesSize = categoriesSize;
            this.context = context;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {

            outRect.bottom = context.getResources().getDimensionPixelSize(R.dimen.small_padding);
            outRect.top = 0;

            if (parent.getChildLayoutPosition(view) == 0 || parent.getChildLayoutPosition(view) == 1)
                outRect.left = context.getResources().getDimensionPixelSize(R.dimen.middle_padding);
            else
                outRect.left = context.getResources().getDimensionPixelSize(R.dimen.small_padding);

            if (parent.getChildLayoutPosition(view) == categoriesSize - 1 || parent.getChildLayoutPosition(view) == categoriesSize - 2)
                outRect.right = context.getResources().getDimensionPixelSize(R.dimen.middle_padding);
            else {
                outRect.right = 0;
            }
        }
    }
}
