/*
 * Onboarding step that asks for a gender. Each of three buttons logs an analytics event, stores
 * its choice through SettingsManager and opens the tags step, closing this screen. onCreate binds
 * the views before wiring listeners and colors, since both use the bound fields, and then fades
 * the title and buttons in after short delays.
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

import java.util.ArrayList;

public class OnBoardingGenderActivity extends BaseActivity {

    private ArrayList<Tag> tags = new ArrayList<>();
    private Button btnContinue, btnMale, btnFemale, btnNotSay;
    private TextView txtTitle;
    private LinearLayout linearOnboardingGender;

    private void bindUi() {
        btnContinue = findViewById(R.id.btnContinue);
        txtTitle = findViewById(R.id.txtTitle);
        linearOnboardingGender = findViewById(R.id.linearOnboardingGender);
        btnMale = findViewById(R.id.btnMale);
        btnFemale = findViewById(R.id.btnFemale);
        btnNotSay = findViewById(R.id.btnNotSay);
    }

    /**
     * Calling finish after starting the next screen takes this step off the back stack, so going
     * back from the tags step does not return here.
     */
    private void goNextSection() {
        Intent nextActivity = new Intent(this, OnBoardingTagsActivity.class);
        startActivity(nextActivity);
        overridePendingTransition(R.anim.slide_enter_right_left, R.anim.slide_exit_right_left);
        finish();
    }

    private void loadDarkMode() {
        txtTitle.setTextColor(getResources().getColor(R.color.textColorDark));
        linearOnboardingGender.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
    }

    /**
     * The three handlers differ only in their string, which is both the logged event value and the
     * stored gender: male, female or not say.
     */
    private void setListeners() {
        btnMale.setOnClickListener(v -> {
            MixpanelManager.registerAction("Gender Touched", "Gender", "male");
            SettingsManager.setGender("male");
            goNextSection();
        });

        btnFemale.setOnClickListener(v -> {
            MixpanelManager.registerAction("Gender Touched", "Gender", "female");
            SettingsManager.setGender("female");
            goNextSection();
        });

        btnNotSay.setOnClickListener(v -> {
            MixpanelManager.registerAction("Gender Touched", "Gender", "not say");
            SettingsManager.setGender("not say");
            goNextSection();
        });
    }

    /**
     * Back closes the screen without storing a gender or opening the next step.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding_gender);
        setFullScreen();
        hideSystemUI();
        MixpanelManager.registerAction("Onboarding - Gender", null, null);
        bindUi();
        setListeners();
        loadDarkMode();

        // The title fades in from 500 ms and finishes at 1300 ms; the buttons wait until 1500 ms,
        // so they appear after the title is fully shown.
        txtTitle.animate().setDuration(800).setStartDelay(500).alpha(1);
        btnFemale.animate().setDuration(600).setStartDelay(1500).alpha(1);
        btnMale.animate().setDuration(600).setStartDelay(1500).alpha(1);
        btnNotSay.animate().setDuration(600).setStartDelay(1500).alpha(1);
        tags.addAll(AppDataManager.getTags(this));
    }

    /**
     * Hides the system bars again after every touch, since onCreate hides them only once.
     */
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        hideSystemUI();
    }
}
