/*
 * Supplies ViewPager pages that each show up to two category cards, one CategoryPager entry per
 * page. instantiateItem inflates a page and fills its first card from the entry's first slot and
 * its second card from the third slot. loadSelectedCategory then marks the card with a check or a
 * lock icon, and taps are routed to the Callback. The page view itself is the key object, so
 * isViewFromObject compares by identity and destroyItem removes that view. Selection, mix and
 * premium state are read from CategoryManager and SettingsManager when a page is built, so a page
 * reflects later changes only when it is instantiated again.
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

public class PagerCategoriesIamAdapter extends PagerAdapter {

    private final Context context;
    private ArrayList<CategoryPager> categoriesList;
    /**
     * May be null, in which case card taps do nothing.
     */
    private Callback callback;

    public interface Callback {
        void onCategoryClick(Category category);
    }

    public PagerCategoriesIamAdapter(ArrayList<CategoryPager> categoriesList, Context context, Callback callback) {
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
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; the page is attached by the addView call at the end of
        // instantiateItem.
        View page = inflater.inflate(R.layout.item_pager_categories_iam, null);

        CardView cardCategoryFirst = page.findViewById(R.id.cardCategoryFirst);
        ImageView ivCategoryFirst = page.findViewById(R.id.ivCategoryFirst);
        ImageView ivStatusFirst = page.findViewById(R.id.ivStatusFirst);
        ImageView imgSelectedFirst = page.findViewById(R.id.imgSelectedFirst);
        TextView txtNameFirst = page.findViewById(R.id.txtNameFirst);

        CardView cardCategorySecond = page.findViewById(R.id.cardCategorySecond);
        ImageView ivCategorySecond = page.findViewById(R.id.ivCategorySecond);
        ImageView ivStatusSecond = page.findViewById(R.id.ivStatusSecond);
        ImageView imgSelectedSecond = page.findViewById(R.id.imgSelectedSecond);
        TextView txtNameSecond = page.findViewById(R.id.txtNameSecond);

        Category categoryFirst = categoriesList.get(position).getCategoryFirst();
        // The second card reads the pager's third slot, which is where SectionsIamAdapter puts
        // every second category of a pair.
        Category categorySecond = categoriesList.get(position).getCategoryThird();

        // A missing category hides its card with INVISIBLE rather than GONE, so the other card
        // keeps its place. For example, a section of three categories ends with a page whose
        // second card is blank.
        if (categoryFirst != null) {
            txtNameFirst.setText(categoryFirst.getTitle());
            ivCategoryFirst.setImageResource(loadCategoryImage(categoryFirst));
            loadSelectedCategory(position, imgSelectedFirst, categoryFirst, cardCategoryFirst, txtNameFirst, ivStatusFirst);
            loadThemeCategory(txtNameFirst, ivStatusFirst, imgSelectedFirst, cardCategoryFirst);
            cardCategoryFirst.setOnClickListener(view -> {
                if (callback != null) {
                    callback.onCategoryClick(categoryFirst);
                }
            });
        } else {
            cardCategoryFirst.setVisibility(View.INVISIBLE);
        }

        if (categorySecond != null) {
            txtNameSecond.setText(categorySecond.getTitle());
            ivCategorySecond.setImageResource(loadCategoryImage(categorySecond));
            loadSelectedCategory(position, imgSelectedSecond, categorySecond, cardCategorySecond, txtNameSecond, ivStatusSecond);
            loadThemeCategory(txtNameSecond, ivStatusSecond, imgSelectedSecond, cardCategorySecond);
            cardCategorySecond.setOnClickListener(view -> {
                if (callback != null) {
                    callback.onCategoryClick(categorySecond);
                }
            });
        } else {
            cardCategorySecond.setVisibility(View.INVISIBLE);
        }


        // The returned view is the key that ViewPager later passes to isViewFromObject and
        // destroyItem.
        container.addView(page, position);
        return page;
    }

    /**
     * Looks up a drawable whose resource name equals the category id; getIdentifier returns 0 when
     * no drawable has that name.
     */
    private int loadCategoryImage(Category category) {
        String nombre = category.getId();
        return context.getResources().getIdentifier(nombre, "drawable", context.getPackageName());
    }

    private void loadThemeCategory(TextView txtName, ImageView ivStatus, ImageView imgSelected, CardView card) {
    }

    /**
     * Marking only happens when the own-mix list is empty and there is either a stored selection
     * or a page other than 0. A card is checked if it matches the stored selection (ignoring
     * case), or, when nothing is stored, if it is the default category. Otherwise, for non-premium
     * users, a non-free category other than favorites and my_affirmations gets a lock. Example:
     * with nothing stored, the default category is checked on page 1 but not on page 0.
     */
    private void loadSelectedCategory(int position, ImageView imgSelected, Category category, CardView card, TextView txtName,
                                      ImageView ivStatus) {

        String categorySelected = CategoryManager.getCategorySelected();
        ArrayList<Category> categoriesOwnMix = CategoryManager.getCategoriesOwnMix();
        // The check starts hidden; only the matching branch above shows it.
        imgSelected.setVisibility(View.GONE);
        Drawable drawable = null;

        if (categoriesOwnMix.isEmpty() && (categorySelected != null || position != 0)) {
            if (categorySelected == null && category.getId().equalsIgnoreCase(context.getString(R.string.default_category)) ||
                    categorySelected != null && categorySelected.equalsIgnoreCase(category.getId())) {
                imgSelected.setVisibility(View.VISIBLE);
            } else if (!SettingsManager.isPremium() && !category.isFree() && !category.getId().equalsIgnoreCase("favorites")
                    && !category.getId().equalsIgnoreCase("my_affirmations")) {
                //Category bloqueada
                drawable = ContextCompat.getDrawable(context, R.drawable.ic_lock_shadow);
            }
        }

        // The status icon is shown only when a lock drawable was chosen; otherwise it becomes
        // INVISIBLE and keeps its layout space.
        ivStatus.setVisibility(View.VISIBLE);
        if (drawable != null) {
            drawable = DrawableCompat.wrap(drawable);
            // mutate gives this view its own drawable state, so changes to it do not spread to
            // other views that share the same resource.
            drawable.mutate();

            ivStatus.setImageDrawable(drawable);
        } else {
            ivStatus.setVisibility(View.INVISIBLE);
        }

    }
}
