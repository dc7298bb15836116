/*
 * Onboarding step that edits the first routine from RoutinesManager: how many reminders (0 to 30)
 * and their start and end times, saving the routine after each change. remindersNumber mirrors the
 * routine's count, and updateUiReminders turns that count into the active flag and the time rows
 * shown. A count of 0 is inactive, 1 keeps only a start time with the end cleared, and 2 or more
 * uses both times. Continue refuses equal start and end times; otherwise it logs the settings,
 * sets alarms when the routine is active and opens the widget step, possibly after a help dialog.
 */
package com.velmerel.view.splash;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialog;
import androidx.core.content.ContextCompat;

import app.transition.BaseActivity;
import com.velmerel.facts.R;
import com.velmerel.managers.MixpanelManager;
import com.velmerel.managers.RemindersManager;
import com.velmerel.managers.RoutinesManager;
import com.velmerel.managers.SettingsManager;
import com.velmerel.model.Routine;
import com.velmerel.view.menu.reminders.RemindersUtils;

import java.util.ArrayList;

public class OnBoardingRemindersActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The count shown on screen, where 0 means no reminders. It stays in step with the routine's
     * number except at 0, where the routine stores 10 instead.
     */
    private int remindersNumber = 0;
    private Routine routineGeneral;
    private TextView txtRepeatRatio, tbPushStartTime, tbPushEndTime, txtStartAt;
    private ImageView imgMinus, imgPlus, imgWave, imgMinusStart, imgPlusStart,
            imgPlusEnd, imgMinusEnd, imgBgOnboarding, imgBgReminder;
    private Button btnContinue;
    private RelativeLayout linearConfig, relativeHowMany, relativeStart, relativeEnd;
    private LinearLayout linearOnboardingReminders;
    private AppCompatDialog batteryDialog;
    /**
     * Dialog themes; loadDarkMode replaces both to match the dark mode setting before any dialog
     * can be built.
     */
    private int dialogStyleSmall = R.style.DialogStyleSmallLight;
    private int dialogStyle = R.style.DialogStyleLight;

    private void bindUi() {
        txtRepeatRatio = findViewById(R.id.txtRepeatRatio);
        tbPushStartTime = findViewById(R.id.tbPushStartTime);
        tbPushEndTime = findViewById(R.id.tbPushEndTime);
        imgPlus = findViewById(R.id.imgPlus);
        imgMinus = findViewById(R.id.imgMinus);
        linearConfig = findViewById(R.id.linearConfig);
        btnContinue = findViewById(R.id.btnContinue);
        relativeHowMany = findViewById(R.id.relativeHowMany);
        relativeStart = findViewById(R.id.relativeStart);
        relativeEnd = findViewById(R.id.relativeEnd);
        txtStartAt = findViewById(R.id.txtStartAt);
        linearOnboardingReminders = findViewById(R.id.linearOnboardingReminders);
        imgWave = findViewById(R.id.imgWave);
        imgBgOnboarding = findViewById(R.id.imgBgOnboarding);
        imgBgReminder = findViewById(R.id.imgBgReminder);
        imgMinusStart = findViewById(R.id.imgMinusStart);
        imgPlusStart = findViewById(R.id.imgPlusStart);
        imgMinusEnd = findViewById(R.id.imgMinusEnd);
        imgPlusEnd = findViewById(R.id.imgPlusEnd);
    }

    /**
     * Used by Continue and by the help dialog's cancel button; finish keeps this screen off the
     * back stack.
     */
    private void continueOnBoardingWidget() {
        Intent nextActivity = new Intent(this, OnBoardingWidgetActivity.class);
        startActivity(nextActivity);
        overridePendingTransition(R.anim.slide_enter_right_left, R.anim.slide_exit_right_left);
        finish();
    }

    private void loadDarkMode() {
        if (SettingsManager.isDarkMode()) {
            dialogStyleSmall = R.style.DialogStyleSmallDark;
            dialogStyle = R.style.DialogStyleDark;
            relativeHowMany.setBackgroundResource(R.drawable.bg_rounded_dm_padding);
            relativeStart.setBackgroundResource(R.drawable.bg_rounded_dm_padding);
            relativeEnd.setBackgroundResource(R.drawable.bg_rounded_dm_padding);
            linearOnboardingReminders.setBackgroundColor(ContextCompat.getColor(this, R.color.black));
            imgWave.setImageResource(R.drawable.img_blackwave);
        } else {
            dialogStyleSmall = R.style.DialogStyleSmallLight;
            dialogStyle = R.style.DialogStyleLight;
            linearOnboardingReminders.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
            imgWave.setImageResource(R.drawable.img_whitewave);
            relativeHowMany.setBackgroundResource(R.drawable.bg_rounded_lm_dark);
            relativeStart.setBackgroundResource(R.drawable.bg_rounded_lm_dark);
            relativeEnd.setBackgroundResource(R.drawable.bg_rounded_lm_dark);
        }
    }

    private void loadUiApp() {

    }

    /**
     * Takes the routine at index 0, so at least one routine must exist. An inactive routine shows
     * 0 whatever number it stores, and an empty start or end time is filled with 09:00 or 22:00
     * and saved at once.
     */
    private void loadValues() {
        this.routineGeneral = (Routine) RoutinesManager.getRoutines().get(0);
        remindersNumber = routineGeneral.isActive() ? routineGeneral.getNumber() : 0;
        txtRepeatRatio.setText(remindersNumber + "X");

        if (routineGeneral.getStartDate().isEmpty()) {
            routineGeneral.setStartDate("09:00");
            tbPushStartTime.setText(routineGeneral.getStartDate());
            RoutinesManager.updateRoutine(routineGeneral, true);
        } else
            tbPushStartTime.setText(routineGeneral.getStartDate());

        if (routineGeneral.getEndDate().isEmpty()) {
            routineGeneral.setEndDate("22:00");
            tbPushEndTime.setText(routineGeneral.getEndDate());
            RoutinesManager.updateRoutine(routineGeneral, true);
        } else
            tbPushEndTime.setText(routineGeneral.getEndDate());
        // Runs last so that the row visibility and active flag follow the loaded count. With a
        // count of 1 it clears the end time just filled in, while the end label still shows 22:00.
        updateUiReminders();
    }

    /**
     * Logs two parallel lists, where label i goes with value i. Count is the number, or 0 if
     * inactive, and Time joins start and end with a dash, e.g. 09:00 - 22:00, or 09:00 -  with an
     * empty end when the count is 1.
     */
    private void registerRemindersMixPanel() {
        ArrayList<String> labels = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();

        labels.add("Count");
        if (routineGeneral.isActive())
            values.add(Integer.toString(routineGeneral.getNumber()));
        else
            values.add(Integer.toString(0));

        labels.add("Time");
        values.add(routineGeneral.getStartDate() + " - " + routineGeneral.getEndDate());

        MixpanelManager.registerActionMixPanelParams("Onboarding - Reminder Saved",
                labels, values);
    }

    private void setListeners() {
        imgPlus.setOnClickListener(v -> {
            // The upper bound is 30; at 30 a tap changes and saves nothing.
            if (remindersNumber < 30) {
                remindersNumber++;
                routineGeneral.setNumber(remindersNumber);

                // Going from 1 to 2 restores the end time that a count of 1 cleared, as its
                // label still shows it.
                if (remindersNumber == 2)
                    routineGeneral.setEndDate(tbPushEndTime.getText().toString());

                txtRepeatRatio.setText(remindersNumber + "X");
                // Any count above 0 is active; updateUiReminders sets the same flag, and the save
                // below stores it.
                routineGeneral.setActive(true);
                updateUiReminders();
                RoutinesManager.updateRoutine(routineGeneral, true);
            }
        });

        imgMinus.setOnClickListener(v -> {
            if (remindersNumber > 0) {
                remindersNumber--;
                routineGeneral.setNumber(remindersNumber);
                txtRepeatRatio.setText(remindersNumber + "X");

                // At 0 the routine is made inactive, keeps 10 as its stored number and 22:00 as
                // its end, and its alarms are cancelled. A later plus tap gives a count of 1, and
                // setNumber(1) overwrites the 10.
                if (remindersNumber == 0) {
                    routineGeneral.setActive(false);
                    routineGeneral.setNumber(10);
                    routineGeneral.setEndDate("22:00");
                    RemindersUtils.cancelAlarms(this);
                }

                updateUiReminders();
            } else {
                // A tap at 0 leaves the count unchanged, but it disables the routine and cancels
                // alarms again.
                routineGeneral.setActive(false);
                RemindersUtils.cancelAlarms(this);
            }

            // Saved with the routine's active flag as the second argument, where the time edits
            // pass true.
            RoutinesManager.updateRoutine(routineGeneral, routineGeneral.isActive());
        });

        btnContinue.setOnClickListener(v -> {
            // The two times are compared as strings, so 10:00 and 10:00 is blocked. With a count
            // of 1 the end is empty and never equals a start time.
            if (routineGeneral.getStartDate().equals(routineGeneral.getEndDate())) {
                Toast.makeText(getApplicationContext(),
                        getString(R.string.startValidMsg), Toast.LENGTH_SHORT).show();
            } else {
                registerRemindersMixPanel();

                if (routineGeneral.isActive()) {
                    RemindersUtils.setAlarmOnTime(getApplicationContext());
                    // The shown flag is set when the help dialog opens, so later taps skip it
                    // while isRemindersHelpShowed returns true; other devices go straight on.
                    if ("huawei".equalsIgnoreCase(Build.MANUFACTURER)
                            && !RemindersManager.isRemindersHelpShowed())
                        showRemindersHelpDialog();
                    else
                        continueOnBoardingWidget();
                } else
                    continueOnBoardingWidget();
            }
        });

        // The four time buttons share onClick, which switches on the view id.
        imgPlusStart.setOnClickListener(this);
        imgMinusStart.setOnClickListener(this);
        imgPlusEnd.setOnClickListener(this);
        imgMinusEnd.setOnClickListener(this);
    }

    private void showBatteryDialog() {
        batteryDialog = new AppCompatDialog(this, dialogStyle);
        batteryDialog.setContentView(R.layout.dialog_battery_optimization);
        batteryDialog.setCancelable(false);
        batteryDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        Button btnMaybe = batteryDialog.findViewById(R.id.btnSettings);
        LinearLayout linearDialog = batteryDialog.findViewById(R.id.linearDialog);
        TextView txtCancel = batteryDialog.findViewById(R.id.txtCancel);

        TextView txtMessage = batteryDialog.findViewById(R.id.txtMessage);
        txtMessage.setText(getString(R.string.dialog_battery_message, getString(R.string.app_name)));

        btnMaybe.setOnClickListener(v -> {
            if (batteryDialog.isShowing())
                batteryDialog.dismiss();

            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
            startActivity(intent);
        });

        txtCancel.setOnClickListener(v -> {
            if (batteryDialog.isShowing())
                batteryDialog.dismiss();

            Intent nextActivity = new Intent(this, OnBoardingWidgetActivity.class);
            startActivity(nextActivity);
            overridePendingTransition(R.anim.slide_enter_right_left, R.anim.slide_exit_right_left);
            finish();

        });

        if (!batteryDialog.isShowing() && !this.isFinishing())
            batteryDialog.show();

        RemindersManager.addRemindersBatteryOptimizationShowed();
    }

    /**
     * Marks the help as shown before building it. The settings button opens this app's details
     * page in system settings and leaves this screen in place; only the cancel button moves on to
     * the widget step.
     */
    private void showRemindersHelpDialog() {
        RemindersManager.setRemindersHelpShowed(true);

        AlertDialog.Builder builder = new AlertDialog.Builder(OnBoardingRemindersActivity.this,
                dialogStyleSmall);

        builder.setMessage(getString(R.string.notifications_help_message))
                .setPositiveButton(R.string.notifications_help_settings,
                        (dialog, id) -> {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                        })
                .setNegativeButton(R.string.notifications_help_cancel,
                        (dialog, id) -> continueOnBoardingWidget());

        builder.show();
    }

    /**
     * Sets the routine state from the count: 0 fades out the start row and marks the routine
     * inactive; 1 marks it active, clears the end time and shows only the start row, labelled as a
     * single time; 2 or more shows the end row with the start-at label. It saves the routine on
     * every call.
     */
    private void updateUiReminders() {
        if (remindersNumber == 0) {
            routineGeneral.setActive(false);
            relativeStart.animate().setDuration(250).setStartDelay(0).alpha(0);
            txtStartAt.setText(getString(R.string.time));
        } else {
            if (remindersNumber == 1) {
                routineGeneral.setActive(true);
                // A single reminder has no end time. The plus button restores it from the label
                // when the count reaches 2.
                routineGeneral.setEndDate("");
                relativeEnd.animate().setDuration(250).setStartDelay(0).alpha(0);
                relativeStart.animate().setDuration(250).setStartDelay(0).alpha(1);
                txtStartAt.setText(getString(R.string.time));
            } else {
                routineGeneral.setActive(true);
                relativeEnd.animate().setDuration(250).setStartDelay(0).alpha(1);
                txtStartAt.setText(getString(R.string.startRemonderAt));
            }
        }
        RoutinesManager.updateRoutine(routineGeneral, routineGeneral.isActive());
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Each arrow shifts one time by RoutinesManager's step, writes the result to both the label
     * and the routine, then saves the routine as active.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgPlusStart:
                String laterStartTime = RoutinesManager.increaseMinutesRoutine(routineGeneral.getStartDate());
                tbPushStartTime.setText(laterStartTime);
                routineGeneral.setStartDate(laterStartTime);
                RoutinesManager.updateRoutine(routineGeneral, true);
                break;
            case R.id.imgMinusStart:
                String earlierStartTime = RoutinesManager.decreaseMinutesRoutine(routineGeneral.getStartDate());
                tbPushStartTime.setText(earlierStartTime);
                routineGeneral.setStartDate(earlierStartTime);
                RoutinesManager.updateRoutine(routineGeneral, true);
                break;
            case R.id.imgPlusEnd:
                String laterEndTime = RoutinesManager.increaseMinutesRoutine(routineGeneral.getEndDate());
                tbPushEndTime.setText(laterEndTime);
                routineGeneral.setEndDate(laterEndTime);
                RoutinesManager.updateRoutine(routineGeneral, true);
                break;
            case R.id.imgMinusEnd:
                String earlierEndTime = RoutinesManager.decreaseMinutesRoutine(routineGeneral.getEndDate());
                tbPushEndTime.setText(earlierEndTime);
                routineGeneral.setEndDate(earlierEndTime);
                RoutinesManager.updateRoutine(routineGeneral, true);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding_reminders);
        setFullScreen();
        hideSystemUI();
        MixpanelManager.registerAction("Onboarding - Reminders", null, null);
        bindUi();
        setListeners();
        // loadValues must follow bindUi because it writes to the bound labels and rows;
        // loadDarkMode then changes only colors and dialog themes.
        loadValues();
        loadDarkMode();
        loadUiApp();

        // Staggered fade-in: the config block starts at 800 ms, then the three rows at 1500, 1800
        // and 2100 ms, each lasting 300 ms, and Continue at 2500 ms.
        linearConfig.animate().setDuration(800).setStartDelay(800).alpha(1);
        relativeHowMany.animate().setDuration(300).setStartDelay(1500).alpha(1);
        relativeStart.animate().setDuration(300).setStartDelay(1800).alpha(1);
        relativeEnd.animate().setDuration(300).setStartDelay(2100).alpha(1);
        btnContinue.animate().setDuration(300).setStartDelay(2500).alpha(1);
    }

    /**
     * Hides the system bars again after every touch, as in onCreate.
     */
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        hideSystemUI();
    }
}
