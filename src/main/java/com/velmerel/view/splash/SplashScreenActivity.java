/*
 * Decides on each launch whether to show first-run onboarding or send the user straight on, and
 * does one-off app setup along the way. onCreate keeps a fixed order: it resolves the UI mode,
 * binds and tints the views, refreshes stored data when its version is behind, then sets up
 * widgets and routines. Next, either the onboarding screens animate in, or showDefaultStart routes
 * to QuotesHomeActivity. It routes to TryPremiumActivity instead for non-premium users away three
 * or more days. State lives in SettingsManager and the other static managers, not in this
 * activity. The saved open date both gates the premium prompt and anchors the return-after-N-days
 * analytics.
 */
package com.velmerel.view.splash;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.splashscreen.SplashScreen;

import app.transition.BaseActivity;
import com.velmerel.facts.R;
import com.velmerel.managers.AppDataManager;
import com.velmerel.managers.BillingManager;
import com.velmerel.managers.MixpanelManager;
import com.velmerel.managers.QuotesManager;
import com.velmerel.managers.RoutinesManager;
import com.velmerel.managers.SettingsManager;
import com.velmerel.managers.TestManager;
import com.velmerel.managers.WidgetManager;
import com.velmerel.receivers.WidgetReceiver;
import com.velmerel.utils.DateUtils;
import com.velmerel.view.menu.reminders.RemindersUtils;
import com.velmerel.view.quotes.QuotesHomeActivity;
import com.velmerel.view.widget.WidgetServiceUpdate;
import com.revenuecat.purchases.Purchases;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONObject;

public class SplashScreenActivity extends BaseActivity {

    /**
     * Views of the older onboarding layout, used only on tablets through loadOldSplash, though
     * btnStart is also restyled by loadDarkMode.
     */
    private LinearLayout linearSplash;
    private RelativeLayout relativeOnBoarding;
    private Button btnStart;
    private TextView txtBeYou, txtDoYou, txtForYou, txtVocabularyTitle, txtVocabularyDesc;

    /**
     * Views of the phone onboarding layout revealed and faded in by showOnBoardingStart.
     */
    private RelativeLayout relativeOnBoardingTop;
    private LinearLayout linearOnBoardingNew;
    private Button btnStartNew;
    private TextView txtBeYouNew, txtDoYouNew, txtForYouNew;

    private ImageView imgWave, imgWelcomeBig, imgBgOnboarding;
    private TextView txtVocabularyTitleNew, txtVocabularyDescNew;

    private ImageView imgOnboardingSplash;
    /**
     * Recolored only in the light branch of loadDarkMode; in dark mode it keeps its layout color.
     */
    private RelativeLayout relativeBackground;

    private final BillingManager billingManager = BillingManager.INSTANCE;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installed before setContentView and only on Android 12 and later; older versions instead
        // show linearSplash for 200 ms in showDefaultStart.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) { SplashScreen.installSplashScreen(this); }
        setContentView(R.layout.activity_splash);
        // loadUiMode must run before loadDarkMode because it can rewrite the dark-mode flag that
        // loadDarkMode reads, and bindUi must precede every step that touches a view field, or
        // those fields are still null.
        loadUiMode();
        setFullScreen();
        hideSystemUI();
        MixpanelManager.registerAction(" Onboarding - Welcome", null, null);
        bindUi();
        setListeners();
        loadDarkMode();
        loadUiApp();
        // Runs only while the stored version is below 10045; storing 10045 last means later
        // launches skip all five updates, and if one throws, the next launch retries them all.
        if (10045 > AppDataManager.getDataVersion()) {
            AppDataManager.updateInformation(this);
            AppDataManager.updateThemes(this);
            AppDataManager.updateTags(this);
            AppDataManager.updateSources(this);
            AppDataManager.updateFonts(this);
            AppDataManager.setDataVersion(10045);
        }
        TestManager.prepareTestOnboardingReminders();
        // The widget time is compared as a string, so any stored value other than exactly
        // "1800000" reschedules the widget alarm.
        if (!WidgetManager.getWidgetTime().equals("1800000")) {
            WidgetReceiver.updateAlarm(this);
        }
        // Cleared on every launch, so a temporary premium state never survives a restart.
        SettingsManager.setTemporalPremium(false);
        WidgetServiceUpdate.enqueueWork(this, new Intent());
        // RevenueCat 8 has no addAttributionData (attribution v1 was removed) and no call that sends
        // the same empty Facebook attribution, so nothing is sent here.

        if (SettingsManager.isFirstTimeApp()) {
            // Onboarding keeps this activity open until a start button calls openNext;
            // showDefaultStart finishes it instead.
            showOnBoardingStart();
        } else {
            showDefaultStart();
        }

        // These lines still run after showDefaultStart, since finish() only schedules the end; the
        // access date is written once, as eight digits year-month-day, on the first launch that
        // finds none.
        if (SettingsManager.getDateAccessApp() == null) {
            SettingsManager.setDateAccessApp(new SimpleDateFormat("yyyyMMdd").format(Calendar.getInstance().getTime()));
        }

        configureRoutines();
        QuotesManager.setFirstQuote(true);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Purchases are rechecked on every resume, including returns from other apps, not only on
        // creation.
        billingManager.checkPurchasedProducts(null, false);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Re-hides the system bars after any touch, which can bring them back.
        hideSystemUI();
    }

    /**
     * An empty routine list gets the defaults; an existing list not yet migrated gets
     * updateToNewRoutinesTime; a migrated list is left alone. Reminders are auto-configured in
     * every case.
     */
    private void configureRoutines() {
        if (RoutinesManager.getRoutines().isEmpty()) {
            RoutinesManager.createDefaultRoutines();
        } else if (!RoutinesManager.isUpdatedNewRoutines()) {
            RoutinesManager.updateToNewRoutinesTime();
        }

        RemindersUtils.autoConfigureReminders(this);
    }

    /**
     * First run forces mode 2, which follows the system night setting. Mode 999 becomes 1 when the
     * old dark flag is set and 0 otherwise. Mode 2 resyncs the dark flag with the system each
     * launch, and modes 0 and 1 keep the stored flag.
     */
    private void loadUiMode() {
        if (SettingsManager.isFirstTimeApp()) {
            SettingsManager.setModeSelected(2, this);
        } else {
            if (SettingsManager.getModeSelected() == 999) { //HAS OLD MODE SELECTION
                if (SettingsManager.isDarkMode()) {
                    SettingsManager.setModeSelected(1, this);
                } else {
                    SettingsManager.setModeSelected(0, this);
                }
            } else if (SettingsManager.getModeSelected() == 2) {
                // Only UI_MODE_NIGHT_YES counts as dark, so an undefined night setting is treated
                // as light.
                if ((getResources().getConfiguration().uiMode &
                        Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
                    SettingsManager.setDarkMode(true);
                } else {
                    SettingsManager.setDarkMode(false);
                }
            }
        }
    }

    /**
     * Dark mode recolors the new onboarding texts and both start buttons; light mode only sets
     * white backgrounds and the white wave image.
     */
    private void loadDarkMode() {
        if (SettingsManager.isDarkMode()) {
            linearOnBoardingNew.setBackgroundColor(ContextCompat.getColor(this, R.color.black));
            imgWave.setImageResource(R.drawable.img_blackwave);
            txtBeYouNew.setTextColor(getResources().getColor(android.R.color.white));
            txtDoYouNew.setTextColor(getResources().getColor(android.R.color.white));
            txtForYouNew.setTextColor(getResources().getColor(android.R.color.white));
            txtVocabularyTitleNew.setTextColor(getResources().getColor(android.R.color.white));
            txtVocabularyDescNew.setTextColor(getResources().getColor(android.R.color.white));
            btnStart.setTextColor(getResources().getColor(android.R.color.black));
            btnStart.setTextAppearance(this,R.style.ButtonDarkMode);
            btnStartNew.setTextAppearance(this,R.style.ButtonDarkMode);
        } else {
            relativeBackground.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
            linearOnBoardingNew.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
            imgWave.setImageResource(R.drawable.img_whitewave);
        }
    }


    private void bindUi() {
        linearSplash = findViewById(R.id.linearSplash);
        relativeOnBoarding = findViewById(R.id.relativeOnBoarding);
        btnStart = findViewById(R.id.btnStart);
        txtBeYou = findViewById(R.id.txtBeYou);
        txtDoYou = findViewById(R.id.txtDoYou);
        txtForYou = findViewById(R.id.txtForYou);
        txtVocabularyTitle = findViewById(R.id.txtVocabularyTitle);
        txtVocabularyDesc = findViewById(R.id.txtVocabularyDesc);

        relativeOnBoardingTop = findViewById(R.id.relativeOnBoardingTop);
        linearOnBoardingNew = findViewById(R.id.linearOnBoardingNew);
        btnStartNew = findViewById(R.id.btnStartNew);
        txtBeYouNew = findViewById(R.id.txtBeYouNew);
        txtDoYouNew = findViewById(R.id.txtDoYouNew);
        txtForYouNew = findViewById(R.id.txtForYouNew);
        imgWave = findViewById(R.id.imgWave);
        imgWelcomeBig = findViewById(R.id.imgWelcomeBig);
        imgBgOnboarding = findViewById(R.id.imgBgOnboarding);
        txtVocabularyTitleNew = findViewById(R.id.txtVocabularyTitleNew);
        txtVocabularyDescNew = findViewById(R.id.txtVocabularyDescNew);

        imgOnboardingSplash = findViewById(R.id.imgOnboardingSplash);
        relativeBackground = findViewById(R.id.relativeBackground);
    }

    /**
     * Each line fades in over 750 ms, starting 750 ms after the previous one (500, 1250, 2000,
     * 2750), so the start button finishes fading at 3500 ms.
     */
    private void loadOldSplash() {
        txtBeYou.setVisibility(View.VISIBLE);
        txtDoYou.setVisibility(View.VISIBLE);
        txtForYou.setVisibility(View.VISIBLE);
        relativeOnBoarding.setVisibility(View.VISIBLE);

        txtBeYou.animate().setDuration(750).setStartDelay(500).alpha(1);
        txtDoYou.animate().setDuration(750).setStartDelay(1250).alpha(1);
        txtForYou.animate().setDuration(750).setStartDelay(2000).alpha(1);
        btnStart.animate().setDuration(750).setStartDelay(2750).alpha(1);
    }

    private void loadUiApp() {
        imgOnboardingSplash.setVisibility(View.GONE);
        // The cast assumes imgWelcomeBig sits in a RelativeLayout; the added rule pins it to its
        // parent's bottom.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imgWelcomeBig.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        imgWelcomeBig.setLayoutParams(layoutParams);
    }

    private void setListeners() {
        btnStart.setOnClickListener(v -> openNext());
        btnStartNew.setOnClickListener(v -> openNext());
    }

    private void openNext() {
        Intent intent = new Intent(this, OnBoardingRemindersActivity.class);
        startActivity(intent);
        // finish() keeps the back button from returning to the splash, and the slide transition is
        // set after both calls so it applies to this switch.
        finish();
        overridePendingTransition(R.anim.slide_enter_right_left, R.anim.slide_exit_right_left);
    }

    private void showDefaultStart() {
        String dateOpen = SettingsManager.getDateOpen();
        // Seeds a missing or empty open date with today, so the day count below always has a base.
        if (dateOpen == null || dateOpen.isEmpty()) {
            SettingsManager.setDateOpen(DateUtils.getCurrentDate());
        }
        // On Android 12 and later the system splash already covers startup, so navigation is
        // immediate and no fade transition is set; older versions show linearSplash and navigate
        // 200 ms later on the main thread.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)  {
            Intent intent = new Intent(SplashScreenActivity.this, QuotesHomeActivity.class);
            // For example, a non-premium user back after 4 days gets TryPremiumActivity, and the
            // date resets so the prompt waits another three days; premium users, or any gap under
            // 3 days, go to QuotesHomeActivity.
            if (DateUtils.getDaysBetweenDates(SettingsManager.getDateOpen()) >= 3) {
                if (!SettingsManager.isPremium()) {
                    SettingsManager.setDateOpen(DateUtils.getCurrentDate());
                    intent = new Intent(this, TryPremiumActivity.class);
                }
            }
            intent.putExtra("from_splash", true);
            startActivity(intent);
            finish();
            // When the premium branch has just reset the open date, registerDateEvents reads that
            // freshly written date.
            registerDateEvents();
         } else {
            linearSplash.setVisibility(View.VISIBLE);
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                Intent intent = new Intent(SplashScreenActivity.this, QuotesHomeActivity.class);
                if (DateUtils.getDaysBetweenDates(SettingsManager.getDateOpen()) >= 3) {
                    if (!SettingsManager.isPremium()) {
                        SettingsManager.setDateOpen(DateUtils.getCurrentDate());
                        intent = new Intent(this, TryPremiumActivity.class);
                    }
                }
                intent.putExtra("from_splash", true);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.fade_in_large, R.anim.fade_out_large);
                registerDateEvents();
            }, 200);
        }

    }

    /**
     * Reads the previous open date before overwriting it with today, then logs only the largest
     * threshold reached: a 45-day gap logs the 30-day event, and a gap under 1 day logs nothing. A
     * null date is just replaced.
     */
    private void registerDateEvents() {
        String dateOpen = SettingsManager.getDateOpen();
        SettingsManager.setDateOpen(DateUtils.getCurrentDate());
        if (dateOpen != null) {
            if (DateUtils.getDaysBetweenDates(dateOpen) >= 365) {
                MixpanelManager.registerAction("Opened after 365 days", null, null);
            } else if (DateUtils.getDaysBetweenDates(dateOpen) >= 200) {
                MixpanelManager.registerAction("Opened after 200 days", null, null);
            } else if (DateUtils.getDaysBetweenDates(dateOpen) >= 100) {
                MixpanelManager.registerAction("Opened after 100 days", null, null);
            } else if (DateUtils.getDaysBetweenDates(dateOpen) >= 30) {
                MixpanelManager.registerAction("Opened after 30 days", null, null);
            } else if (DateUtils.getDaysBetweenDates(dateOpen) >= 14) {
                MixpanelManager.registerAction("Opened after 14 days", null, null);
            } else if (DateUtils.getDaysBetweenDates(dateOpen) >= 7) {
                MixpanelManager.registerAction("Opened after 7 days", null, null);
            } else if (DateUtils.getDaysBetweenDates(dateOpen) >= 3) {
                MixpanelManager.registerAction("Opened after 3 days", null, null);
            } else if (DateUtils.getDaysBetweenDates(dateOpen) >= 1) {
                MixpanelManager.registerAction("Opened after 1 days", null, null);
            }
        }
    }

    private void showOnBoardingStart() {
        SettingsManager.setAppUpdate(false);

        // Tablets get the old three-line splash; phones get the newer layout with title,
        // description and welcome image.
        if (getResources().getBoolean(R.bool.isTablet)) {
            loadOldSplash();
        } else {
            relativeOnBoardingTop.setVisibility(View.VISIBLE);

            txtVocabularyTitleNew.setVisibility(View.VISIBLE);
            txtVocabularyTitleNew.setText(getString(R.string.onboarding_splash_title));

            txtVocabularyDescNew.setVisibility(View.VISIBLE);
            txtVocabularyDescNew.setText(getString(R.string.onboarding_splash_description));

            linearOnBoardingNew.setVisibility(View.VISIBLE);
            imgWelcomeBig.setVisibility(View.VISIBLE);

            // Staggered fades of 800 ms each, so the start button becomes fully visible 3600 ms
            // after launch.
            relativeOnBoardingTop.animate().setDuration(800).setStartDelay(0).alpha(1);
            txtVocabularyTitleNew.animate().setDuration(800).setStartDelay(800).alpha(1);
            txtVocabularyDescNew.animate().setDuration(800).setStartDelay(2000).alpha(1);
            btnStartNew.animate().setDuration(800).setStartDelay(2800).alpha(1);

        }
    }


}
