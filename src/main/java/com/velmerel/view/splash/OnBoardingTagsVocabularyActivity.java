/*
 * Onboarding screen where the user picks one of three level buttons. Each button toggles one tag
 * from the list loaded from AppDataManager, stores the selected tags in SettingsManager, logs them
 * to Mixpanel and leaves the screen. onCreate binds views before listeners, theme and animations
 * touch them, and the tag list is filled at the end of onCreate, before any click can run. After
 * that, premium users go straight to the home screen and everyone else goes to the trial offer
 * screen.
 */
package com.velmerel.view.splash;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.transition.BaseActivity;
import com.velmerel.facts.R;
import com.velmerel.managers.AppDataManager;
import com.velmerel.managers.MixpanelManager;
import com.velmerel.managers.SettingsManager;
import com.velmerel.model.Tag;
import com.velmerel.view.quotes.QuotesHomeActivity;

import java.util.ArrayList;

public class OnBoardingTagsVocabularyActivity extends BaseActivity {

    // UI variables
    private Button btnContinue, btnBeginner, btnIntermediate, btnAdvanced;
    private TextView txtTitle;
    private LinearLayout linearOnboardingTags;

    // Tags variables
    private ArrayList<Tag> tags = new ArrayList<>();

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding_tags_vocabulary);
        setFullScreen();
        hideSystemUI();
        MixpanelManager.registerAction("Onboarding - Tags", null, null);
        bindUi();
        setListeners();
        loadDarkMode();
        // The title fades in after 500 ms, and the three level buttons follow together at 1400 ms,
        // each fading over 800 ms.
        txtTitle.animate().setDuration(800).setStartDelay(500).alpha(1);
        btnBeginner.animate().setDuration(800).setStartDelay(1400).alpha(1);
        btnIntermediate.animate().setDuration(800).setStartDelay(1400).alpha(1);
        btnAdvanced.animate().setDuration(800).setStartDelay(1400).alpha(1);
        tags.addAll(AppDataManager.getTags(this));
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Re-hides the system bars on every touch, key or trackball event the activity receives.
        hideSystemUI();
    }

    /****************/
    /** UI METHODS **/
    /****************/

    private void bindUi() {
        btnContinue = findViewById(R.id.btnContinue);
        txtTitle = findViewById(R.id.txtTitle);
        linearOnboardingTags = findViewById(R.id.linearOnboardingTags);
        btnBeginner = findViewById(R.id.btnBeginner);
        btnIntermediate = findViewById(R.id.btnIntermediate);
        btnAdvanced = findViewById(R.id.btnAdvanced);
    }

    /********************/
    /** CUSTOM METHODS **/
    /********************/

    private void goNextSection() {
        // Send tag in Mixpanel
        sendTagsMixPanel();

        // Go to next activity
        Intent intent;

        // Premium users are marked as past first launch here; the non-premium path leaves that to
        // OnBoardingTrialActivity, which clears the flag in its own onCreate.
        if (SettingsManager.isPremium()) {
            SettingsManager.setFirstTimeApp(false);
            intent = new Intent(OnBoardingTagsVocabularyActivity.this, QuotesHomeActivity.class);
        } else {
            MixpanelManager.registerAction("Onboarding - Open Premium", null, null);
            intent = new Intent(OnBoardingTagsVocabularyActivity.this, OnBoardingTrialActivity.class);
        }
        startActivity(intent);

        overridePendingTransition(R.anim.slide_enter_right_left, R.anim.slide_exit_right_left);
        // finish removes this screen from the back stack, so pressing back on the next screen does
        // not return to the level choice.
        finish();
    }

    private void loadDarkMode() {
        // Load the correct background depending on the theme selection
        if (SettingsManager.isDarkMode()) {
            linearOnboardingTags.setBackgroundColor(ContextCompat.getColor(this, R.color.black));
        } else {
            linearOnboardingTags.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        }
    }

    /**
     * Collects every tag whose selected flag is set and hands that list to SettingsManager. The
     * click handlers call it before goNextSection, so the choice is stored before the next screen
     * starts.
     */
    private void saveSelectedTags() {
        ArrayList<Tag> selectedTags = new ArrayList<>();

        // Loop the tags list and if a tag is selected, we will add it to the selectedTags array
        for (Tag tag : tags) {
            if(tag.isSelected()) {
                selectedTags.add(tag);
            }
        }

        // Save the array to settings
        SettingsManager.setSelectedTags(selectedTags);
    }

    private void sendTagsMixPanel() {
        // Selected tag names are appended back to back with no separator: names Beginner and
        // Advanced would give BeginnerAdvanced. With nothing selected, an empty string is sent.
        String tagString = "";
        for (Tag tag : tags) {
            if (tag.isSelected()) {
                tagString += tag.getName();
            }
        }
        MixpanelManager.registerAction("Follow Tags", "Results", tagString);
    }

    /*****************/
    /** LISTENERS **/
    /*****************/

    private void setListeners() {
        // Each button toggles the tag at a fixed index (0, 1 or 2), then saves and navigates at
        // once, so only one toggle happens per visit. The list from AppDataManager must hold at
        // least three tags for all buttons to work.
        btnBeginner.setOnClickListener(v -> {
            tags.get(0).changeSelected();
            saveSelectedTags();
            goNextSection();
        });

        btnIntermediate.setOnClickListener(v -> {
            tags.get(1).changeSelected();
            saveSelectedTags();
            goNextSection();
        });

        btnAdvanced.setOnClickListener(v -> {
            tags.get(2).changeSelected();
            saveSelectedTags();
            goNextSection();
        });
    }

}
