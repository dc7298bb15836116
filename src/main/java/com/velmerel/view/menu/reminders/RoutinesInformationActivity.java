/*
 * Shows the reminders information screen and logs a view event to Mixpanel. It wires a back arrow
 * that finishes with a slide animation and a button that opens the system battery optimization
 * settings, and it tints the arrow for dark or light mode. bindUi must run before setListeners and
 * loadDarkMode, because both use the views it finds.
 */
package com.velmerel.view.menu.reminders;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Button;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import app.transition.BaseActivity;
import com.velmerel.facts.R;
import com.velmerel.managers.MixpanelManager;
import com.velmerel.managers.SettingsManager;

public class RoutinesInformationActivity extends BaseActivity {
    private ImageView ivArrow;
    private Button btnGoBattery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_routines_information);

        // Mixpanel
        MixpanelManager.registerAction("Reminders Information View",null,null);

        bindUi();
        setListeners();
        loadDarkMode();
    }

    private void bindUi() {
        ivArrow            = findViewById(R.id.ivArrow);
        btnGoBattery       = findViewById(R.id.btnGoBattery);
    }

    private void loadDarkMode() {
        if (SettingsManager.isDarkMode()) {
            // In dark mode the arrow is tinted white; otherwise it uses the dark text color.
            ImageViewCompat.setImageTintList(ivArrow, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white)));
        } else {
            ImageViewCompat.setImageTintList(ivArrow, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.textColorDark)));
        }
    }

    private void setListeners() {
        ivArrow           .setOnClickListener(view -> {
            finish();
            overridePendingTransition(R.anim.slide_exit_left_right, R.anim.slide_enter_left_right);
        });

        btnGoBattery.setOnClickListener(view -> {
            Intent intent = new Intent();
            // Opens the system list of apps under battery optimization, where the user can exempt
            // this app.
            intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
            startActivity(intent);
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Uses the same transition as the arrow so both ways of leaving look alike.
        overridePendingTransition(R.anim.slide_exit_left_right, R.anim.slide_enter_left_right);
    }
}
