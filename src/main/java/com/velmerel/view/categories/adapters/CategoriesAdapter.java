/*
 * Shows a grid of categories with section headers between them. It takes a mixed list in which
 * each Category becomes a card and every other item is bound as a Section header. The constructor
 * installs a span lookup on the given GridLayoutManager. That lookup asks getItemViewType about
 * each position, so a header fills a whole row of spanCount cells while each card takes one cell.
 * Each time a card is bound, it reads the current selection and own-mix list from CategoryManager
 * and the premium state from SettingsManager, and then shows a check mark, a lock or neither.
 * Clicks reach the listener with the layout position.
 */
package com.velmerel.view.categories.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velmerel.facts.R;
import com.velmerel.managers.CategoryManager;
import com.velmerel.managers.SettingsManager;
import com.velmerel.model.Category;
import com.velmerel.model.Section;

import java.util.ArrayList;

public class CategoriesAdapter extends RecyclerView.Adapter {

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
     * Each instance keeps the listener passed to its own constructor.
     */
    private RecyclerViewClickListener itemListener;
    private final int mDefaultSpanCount;
    private Context context;


    /**
     * The adapter keeps the caller's list itself, not a copy. spanCount should equal the span
     * count the GridLayoutManager was built with, so that a header fills exactly one row.
     */
    public CategoriesAdapter(ArrayList<Object> itemList, GridLayoutManager gridLayoutManager, int spanCount, Context context, RecyclerViewClickListener itemListener) {
        this.context = context;
        this.itemListener = itemListener;
        this.itemList = itemList;
        mDefaultSpanCount = spanCount;

        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                // Example: with spanCount 3, a Section at position 0 gets span 3. The three
                // Category items after it get span 1 each and together fill the next row.
                return (getItemViewType(position) == HEADER) ? mDefaultSpanCount : 1;
            }
        });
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

        // Any item that is not a Category counts as a header, and onBindViewHolder then casts it
        // to Section. The list may therefore hold only Category and Section objects.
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


                //Load category image
                String nameImage = category.getId();
                // getIdentifier looks for a drawable whose name equals the category id and returns
                // 0 when there is none. Passing 0 to setImageResource leaves the image empty.
                int id = context.getResources().getIdentifier(nameImage, "drawable", context.getPackageName());
                categoryItemHolder.image.setImageResource(id);


                //Load selected category
                String categorySelected = CategoryManager.getCategorySelected();
                ArrayList<Category> ownMixArrayList = CategoryManager.getCategoriesOwnMix();
                Drawable drawableLock = null;

                // Holders are recycled, so the check mark is hidden first and shown again only
                // when this category proves to be the selected one.
                categoryItemHolder.imgSelected.setVisibility(View.GONE);

                // Marks are drawn only while the own mix is empty. When no selection is saved, the
                // item at position 0 also gets neither a check nor a lock. Example: with the
                // selection null and the own mix empty, position 0 gets no mark, while a card at
                // position 4 whose id matches default_category gets the check.
                if (ownMixArrayList.isEmpty() && (categorySelected != null || position != 0)){

                    // Both comparisons ignore case. If this card is not the selected one, a
                    // non-premium user sees a lock on a category that is not free. The exceptions
                    // are the favorites id followed by the current language-files suffix, and
                    // my_affirmations.
                    if ((categorySelected == null && category.getId().equalsIgnoreCase(context.getString(R.string.default_category))) || ((categorySelected != null && (categorySelected.equalsIgnoreCase(category.getId()))))){

                        categoryItemHolder.imgSelected.setVisibility(View.VISIBLE);
                    } else if (!SettingsManager.isPremium() && !category.isFree() && !category.getId().equalsIgnoreCase("favorites" + SettingsManager.getLanguageFiles()) && !category.getId().equalsIgnoreCase("my_affirmations")){

                        //Load lock
                        drawableLock = ContextCompat.getDrawable(context, R.drawable.ic_lock);
                    }
                }

                //Set icon
                categoryItemHolder.ivStatus.setVisibility(View.VISIBLE);
                if (drawableLock != null) {
                    // Wrapping and mutating gives this ImageView its own drawable instance, so
                    // state changes made to it do not spread to other drawables loaded from
                    // ic_lock.
                    Drawable wrapDrawable = DrawableCompat.wrap(drawableLock);
                    drawableLock = wrapDrawable.mutate();
                    categoryItemHolder.ivStatus.setImageDrawable(drawableLock);
                } else {
                    // Clearing both the drawable and the resource, then hiding the view, removes a
                    // lock left over from an earlier binding of this recycled holder.
                    categoryItemHolder.ivStatus.setImageDrawable(null);
                    categoryItemHolder.ivStatus.setImageResource(0);
                    categoryItemHolder.ivStatus.setVisibility(View.GONE);
                }

                break;

            case HEADER:
                CategoryHeaderHolder categoryHeaderHolder = (CategoryHeaderHolder) holder;

                Section section = (Section) itemList.get(position);

                // The spacer above a header is hidden only at position 0, so the list starts
                // without a gap.
                if (position == 0){
                    categoryHeaderHolder.viewSpace.setVisibility(View.GONE);
                } else {
                    categoryHeaderHolder.viewSpace.setVisibility(View.VISIBLE);
                }

                // An empty section name hides the title, but the header row still takes the full
                // width.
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
                view = inflater.inflate(R.layout.item_list_category, parent, false);
                viewHolder = new CategoryItemHolder(view);
                break;

            case HEADER:
                view = inflater.inflate(R.layout.item_list_header_category, parent, false);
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
        private ImageView image;
        private ImageView ivStatus;
        private ImageView imgSelected;
        private CardView cardCategory;
        private TextView name;


        public CategoryItemHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.txtName);
            image = itemView.findViewById(R.id.ivCategory);
            ivStatus = itemView.findViewById(R.id.ivStatus);
            imgSelected = itemView.findViewById(R.id.imgSelected);
            cardCategory = itemView.findViewById(R.id.cardCategory);

            itemView.setOnClickListener(this);
        }

        /**
         * Handle click event
         */
        @Override
        public void onClick(View v) {
            // Header holders set no click handler, so the listener receives positions of Category
            // items only.
            itemListener.recyclerViewListClicked(v, this.getLayoutPosition());
        }
    }

    /* --- CATEGORY HEADER HOLDER --- */

    public class CategoryHeaderHolder extends RecyclerView.ViewHolder {

        private TextView txtHeader;
        private View viewSpace;


        public CategoryHeaderHolder(View v) {
            super(v);

            txtHeader = v.findViewById(R.id.txtHeader);
            viewSpace = v.findViewById(R.id.viewSpace);
        }
    }

    // Replace the items and refresh the list
    public void updateItems(ArrayList<Object> list) {
        // notifyDataSetChanged rebinds every row, so check and lock marks are worked out again
        // from the managers' current state.
        itemList = list;
        notifyDataSetChanged();
    }

}
