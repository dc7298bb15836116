/*
 * Runs the tag-picking step of onboarding: it shows tags from AppDataManager in a two-column grid
 * and lets the user turn them on and off. The activity and TagsAdapter share one list; tagClicked
 * toggles an item in it and asks the adapter to redraw. Continue saves the selected tags to
 * SettingsManager and logs them. Premium users then go to the home screen with the first-run flag
 * cleared; other users go to the trial screen.
 */
package com.velmerel.view.splash;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.transition.BaseActivity;
import com.velmerel.facts.R;
import com.velmerel.managers.AppDataManager;
import com.velmerel.managers.MixpanelManager;
import com.velmerel.managers.SettingsManager;
import com.velmerel.model.Tag;
import com.velmerel.view.quotes.QuotesHomeActivity;
import com.velmerel.view.splash.adapters.TagsAdapter;

import java.util.ArrayList;

public class OnBoardingTagsActivity extends BaseActivity implements TagsAdapter.TagClickListener {

    private Button btnContinue;
    private TextView txtTitle;
    private RecyclerView listTags;
    private TagsAdapter tagsAdapter;
    /**
     * Shared with TagsAdapter and holding the selection state, so toggles made through tagClicked
     * are what saveSelectedTags and sendTagsMixPanel read.
     */
    private ArrayList<Tag> tags = new ArrayList<>();
    private LinearLayout linearOnboardingTags;
    private ImageView imgWave;
    private ImageView imgBgOnboarding;
    private ImageView imgOnboardingTags;

    private void bindUi() {
        btnContinue = findViewById(R.id.btnContinue);
        txtTitle = findViewById(R.id.txtTitle);
        listTags = findViewById(R.id.listTags);
        linearOnboardingTags = findViewById(R.id.linearOnboardingTags);
        imgWave = findViewById(R.id.imgWave);
        imgBgOnboarding = findViewById(R.id.imgBgOnboarding);
        imgOnboardingTags = findViewById(R.id.imgOnboardingTags);
    }

    private void loadDarkMode() {
        if (SettingsManager.isDarkMode()) {
            linearOnboardingTags.setBackgroundColor(ContextCompat.getColor(this, R.color.black));
            imgWave.setImageResource(R.drawable.img_blackwave);
        } else {
            linearOnboardingTags.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
            imgWave.setImageResource(R.drawable.img_whitewave);
        }
    }

    /**
     * The adapter is attached while the list is still empty, and the tags are filled in afterwards
     * by loadTags.
     */
    private void loadData() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
        listTags.setLayoutManager(gridLayoutManager);
        listTags.setNestedScrollingEnabled(false);

        tagsAdapter = new TagsAdapter(tags, this, false, this);
        listTags.setAdapter(tagsAdapter);

        loadTags();
    }

    private void loadTags() {
        // Adds to the existing list instead of replacing it, so it is called once, from loadData.
        tags.addAll(AppDataManager.getTags(this));

        if (tagsAdapter != null) {
            tagsAdapter.updateItems(tags);
        }
    }

    private void loadUiApp() {
        // Pins the tags illustration to the bottom of its RelativeLayout parent.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imgOnboardingTags.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        imgOnboardingTags.setLayoutParams(params);
    }

    private void saveSelectedTags() {
        ArrayList<Tag> selectedTags = new ArrayList<>();
        for (Tag tag : tags) {
            if (tag.isSelected()) {
                selectedTags.add(tag);
            }
        }
        SettingsManager.setSelectedTags(selectedTags);
    }

    /**
     * Selected tag names are joined with no separator, so tags "Love" and "Life" are logged as
     * "LoveLife"; with nothing selected, an empty string is logged.
     */
    private void sendTagsMixPanel() {
        String results = "";
        for (Tag tag : tags) {
            if (tag.isSelected()) {
                results += tag.getName();
            }
        }
        MixpanelManager.registerAction("Follow Tags", "Results", results);
    }

    private void setListeners() {
        btnContinue.setOnClickListener(v -> {
            saveSelectedTags();
            sendTagsMixPanel();

            // Only premium users have the first-run flag cleared here; other users go on to the
            // trial step first.
            if (SettingsManager.isPremium()) {
                SettingsManager.setFirstTimeApp(false);
                Intent intentHome = new Intent(OnBoardingTagsActivity.this, QuotesHomeActivity.class);
                startActivity(intentHome);
            } else {
                MixpanelManager.registerAction("Onboarding - Open Premium", null, null);

                Intent intentPremium = new Intent(OnBoardingTagsActivity.this, OnBoardingTrialActivity.class);
                startActivity(intentPremium);
            }

            // Both branches use the same slide transition and close this screen, so back does not
            // return to tag selection.
            overridePendingTransition(R.anim.slide_enter_right_left, R.anim.slide_exit_right_left);
            finish();
        });
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding_tags);

        setFullScreen();
        hideSystemUI();

        MixpanelManager.registerAction("Onboarding - Tags", null, null);

        bindUi();
        setListeners();
        loadDarkMode();
        loadUiApp();
        // loadData comes after bindUi because it uses the listTags view.
        loadData();

        txtTitle.animate().setDuration(800).setStartDelay(500).alpha(1);
        listTags.animate().setDuration(600).setStartDelay(1400).alpha(1);
        btnContinue.animate().setDuration(600).setStartDelay(2000).alpha(1);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        hideSystemUI();
    }

    @Override
    public void tagClicked(View view, int position) {
        // The position comes from the adapter and indexes the same shared list.
        tags.get(position).changeSelected();
        tagsAdapter.updateItems(tags);
    }
}
