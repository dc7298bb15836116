/*
 * Shows the practice categories in a list and routes a tapped category to one of three places: the
 * premium screen when it is locked, an empty-state screen when the favorites or own-quotes source
 * has no entries, or a dialog that starts a practice session at a chosen level. onCreate binds
 * views, wires listeners, sets the default close-icon tint, loads the list, then applies dark
 * mode. The adapter reports taps by position, and that position indexes the same categories list
 * the adapter was built with.
 */
package com.velmerel.view.practice;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.transition.BaseActivity;
import com.velmerel.facts.R;
import com.velmerel.managers.AppDataManager;
import com.velmerel.managers.FavoritesManager;
import com.velmerel.managers.RaltaTorManager;
import com.velmerel.managers.SettingsManager;
import com.velmerel.model.Category;
import com.velmerel.view.menu.more.PracticeActivity;
import com.velmerel.view.practice.adapters.PracticeCategoriesAdapter;
import com.velmerel.view.premium.PremiumActivity;

import java.util.ArrayList;
import java.util.Collections;

public class PracticeCategoriesActivity
        extends BaseActivity
        implements PracticeCategoriesAdapter.Callback {

    private ImageView ivClose;
    private RecyclerView listCategories;
    private View linearDivider;

    /**
     * Reassigned in loadData to the list from AppDataManager and handed to the adapter as the same
     * reference, so a reported position indexes this list directly.
     */
    private ArrayList<Category> categories = new ArrayList<>();
    private PracticeCategoriesAdapter practiceCategoriesAdapter;
    /**
     * Theme for the practice dialog, set by loadDarkMode in onCreate and read each time
     * showPracticeDialog builds a new dialog.
     */
    private int dialogStyle = R.style.DialogStyleLight;
    private NestedScrollView scroll;
    /**
     * Replaced by a new dialog on each category choice; the button handlers dismiss whichever
     * dialog this field holds when they run.
     */
    private AppCompatDialog practiceDialog;

    public static final String PRACTICE_CATEGORY = "practice_category";
    public static final String PRACTICE_TYPE = "practice_type";
    public static final int PRACTICE_QUICK = 1;
    public static final int PRACTICE_REGULAR = 2;
    public static final int PRACTICE_EXPERT = 3;
    /**
     * Request code for the premium screen, matched in onActivityResult.
     */
    public static final int PREMIUM_PURCHASED = 3;

    private void bindUi() {
        ivClose = findViewById(R.id.ivClose);
        listCategories = findViewById(R.id.recyclerView);
        linearDivider = findViewById(R.id.linearDivider);
        scroll = findViewById(R.id.scroll);
    }

    private void goPremiumActivity() {
        Intent iPremium = new Intent(this, PremiumActivity.class);
        iPremium.putExtra("origin", "Practice");
        startActivityForResult(iPremium, PREMIUM_PURCHASED);
    }

    /**
     * The favorites id is the favorites string with the language-files suffix appended, while the
     * own-quotes id is compared without a suffix; either one with no entries opens the empty
     * screen instead of the dialog.
     */
    private void loadCategorySelected(Category category) {
        if (category.getId().equals(getString(R.string.favorites_category) +
                SettingsManager.getLanguageFiles()) && FavoritesManager.getFavorites().isEmpty()) {

            Intent emptyFavorites = new Intent(this, PracticeEmptyActivity.class);
            // CLEAR_TOP with SINGLE_TOP brings an existing empty screen in the task forward
            // instead of stacking another copy.
            emptyFavorites.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            emptyFavorites.putExtra(PracticeEmptyActivity.TYPE_FAVORITES, true);
            startActivity(emptyFavorites);
        } else if (category.getId().equals(getString(R.string.own_quotes_category)) &&
                RaltaTorManager.getRaltaTor().isEmpty()) {
            Intent emptyFavorites = new Intent(this, PracticeEmptyActivity.class);
            emptyFavorites.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // False makes the empty screen keep its layout's default image and text, since it only
            // swaps them for favorites.
            emptyFavorites.putExtra(PracticeEmptyActivity.TYPE_FAVORITES, false);
            startActivity(emptyFavorites);
        } else {
            showPracticeDialog(category);
        }
    }

    /**
     * Runs after setTheme in onCreate, so in dark mode the white tint here replaces the dark
     * default; in light mode it reapplies the same dark tint.
     */
    private void loadDarkMode() {
        if (SettingsManager.isDarkMode()) {
            dialogStyle = R.style.DialogStyleDark;
            ImageViewCompat.setImageTintList(ivClose, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white)));
        } else {
            dialogStyle = R.style.DialogStyleLight;
            ImageViewCompat.setImageTintList(ivClose, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.textColorDark)));
        }
    }

    private void setListeners() {
        ivClose.setOnClickListener(view -> {
            finish();
        });
        // The divider is hidden only when the list sits at the very top (scrollY 0) and shows as
        // soon as it has scrolled.
        scroll.getViewTreeObserver().addOnScrollChangedListener(() -> {
            if (scroll.getScrollY() == 0) {
                linearDivider.setVisibility(View.GONE);
            } else {
                linearDivider.setVisibility(View.VISIBLE);
            }
        });
    }

    private void showPracticeDialog(Category category) {
        // In dark mode the dialog also gets the dark rounded background below, on top of the dark
        // style chosen here.
        practiceDialog = new AppCompatDialog(this, dialogStyle);
        practiceDialog.setContentView(R.layout.dialog_practice);
        practiceDialog.setCanceledOnTouchOutside(true);

        TextView txtCategory = practiceDialog.findViewById(R.id.txtCategory);
        TextView cancel = practiceDialog.findViewById(R.id.cancel);
        Button btnQuick = practiceDialog.findViewById(R.id.btnQuick);
        Button btnRegular = practiceDialog.findViewById(R.id.btnRegular);
        Button btnExpert = practiceDialog.findViewById(R.id.btnExpert);
        LinearLayout linearDialog = practiceDialog.findViewById(R.id.linearDialog);


        if (SettingsManager.isDarkMode()) {
            linearDialog.setBackground(getResources().getDrawable(R.drawable.bg_rounded_corners_dark));
        }

        txtCategory.setText(category.getTitle());

        // Set after setContentView so the dialog spans the full screen width and wraps its height.
        practiceDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // One intent is shared by all three buttons; each handler overwrites PRACTICE_TYPE before
        // starting, so tapping Expert sends the category id with type 3.
        Intent iPractice = new Intent(this, PracticeActivity.class);
        iPractice.putExtra(PRACTICE_CATEGORY, category.getId());
        iPractice.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        btnQuick.setOnClickListener(v -> {
            iPractice.putExtra(PRACTICE_TYPE, PRACTICE_QUICK);
            startActivity(iPractice);
            practiceDialog.dismiss();
        });
        btnRegular.setOnClickListener(v -> {
            iPractice.putExtra(PRACTICE_TYPE, PRACTICE_REGULAR);
            startActivity(iPractice);
            practiceDialog.dismiss();
        });
        btnExpert.setOnClickListener(v -> {
            iPractice.putExtra(PRACTICE_TYPE, PRACTICE_EXPERT);
            startActivity(iPractice);
            practiceDialog.dismiss();
        });
        cancel.setOnClickListener(v -> {
            practiceDialog.dismiss();
        });

        // Skips showing while the activity is finishing, when it no longer has a window to attach
        // the dialog to.
        if (!practiceDialog.isShowing() && !isFinishing()) {
            practiceDialog.show();
        }
    }

    public void loadData() {
        categories = AppDataManager.getInformation(this).getCategories();
        // Needs at least three categories. With [A, B, C, D] the first swap gives [B, A, C, D] and
        // the second [B, C, A, D], moving the first entry to third place.
        Collections.swap(categories, 0, 1);
        Collections.swap(categories, 1, 2);
        practiceCategoriesAdapter = new PracticeCategoriesAdapter(categories, this, this);
        LinearLayoutManager linearLayoutManagerSimulator = new LinearLayoutManager(this);
        listCategories.setLayoutManager(linearLayoutManagerSimulator);
        listCategories.setAdapter(practiceCategoriesAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the premium screen redraws the rows, so lock icons drawn
        // from isPremium are refreshed; onCategoryClick reads isPremium on each tap and needs no
        // refresh.
        if (requestCode == PREMIUM_PURCHASED && resultCode == RESULT_OK) {
            practiceCategoriesAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        // Reports a canceled result with an empty intent to whichever screen started this one.
        setResult(RESULT_CANCELED, new Intent());
        finish();
        super.onBackPressed();
    }

    @Override
    public void onCategoryClick(int position) {
        // Unlock rule: premium, the my_affirmations id, or a free category. The adapter applies
        // the same three tests to hide the lock icon, so both must change together.
        if (SettingsManager.isPremium() || categories.get(position).getId().equals("my_affirmations") || categories.get(position).isFree()) {
            loadCategorySelected(categories.get(position));
        } else {
            goPremiumActivity();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_practice_categories);

        bindUi();
        setListeners();
        // setTheme must run before loadDarkMode, or the dark-mode white tint would be overwritten
        // with the dark one.
        setTheme();
        // Must run before any tap or result arrives, since onCategoryClick reads categories and
        // onActivityResult uses the adapter.
        loadData();
        loadDarkMode();
    }

    public void setTheme() {
        ImageViewCompat.setImageTintList(ivClose, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.textColorDark)));
    }
}
