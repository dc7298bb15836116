/*
 * Shows the categories MoodManager holds as selected for the current mood in a two-column grid and
 * reports a pick back to the caller. onCreate inflates the binding, logs the view, wires the close
 * and both history buttons, then fills the grid and adjusts the close icon for dark mode. The
 * adapter calls categoryClicked with the tapped position, which indexes the same list the grid
 * shows.
 */
package com.velmerel.view.mood;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;

import app.transition.BaseActivity;
import com.velmerel.cheerleader.databinding.ActivityMoodRecommendedBinding;
import com.velmerel.facts.R;
import com.velmerel.managers.MixpanelManager;
import com.velmerel.managers.MoodManager;
import com.velmerel.managers.SettingsManager;
import com.velmerel.model.Category;
import com.velmerel.utils.Constants;
import com.velmerel.view.mood.adapters.MoodCategiroiesAdapter;

import java.util.ArrayList;

/**
 * The categories recommended for the mood just recorded (those picked on the categories screen).
 * Choosing one returns OK with the mood_category flag set, so the caller opens the mood category;
 * closing returns without a result. History opens the mood history.
 */
public class MoodRecommendedActivity extends BaseActivity implements MoodCategiroiesAdapter.CategorieClickListener {
    private ActivityMoodRecommendedBinding binding;
    /**
     * Replaced in loadCategoriesRecommended; categoryClicked reads names from it by adapter
     * position, so it must stay the list handed to the adapter.
     */
    private ArrayList<Category> categoriesRecommended = new ArrayList<>();

    private void loadCategoriesRecommended() {
        categoriesRecommended = MoodManager.getSelectedMoodCategories();
        binding.txtQuestion.setText(getString(R.string.mood_category_description));
        binding.listCategoriesRecommended.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
        binding.listCategoriesRecommended.setNestedScrollingEnabled(false);
        // false marks this as a non-onboarding screen, so unselected cells follow the dark mode
        // icon.
        binding.listCategoriesRecommended.setAdapter(new MoodCategiroiesAdapter(categoriesRecommended, this, false, this));
    }

    private void loadDarkMode() {
        if (SettingsManager.isDarkMode()) {
            // The close icon is tinted white in dark mode only; in light mode the layout's own
            // tint stays.
            ImageViewCompat.setImageTintList(binding.ivClose, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white)));
        }
    }

    private void setListeners() {
        binding.ivClose.setOnClickListener(this::onCloseClick);
        binding.btnHistory.setOnClickListener(this::onHistoryClick);
        binding.ivHistory.setOnClickListener(this::onHistoryClick);
    }

    @Override
    public void categoryClicked(View view, int pos) {
        // The tapped category's name is logged before the result is set.
        MixpanelManager.registerAction("Mood Recommended Category Touched", "Category", categoriesRecommended.get(pos).getName());
        Intent returnIntent = new Intent();
        // The result carries only this flag, not which category was picked.
        returnIntent.putExtra(Constants.EXTRA_MOOD_CATEGORY, true);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    public void onCloseClick(View view) {
        this.finish();
    }

    public void onHistoryClick(View view) {
        startActivity(new Intent(this, MoodHistoryActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before the listeners and loaders below reach its views.
        binding = ActivityMoodRecommendedBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        MixpanelManager.registerAction("Mood Recommended View", null, null);
        setListeners();
        loadCategoriesRecommended();
        loadDarkMode();
    }
}
