/*
 * Onboarding screen that introduces the home screen widget: it fades in its title, message and
 * continue button and picks the background and wave image from the dark-mode setting. Continue
 * routes by SettingsManager: a language setting containing en leads to OnBoardingTagsActivity,
 * otherwise premium users go home and others go to OnBoardingTrialActivity.
 */
package com.velmerel.view.splash;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.transition.BaseActivity;
import com.velmerel.facts.R;
import com.velmerel.managers.MixpanelManager;
import com.velmerel.managers.SettingsManager;
import com.velmerel.view.quotes.QuotesHomeActivity;

public class OnBoardingWidgetActivity extends BaseActivity {

    // UI variables
    private Button btnContinue;
    private TextView txtTitle, txtMessage;
    private ImageView imgWave, imgBgOnboarding, imgOnboardingWidget;
    private LinearLayout linearOnboardingWidget;

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding_widget);
        setFullScreen();
        hideSystemUI();
        MixpanelManager.registerAction("Onboarding - Widget", null, null);
        bindUi();
        setListeners();
        loadDarkMode();
        loadUiApp();
        // The title fades in at 500 ms, the message at 1400 ms and the button at 2000 ms.
        txtTitle.animate().setDuration(800).setStartDelay(500).alpha(1);
        txtMessage.animate().setDuration(600).setStartDelay(1400).alpha(1);
        btnContinue.animate().setDuration(600).setStartDelay(2000).alpha(1);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Each user interaction hides the system bars again.
        hideSystemUI();
    }

    /****************/
    /** UI METHODS **/
    /****************/

    private void bindUi() {
        btnContinue = findViewById(R.id.btnContinue);
        txtTitle = findViewById(R.id.txtTitle);
        txtMessage = findViewById(R.id.txtMessage);
        linearOnboardingWidget = findViewById(R.id.linearOnboardingWidget);
        imgWave = findViewById(R.id.imgWave);
        imgBgOnboarding = findViewById(R.id.imgBgOnboarding);
        imgOnboardingWidget = findViewById(R.id.imgOnboardingWidget);
    }

    private void loadDarkMode() {
        // Load the correct background depending on the theme selection
        if (SettingsManager.isDarkMode()) {
            linearOnboardingWidget.setBackgroundColor(ContextCompat.getColor(this, R.color.black));
            imgWave.setImageResource(R.drawable.img_blackwave);
        } else {
            linearOnboardingWidget.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
            imgWave.setImageResource(R.drawable.img_whitewave);
        }
    }

    private void loadUiApp() {
        // On Android 12 (API level S) and later the illustration is replaced by the newer widget
        // image; older versions keep the image set in the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            imgOnboardingWidget.setImageResource(R.drawable.img_widget_new_version);
        }
    }

    /*****************/
    /** LISTENERS **/
    /*****************/

    private void setListeners() {
        btnContinue.setOnClickListener(view -> continueOnboarding());
    }

    /********************/
    /** CUSTOM METHODS **/
    /********************/

    private void continueOnboarding() {
        Intent intent;
        // Enable onboarding tags for EN users
        if (!SettingsManager.getLanguage().contains("en")) {
            if(SettingsManager.isPremium()) {
                // Only premium users who skip the trial screen clear the first-launch flag here;
                // OnBoardingTrialActivity clears it itself.
                SettingsManager.setFirstTimeApp(false);
                intent = new Intent(OnBoardingWidgetActivity.this, QuotesHomeActivity.class);
            } else {
                MixpanelManager.registerAction("Onboarding - Open Premium", null, null);
                intent = new Intent(OnBoardingWidgetActivity.this, OnBoardingTrialActivity.class);
            }
        } else {
            intent = new Intent(OnBoardingWidgetActivity.this, OnBoardingTagsActivity.class);
        }
        startActivity(intent);
        overridePendingTransition(R.anim.slide_enter_right_left, R.anim.slide_exit_right_left);
        // finish drops this screen, so going back from the next one does not return here.
        finish();
    }

}
