/*
 * Builds ViewPager pages, each holding up to four category cards taken from one CategoryPager.
 * instantiateItem inflates a fresh page for each call. For each slot that holds a Category, it
 * fills in the title, a drawable found by category id and a check or lock mark; empty slots are
 * hidden. The page View itself is the key object: instantiateItem adds it to the container and
 * destroyItem removes it. Marks are read from CategoryManager and SettingsManager only when a page
 * is built, so an existing page keeps its marks until the pager creates it again. Card clicks pass
 * the Category to the callback when one is set.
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
import androidx.viewpager.widget.PagerAdapter;

import com.velmerel.facts.R;
import com.velmerel.managers.CategoryManager;
import com.velmerel.managers.SettingsManager;
import com.velmerel.model.Category;
import com.velmerel.model.CategoryPager;

import java.util.ArrayList;

public class PagerCategoriesAdapter extends PagerAdapter {


    /**
     * Each entry is one page. Any of its four category getters may return null, which leaves that
     * slot empty.
     */
    private ArrayList<CategoryPager> categoriesList;
    private Callback callback;
    private final Context context;

    public interface Callback {
        void onCategoryClick(Category category);
    }

    public PagerCategoriesAdapter(ArrayList<CategoryPager> categoriesList, Context context, Callback callback) {
        this.categoriesList = categoriesList;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return categoriesList.size();
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page View itself as the key object, so identity comparison
        // is enough here.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {


        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The page is inflated with no parent and attached to the container further down.
        View itemView = inflater.inflate(R.layout.item_pager_categories, null);

        //Init views
        TextView txtNameFirst = itemView.findViewById(R.id.txtNameFirst);
        ImageView ivCategoryFirst = itemView.findViewById(R.id.ivCategoryFirst);
        ImageView ivStatusFirst = itemView.findViewById(R.id.ivStatusFirst);
        ImageView imgSelectedFirst = itemView.findViewById(R.id.imgSelectedFirst);
        CardView cardCategoryFirst = itemView.findViewById(R.id.cardCategoryFirst);


        TextView txtNameSecond = itemView.findViewById(R.id.txtNameSecond);
        ImageView ivCategorySecond = itemView.findViewById(R.id.ivCategorySecond);
        ImageView ivStatusSecond = itemView.findViewById(R.id.ivStatusSecond);
        ImageView imgSelectedSecond = itemView.findViewById(R.id.imgSelectedSecond);
        CardView cardCategorySecond = itemView.findViewById(R.id.cardCategorySecond);


        TextView txtNameThird = itemView.findViewById(R.id.txtNameThird);
        ImageView ivCategoryThird = itemView.findViewById(R.id.ivCategoryThird);
        ImageView ivStatusThird = itemView.findViewById(R.id.ivStatusThird);
        ImageView imgSelectedThird = itemView.findViewById(R.id.imgSelectedThird);
        CardView cardCategoryThird = itemView.findViewById(R.id.cardCategoryThird);


        TextView txtNameFourth = itemView.findViewById(R.id.txtNameFourth);
        ImageView ivCategoryFourth = itemView.findViewById(R.id.ivCategoryFourth);
        ImageView ivStatusFourth = itemView.findViewById(R.id.ivStatusFourth);
        ImageView imgSelectedFourth = itemView.findViewById(R.id.imgSelectedFourth);
        CardView cardCategoryFourth = itemView.findViewById(R.id.cardCategoryFourth);


        //Get categories
        final Category categoryFirst = categoriesList.get(position).getCategoryFirst();
        final Category categorySecond = categoriesList.get(position).getCategorySecond();
        final Category categoryThird = categoriesList.get(position).getCategoryThird();
        final Category categoryFourth = categoriesList.get(position).getCategoryFourth();


        // Each slot goes through the same steps: title, image, selection or lock mark, the theme
        // hook, then a click listener that captures that slot's Category.
        if (categoryFirst != null){
            txtNameFirst.setText(categoryFirst.getTitle());

            //Load category image
            ivCategoryFirst.setImageResource(loadCategoryImage(categoryFirst));

            //Load selected category
            loadSelectedCategory(position, imgSelectedFirst, categoryFirst, cardCategoryFirst, txtNameFirst, ivStatusFirst);

            loadThemeCategory(txtNameFirst, ivStatusFirst, imgSelectedFirst, cardCategoryFirst);


            cardCategoryFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no callback set, a click on the card does nothing.
                    if (callback != null){
                        callback.onCategoryClick(categoryFirst);
                    }
                }
            });

        } else {
            // INVISIBLE rather than GONE keeps the empty slot's space in the layout.
            cardCategoryFirst.setVisibility(View.INVISIBLE);
        }

        if (categorySecond != null){
            txtNameSecond.setText(categorySecond.getTitle());

            //Load category image
            ivCategorySecond.setImageResource(loadCategoryImage(categorySecond));

            //Load selected category
            loadSelectedCategory(position, imgSelectedSecond, categorySecond, cardCategorySecond, txtNameSecond, ivStatusSecond);

            loadThemeCategory(txtNameSecond, ivStatusSecond, imgSelectedSecond, cardCategorySecond);


            cardCategorySecond.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callback != null){
                        callback.onCategoryClick(categorySecond);
                    }
                }
            });

        } else {
            cardCategorySecond.setVisibility(View.INVISIBLE);
        }


        if (categoryThird != null){
            txtNameThird.setText(categoryThird.getTitle());

            //Load category image
            ivCategoryThird.setImageResource(loadCategoryImage(categoryThird));

            //Load selected category
            loadSelectedCategory(position, imgSelectedThird, categoryThird, cardCategoryThird, txtNameThird, ivStatusThird);

            loadThemeCategory(txtNameThird, ivStatusThird, imgSelectedThird, cardCategoryThird);


            cardCategoryThird.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callback != null){
                        callback.onCategoryClick(categoryThird);
                    }
                }
            });

        } else {
            cardCategoryThird.setVisibility(View.INVISIBLE);
        }


        if (categoryFourth != null){
            txtNameFourth.setText(categoryFourth.getTitle());

            //Load category image
            ivCategoryFourth.setImageResource(loadCategoryImage(categoryFourth));

            //Load selected category
            loadSelectedCategory(position, imgSelectedFourth, categoryFourth, cardCategoryFourth, txtNameFourth, ivStatusFourth);

            loadThemeCategory(txtNameFourth, ivStatusFourth, imgSelectedFourth, cardCategoryFourth);


            cardCategoryFourth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callback != null){
                        callback.onCategoryClick(categoryFourth);
                    }
                }
            });

        } else {
            cardCategoryFourth.setVisibility(View.INVISIBLE);
        }

        // Pages are not created in order, so the page position is not a valid child index
        container.addView(itemView);

        return itemView;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        // object is the View that instantiateItem returned, so removing it detaches that page from
        // the container.
        container.removeView((View) object);
    }


    /**
     * Get image of the category
     */
    private int loadCategoryImage(Category category){

        //Load image category
        String nameImage = category.getId();
        // Returns 0 when no drawable is named after the category id, which leaves the image view
        // empty.
        return context.getResources().getIdentifier(nameImage, "drawable", context.getPackageName());
    }


    /**
     * Load selected category
     */
    private void loadSelectedCategory(int position, ImageView imgSelected, Category category, CardView cardCategory, TextView txtName, ImageView ivStatus){

        //Load image category selected
        String categorySelected = CategoryManager.getCategorySelected();
        ArrayList<Category> ownMixArrayList = CategoryManager.getCategoriesOwnMix();
        Drawable drawableLock = null;


        imgSelected.setVisibility(View.GONE);

        // position is the page index, not the slot. So on page 0 with no saved selection, none of
        // its four cards gets a check or lock. Example: with the selection null and the own mix
        // empty, page 0 shows plain cards, while on page 1 a card whose id is default_category
        // gets the check.
        if (ownMixArrayList.isEmpty() && (categorySelected != null || position != 0)){

            // Matching ignores case. If the card is not selected, a non-premium user sees a lock
            // on a category that is not free, except the ids favorites and my_affirmations.
            if ((categorySelected == null && category.getId().equalsIgnoreCase(context.getString(R.string.default_category))) || ((categorySelected != null && (categorySelected.equalsIgnoreCase(category.getId()))))){

                imgSelected.setVisibility(View.VISIBLE);
            } else if (!SettingsManager.isPremium() && !category.isFree() && !category.getId().equalsIgnoreCase("favorites") && !category.getId().equalsIgnoreCase("my_affirmations")){

                //Load lock
                drawableLock = ContextCompat.getDrawable(context, R.drawable.ic_lock);
            }
        }


        //Set icon
        ivStatus.setVisibility(View.VISIBLE);
        if (drawableLock != null) {
            // Wrapping and mutating keeps state changes on this lock off other drawables loaded
            // from the same resource.
            Drawable wrapDrawable = DrawableCompat.wrap(drawableLock);
            drawableLock = wrapDrawable.mutate();
            ivStatus.setImageDrawable(drawableLock);
        } else {
            // With no lock, the status view is cleared and hidden, so the card shows only the
            // image and title.
            ivStatus.setImageDrawable(null);
            ivStatus.setImageResource(0);
            ivStatus.setVisibility(View.GONE);
        }
    }

    // No theme adjustments are applied to the category views
    private void loadThemeCategory(TextView txtName, ImageView ivStatus, ImageView imgSelected, CardView cardCategory){
    }

}
