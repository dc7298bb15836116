/*
 * Shows category search results as a flat list of cards with a single view type. Each card binds
 * its Category's title, a drawable found by the category id, and a check or lock mark. On each
 * bind the mark is worked out from the current selection and own-mix list in CategoryManager and
 * the premium status in SettingsManager. Clicks report the layout position through
 * categorySearchClick, and updateItems swaps the result list and rebinds every card.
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
import androidx.recyclerview.widget.RecyclerView;

import com.velmerel.facts.R;
import com.velmerel.managers.CategoryManager;
import com.velmerel.managers.SettingsManager;
import com.velmerel.model.Category;

import java.util.ArrayList;

public class CategoriesSearchAdapter extends RecyclerView.Adapter {

    /**
     * Receives clicks on search results
     */
    public interface RecyclerViewClickListener{
        void categorySearchClick(View v, int position);
    }

    private ArrayList<Category> itemList;
    /**
     * Each instance keeps the listener passed to its own constructor.
     */
    private RecyclerViewClickListener itemListener;
    private Context context;

    public CategoriesSearchAdapter(ArrayList<Category> itemList, Context context, RecyclerViewClickListener itemListener) {
        this.context = context;
        this.itemListener = itemListener;
        this.itemList = itemList;
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {


        // The cast always holds, because onCreateViewHolder builds no other holder type.
        CategoryItemHolder categoryItemHolder = (CategoryItemHolder) holder;

        Category item = itemList.get(position);

        categoryItemHolder.name.setText(item.getTitle());


        //Load category image
        String nameImage = item.getId();

        // If no drawable has the id's name, the lookup returns 0 and the image stays empty.
        int id = context.getResources().getIdentifier(nameImage, "drawable", context.getPackageName());
        categoryItemHolder.image.setImageResource(id);


        //Load selected category
        String categorySelected = CategoryManager.getCategorySelected();
        ArrayList<Category> ownMixArrayList = CategoryManager.getCategoriesOwnMix();
        Drawable drawableLock = null;


        categoryItemHolder.imgSelected.setVisibility(View.GONE);

        // position is the index within the search results. So when no selection is saved, the
        // first result gets neither a check nor a lock, whatever category it is.
        if (ownMixArrayList.isEmpty() && (categorySelected != null || position != 0)){

            // A card is checked when nothing is selected and its id is default_category, or when
            // its id equals the selection; both comparisons ignore case. Otherwise a non-premium
            // user sees a lock on a category that is not free, except the ids favorites and
            // my_affirmations. These are matched with no language suffix.
            if ((categorySelected == null && item.getId().equalsIgnoreCase(context.getString(R.string.default_category))) || ((categorySelected != null && (categorySelected.equalsIgnoreCase(item.getId()))))){

                categoryItemHolder.imgSelected.setVisibility(View.VISIBLE);
            } else if (!SettingsManager.isPremium() && !item.isFree() && !item.getId().equalsIgnoreCase("favorites") && !item.getId().equalsIgnoreCase("my_affirmations")){

                //Load lock
                drawableLock = ContextCompat.getDrawable(context, R.drawable.ic_lock);
            }
        }


        //Set icon
        categoryItemHolder.ivStatus.setVisibility(View.VISIBLE);
        if (drawableLock != null) {
            // Wrapping and mutating keeps state changes on this lock drawable from affecting other
            // drawables loaded from ic_lock.
            Drawable wrapDrawable = DrawableCompat.wrap(drawableLock);
            drawableLock = wrapDrawable.mutate();
            categoryItemHolder.ivStatus.setImageDrawable(drawableLock);
        } else {
            // Clearing and hiding the status view resets a recycled card that showed a lock
            // before.
            categoryItemHolder.ivStatus.setImageDrawable(null);
            categoryItemHolder.ivStatus.setImageResource(0);
            categoryItemHolder.ivStatus.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        RecyclerView.ViewHolder viewHolder;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view;
        view = inflater.inflate(R.layout.item_list_category, parent, false);
        viewHolder = new CategoryItemHolder(view);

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
            // The position indexes the current result list, so the caller must read it from the
            // same list last passed to the constructor or to updateItems.
            itemListener.categorySearchClick(v, this.getLayoutPosition());
        }
    }


    // Replace the items and refresh the list
    public void updateItems(ArrayList<Category> list) {
        // The adapter keeps the new list by reference. notifyDataSetChanged then rebinds every
        // card, which recomputes the marks too.
        itemList = list;
        notifyDataSetChanged();
    }

}
