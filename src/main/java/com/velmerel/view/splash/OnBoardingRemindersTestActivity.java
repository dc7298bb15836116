/*
 * Runs the reminders step of onboarding: it loads the first routine, shows its reminder count and
 * time window on seek bars, and saves every slider change straight back through RoutinesManager.
 * Times are held on the bars as quarter-hour slots and turned back into "HH:MM" strings when a bar
 * moves. updateUiReminders switches the layout between no reminders, one reminder (a start time
 * only) and several reminders (a start–end range), and it sets the routine's active flag. onCreate
 * must create the default routines before loadValues reads them. The continue button checks the
 * window, logs it, schedules alarms if needed and moves on to the widget onboarding screen.
 */
package com.velmerel.view.splash;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.transition.BaseActivity;
import com.velmerel.facts.R;
import com.velmerel.managers.MixpanelManager;
import com.velmerel.managers.RemindersManager;
import com.velmerel.managers.RoutinesManager;
import com.velmerel.managers.SettingsManager;
import com.velmerel.model.Routine;
import com.velmerel.view.menu.reminders.RemindersUtils;
import com.mohammedalaa.seekbar.DoubleValueSeekBarView;
import com.mohammedalaa.seekbar.OnDoubleValueSeekBarChangeListener;
import com.mohammedalaa.seekbar.OnRangeSeekBarChangeListener;
import com.mohammedalaa.seekbar.RangeSeekBarView;

import java.util.ArrayList;

public class OnBoardingRemindersTestActivity extends BaseActivity {

    private LinearLayout linearOnboardingReminders;
    private ImageView imgBgReminder;

    private RelativeLayout linearConfigTest;
    private TextView txtRepeatRatioTest;
    private TextView tbPushStartTimeTest;
    private TextView tbPushEndTimeTest;
    private Button btnContinueTest;
    private RangeSeekBarView seekBarNumber;
    private DoubleValueSeekBarView seekBarTime;
    private LinearLayout linearHowManyTest;
    private RelativeLayout linearTimeTest;
    private ImageView imgWave;
    private RangeSeekBarView seekBarStartTime;
    private TextView txtTime;
    private TextView txtStart;
    private LinearLayout linearEndTime;

    // Reminders vars
    private Routine routineGeneral;
    /**
     * Count shown in the UI and kept in step with the routine; the count listener reads its old
     * value to see when the user goes from one reminder to several.
     */
    private int remindersNumber = 0;

    /**
     * Chosen by loadDarkMode and used by showRemindersHelpDialog, so the dialog matches the
     * current theme.
     */
    private int dialogStyleSmall = R.style.DialogStyleSmallLight;

    private void bindUi() {
        linearOnboardingReminders = findViewById(R.id.linearOnboardingReminders);
        imgWave = findViewById(R.id.imgWave);
        imgBgReminder = findViewById(R.id.imgBgReminder);
        linearConfigTest = findViewById(R.id.linearConfigTest);
        txtRepeatRatioTest = findViewById(R.id.txtRepeatRatioTest);
        tbPushStartTimeTest = findViewById(R.id.tbPushStartTimeTest);
        tbPushEndTimeTest = findViewById(R.id.tbPushEndTimeTest);
        btnContinueTest = findViewById(R.id.btnContinueTest);
        seekBarNumber = findViewById(R.id.seekBarNumber);
        seekBarTime = findViewById(R.id.seekBarTime);
        linearHowManyTest = findViewById(R.id.linearHowManyTest);
        linearTimeTest = findViewById(R.id.linearTimeTest);
        seekBarStartTime = findViewById(R.id.seekBarStartTime);
        linearEndTime = findViewById(R.id.linearEndTime);
        txtStart = findViewById(R.id.txtStart);
        txtTime = findViewById(R.id.txtTime);
    }

    /**
     * Replaces this screen with the widget step; finish() removes it from the back stack.
     */
    private void continueOnBoardingWidget() {
        Intent intent = new Intent(this, OnBoardingWidgetActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_enter_right_left, R.anim.slide_exit_right_left);
        finish();
    }

    private void loadDarkMode() {
        if (SettingsManager.isDarkMode()) {
            dialogStyleSmall = R.style.DialogStyleSmallDark;
            linearHowManyTest.setBackgroundResource(R.drawable.bg_rounded_dm_padding);
            linearTimeTest.setBackgroundResource(R.drawable.bg_rounded_dm_padding);
            seekBarTime.setFillColor(ContextCompat.getColor(OnBoardingRemindersTestActivity.this, R.color.white));
            seekBarTime.setCircleFillColor(ContextCompat.getColor(OnBoardingRemindersTestActivity.this, R.color.white));
            seekBarNumber.setCircleFillColor(ContextCompat.getColor(OnBoardingRemindersTestActivity.this, R.color.white));
            seekBarTime.setBaseColor(ContextCompat.getColor(OnBoardingRemindersTestActivity.this, R.color.grey_light_transparent));
            seekBarNumber.setFillColor(ContextCompat.getColor(OnBoardingRemindersTestActivity.this, R.color.transparent));
            seekBarNumber.setBaseColor(ContextCompat.getColor(OnBoardingRemindersTestActivity.this, R.color.grey_light_transparent));
            linearOnboardingReminders.setBackgroundColor(ContextCompat.getColor(this, R.color.black));
            imgWave.setImageResource(R.drawable.img_blackwave);
        } else {
            dialogStyleSmall = R.style.DialogStyleSmallLight;
            linearOnboardingReminders.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
            imgWave.setImageResource(R.drawable.img_whitewave);
        }
    }

    /**
     * The reminder background image fills its parent with a center crop, the wave image is hidden,
     * and Spanish uses its own background picture.
     */
    private void loadUiApp() {
        imgBgReminder.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imgBgReminder.setScaleType(ImageView.ScaleType.CENTER_CROP);

        imgWave.setVisibility(View.GONE);

        if (SettingsManager.getLanguage().equalsIgnoreCase("es")) {
            imgBgReminder.setImageResource(R.drawable.img_reminder_es);
        }

    }

    /**
     * Takes index 0, so it needs RoutinesManager to return at least one routine; onCreate calls
     * createDefaultRoutines first for that reason.
     */
    private void loadValues() {
        ArrayList<Routine> routines = RoutinesManager.getRoutines();
        routineGeneral = routines.get(0);

        remindersNumber = routineGeneral.getNumber();
        txtRepeatRatioTest.setText(remindersNumber + "X");

        // An empty start or end time gets a default (09:00 or 22:00) that is saved at once, so the
        // slot maths below always has an "HH:MM" string to parse.
        if (routineGeneral.getStartDate().isEmpty()) {
            routineGeneral.setStartDate("09:00");
            tbPushStartTimeTest.setText(routineGeneral.getStartDate());
            RoutinesManager.updateRoutine(routineGeneral, true);
        } else {
            tbPushStartTimeTest.setText(routineGeneral.getStartDate());
        }

        if (routineGeneral.getEndDate().isEmpty()){
            routineGeneral.setEndDate("22:00");
            tbPushEndTimeTest.setText(routineGeneral.getEndDate());
            RoutinesManager.updateRoutine(routineGeneral, true);
        } else {
            tbPushEndTimeTest.setText(routineGeneral.getEndDate());
        }

        // Turns "HH:MM" into a quarter-hour slot: hours × 4 plus minutes / 15, with integer
        // division. For example, "09:00" gives 36, "22:00" gives 88 and "09:40" gives 36 + 2 = 38,
        // so minutes below a full quarter are dropped.
        int startTimeValue = Integer.parseInt(routineGeneral.getStartDate().split(":")[0]) * 4 + (Integer.parseInt(routineGeneral.getStartDate().split(":")[1]) / 15);
        seekBarTime.setCurrentMinValue(startTimeValue);
        // The single start-time bar uses the same slot scale as the range bar, so one value sets
        // both.
        seekBarStartTime.setCurrentValue(startTimeValue);

        int endTimeValue = Integer.parseInt(routineGeneral.getEndDate().split(":")[0]) * 4 + (Integer.parseInt(routineGeneral.getEndDate().split(":")[1]) / 15);
        seekBarTime.setCurrentMaxValue(endTimeValue);

        seekBarNumber.setCurrentValue(remindersNumber);

        updateUiReminders();
    }

    /**
     * The count is logged as 0 when the routine is inactive. The time is logged as "start - end",
     * for example "09:00 - 22:00", or "09:00 - " when one-reminder mode has cleared the end time.
     */
    private void registerRemindersMixPanel() {
        ArrayList<String> paramsKeys = new ArrayList<>();
        ArrayList<String> paramsValues = new ArrayList<>();

        paramsKeys.add("Count");
        if (routineGeneral.isActive()) {
            paramsValues.add(Integer.toString(routineGeneral.getNumber()));
        } else {
            paramsValues.add(Integer.toString(0));
        }

        paramsKeys.add("Time");
        paramsValues.add(routineGeneral.getStartDate() + " - " + routineGeneral.getEndDate());
        MixpanelManager.registerActionMixPanelParams("Onboarding - Reminder Saved", paramsKeys, paramsValues);
    }

    private void setListeners() {
        seekBarNumber.setOnRangeSeekBarViewChangeListener(new OnRangeSeekBarChangeListener() {
            @Override
            public void onProgressChanged(RangeSeekBarView rangeSeekBarView, int progress, boolean isRTL) {
                // One-reminder mode clears the routine's end date but leaves the end label
                // unchanged. When the count goes from 1 to 3, for example, the "22:00" still shown
                // in the label is copied back into the routine.
                if (remindersNumber <= 1 && progress >= 2) {
                    routineGeneral.setEndDate(tbPushEndTimeTest.getText().toString());
                } else if (progress == 0) {
                    routineGeneral.setActive(false);
                    routineGeneral.setNumber(10);
                    routineGeneral.setEndDate("22:00");
                    RemindersUtils.cancelAlarms(OnBoardingRemindersTestActivity.this);
                }

                // The count and active flag set here are final only after updateUiReminders runs,
                // which sets active to false again when the count is 0.
                remindersNumber = progress;

                routineGeneral.setNumber(remindersNumber);
                txtRepeatRatioTest.setText(remindersNumber + "X");
                routineGeneral.setActive(true);

                updateUiReminders();

                RoutinesManager.updateRoutine(routineGeneral, true);
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBarView rangeSeekBarView, int progress) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBarView rangeSeekBarView, int progress) {

            }
        });

        seekBarTime.setOnRangeSeekBarViewChangeListener(new OnDoubleValueSeekBarChangeListener(){
            @Override
            public void onValueChanged(DoubleValueSeekBarView valueBarView, int startValue, int endValue, boolean isRTL) {

                // Only callbacks with isRTL set to true change the times; any other callback is
                // ignored.
                if (isRTL) {
                    // A slot becomes minutes by multiplying by 15, for example slot 88 → 1320
                    // minutes; RoutinesManager.minutesToDate then turns the minutes into the time
                    // string used for the labels and the routine.
                    String newEndTime = RoutinesManager.minutesToDate(endValue * 15);
                    String newStartTime = RoutinesManager.minutesToDate(startValue * 15);

                    tbPushStartTimeTest.setText(newStartTime);
                    tbPushEndTimeTest.setText(newEndTime);

                    routineGeneral.setStartDate(newStartTime);
                    routineGeneral.setEndDate(newEndTime);

                    RoutinesManager.updateRoutine(routineGeneral, true);

                    // Keeps the single start bar in step with the range bar so both show the same
                    // start when the layout switches modes.
                    seekBarStartTime.setCurrentValue(startValue);
                }
            }

            @Override
            public void onStartTrackingTouch(DoubleValueSeekBarView valueBarView, int startValue, int endValue) {

            }

            @Override
            public void onStopTrackingTouch(DoubleValueSeekBarView valueBarView, int startValue, int endValue) {

            }
        });

        seekBarStartTime.setOnRangeSeekBarViewChangeListener(new OnRangeSeekBarChangeListener() {
            @Override
            public void onProgressChanged(RangeSeekBarView rangeSeekBarView, int progress, boolean isRTL) {
                if (isRTL) {
                    String newStartTime = RoutinesManager.minutesToDate(progress * 15);
                    tbPushStartTimeTest.setText(newStartTime);

                    routineGeneral.setStartDate(newStartTime);
                    RoutinesManager.updateRoutine(routineGeneral, true);

                    // Mirrors the single start bar back onto the range bar's lower thumb.
                    seekBarTime.setCurrentMinValue(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBarView rangeSeekBarView, int progress) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBarView rangeSeekBarView, int progress) {

            }
        });

        btnContinueTest.setOnClickListener(v -> {
            // A start equal to the end is refused with a toast. In one-reminder mode the end is
            // "", so this check passes for any non-empty start.
            if (routineGeneral.getStartDate().equals(routineGeneral.getEndDate())) {
                Toast.makeText(getApplicationContext(), getString(R.string.startValidMsg), Toast.LENGTH_SHORT).show();
            } else {
                registerRemindersMixPanel();
                if (routineGeneral.isActive()) {
                    RemindersUtils.setAlarmOnTime(getApplicationContext());

                    // On Huawei devices the help dialog is shown once, before continuing; on all
                    // other devices, or once the dialog has been shown, the flow goes straight on.
                    if ("huawei".equalsIgnoreCase(Build.MANUFACTURER) && !RemindersManager.isRemindersHelpShowed()) {
                        showRemindersHelpDialog();
                    } else {
                        continueOnBoardingWidget();
                    }
                } else {
                    continueOnBoardingWidget();
                }
            }
        });
    }

    /**
     * The "shown" flag is saved before the dialog appears, so it will not appear again even if the
     * user leaves it. The settings button opens this app's system details page and stays on this
     * screen; only the cancel button moves on.
     */
    private void showRemindersHelpDialog() {
        RemindersManager.setRemindersHelpShowed(true);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, dialogStyleSmall);
        builder.setMessage(getString(R.string.notifications_help_message))
                .setPositiveButton(R.string.notifications_help_settings, (dialog, id) -> {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                })
                .setNegativeButton(R.string.notifications_help_cancel, (dialog, id) -> continueOnBoardingWidget()).show();
    }

    /**
     * Picks one of three layouts from remindersNumber (0, 1, or 2 and more), fades views over 250
     * ms and then saves the routine with its new active flag. With one reminder the end date is
     * cleared, because only the start time applies.
     */
    private void updateUiReminders() {
        if (remindersNumber == 0) {
            routineGeneral.setActive(false);
            linearTimeTest.animate().setDuration(250).setStartDelay(0).alpha(0);
        } else if (remindersNumber == 1) {
            routineGeneral.setActive(true);
            routineGeneral.setEndDate("");
            linearTimeTest.animate().setDuration(250).setStartDelay(0).alpha(1);
            seekBarTime.animate().setDuration(250).setStartDelay(0).alpha(0);
            linearEndTime.animate().setDuration(250).setStartDelay(0).alpha(0);
            txtStart.animate().setDuration(250).setStartDelay(0).alpha(0);
            txtTime.animate().setDuration(250).setStartDelay(0).alpha(1);
            seekBarStartTime.animate().setDuration(250).setStartDelay(0).alpha(1);

            final Handler handler = new Handler(Looper.getMainLooper());
            // The start bar's visibility changes on the main looper after 250 ms, when the fade
            // has finished, so it does not jump in or vanish during the animation.
            handler.postDelayed(this::showStartTimeView, 250);
        } else {
            routineGeneral.setActive(true);
            linearTimeTest.animate().setDuration(250).setStartDelay(0).alpha(1);
            seekBarTime.animate().setDuration(250).setStartDelay(0).alpha(1);
            linearEndTime.animate().setDuration(250).setStartDelay(0).alpha(1);
            seekBarStartTime.animate().setDuration(250).setStartDelay(0).alpha(0);
            txtStart.animate().setDuration(250).setStartDelay(0).alpha(1);
            txtTime.animate().setDuration(250).setStartDelay(0).alpha(0);

            final Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(this::hideStartTimeView, 250);
        }

        RoutinesManager.updateRoutine(routineGeneral, routineGeneral.isActive());
    }

    public void showStartTimeView() {
        seekBarStartTime.setVisibility(View.VISIBLE);
    }

    public void hideStartTimeView() {
        seekBarStartTime.setVisibility(View.GONE);
    }

    /**
     * Closes onboarding at this step without opening the widget screen.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding_reminders_test);

        // System bars are hidden here and again on each user interaction, because user input can
        // bring them back.
        setFullScreen();
        hideSystemUI();

        MixpanelManager.registerAction("Onboarding - Reminders", null, null);

        bindUi();
        // The count and time listeners read routineGeneral, which is set only by loadValues
        // further down.
        setListeners();
        RoutinesManager.createDefaultRoutines();
        loadValues();
        loadDarkMode();
        loadUiApp();

        // The sections fade in one after another, at 800, 1500, 1800 and 2100 ms.
        linearConfigTest.animate().setDuration(800).setStartDelay(800).alpha(1);
        linearHowManyTest.animate().setDuration(300).setStartDelay(1500).alpha(1);
        linearTimeTest.animate().setDuration(300).setStartDelay(1800).alpha(1);
        btnContinueTest.animate().setDuration(300).setStartDelay(2100).alpha(1);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        hideSystemUI();
    }
}
