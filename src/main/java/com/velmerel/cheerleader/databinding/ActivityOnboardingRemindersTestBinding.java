/*
 * Binds the views of the activity_onboarding_reminders_test layout, including three seek bar
 * widgets from an external library, to final fields. inflate creates the layout and delegates to
 * bind, and bind looks up every ID-backed view in a fixed order. It stops at the first one that is
 * absent and throws with its resource name. If all are found, the private constructor stores them,
 * so a built instance never holds a null field. The root doubles as the linearOnboardingReminders
 * field and must be a LinearLayout.
 */
package com.velmerel.cheerleader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.velmerel.cheerleader.R;
import com.mohammedalaa.seekbar.DoubleValueSeekBarView;
import com.mohammedalaa.seekbar.RangeSeekBarView;

public final class ActivityOnboardingRemindersTestBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnContinueTest;

  @NonNull
  public final ImageView imgBgOnboarding;

  @NonNull
  public final ImageView imgBgReminder;

  @NonNull
  public final ImageView imgWave;

  @NonNull
  public final RelativeLayout linearConfigTest;

  @NonNull
  public final LinearLayout linearEndTime;

  @NonNull
  public final LinearLayout linearHowManyTest;

  /**
   * Filled from the root view itself rather than by an ID lookup, so it carries no separate ID
   * check.
   */
  @NonNull
  public final LinearLayout linearOnboardingReminders;

  @NonNull
  public final RelativeLayout linearTimeTest;

  @NonNull
  public final RelativeLayout relativeRemindersTest;

  /**
   * Typed by the external seek bar library; bind only confirms that a view of this class exists
   * under the ID and configures nothing on it.
   */
  @NonNull
  public final RangeSeekBarView seekBarNumber;

  @NonNull
  public final RangeSeekBarView seekBarStartTime;

  /**
   * A different seek bar class from the two above, so the layout must declare exactly this class
   * under seekBarTime or the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final DoubleValueSeekBarView seekBarTime;

  @NonNull
  public final AppCompatTextView tbPushEndTimeTest;

  @NonNull
  public final AppCompatTextView tbPushStartTimeTest;

  @NonNull
  public final AppCompatTextView txtRepeatRatioTest;

  @NonNull
  public final AppCompatTextView txtStart;

  @NonNull
  public final AppCompatTextView txtTime;

  /**
   * Private, so the only way to obtain an instance is bind, which passes in views it has already
   * confirmed are present.
   */
  private ActivityOnboardingRemindersTestBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnContinueTest, @NonNull ImageView imgBgOnboarding,
      @NonNull ImageView imgBgReminder, @NonNull ImageView imgWave,
      @NonNull RelativeLayout linearConfigTest, @NonNull LinearLayout linearEndTime,
      @NonNull LinearLayout linearHowManyTest, @NonNull LinearLayout linearOnboardingReminders,
      @NonNull RelativeLayout linearTimeTest, @NonNull RelativeLayout relativeRemindersTest,
      @NonNull RangeSeekBarView seekBarNumber, @NonNull RangeSeekBarView seekBarStartTime,
      @NonNull DoubleValueSeekBarView seekBarTime, @NonNull AppCompatTextView tbPushEndTimeTest,
      @NonNull AppCompatTextView tbPushStartTimeTest, @NonNull AppCompatTextView txtRepeatRatioTest,
      @NonNull AppCompatTextView txtStart, @NonNull AppCompatTextView txtTime) {
    this.rootView = rootView;
    this.btnContinueTest = btnContinueTest;
    this.imgBgOnboarding = imgBgOnboarding;
    this.imgBgReminder = imgBgReminder;
    this.imgWave = imgWave;
    this.linearConfigTest = linearConfigTest;
    this.linearEndTime = linearEndTime;
    this.linearHowManyTest = linearHowManyTest;
    this.linearOnboardingReminders = linearOnboardingReminders;
    this.linearTimeTest = linearTimeTest;
    this.relativeRemindersTest = relativeRemindersTest;
    this.seekBarNumber = seekBarNumber;
    this.seekBarStartTime = seekBarStartTime;
    this.seekBarTime = seekBarTime;
    this.tbPushEndTimeTest = tbPushEndTimeTest;
    this.tbPushStartTimeTest = tbPushStartTimeTest;
    this.txtRepeatRatioTest = txtRepeatRatioTest;
    this.txtStart = txtStart;
    this.txtTime = txtTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOnboardingRemindersTestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOnboardingRemindersTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the layout's own root; with true, inflate would
    // return the parent and bind would search and cast the parent instead.
    View root = inflater.inflate(R.layout.activity_onboarding_reminders_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOnboardingRemindersTestBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first one missing breaks out and its ID is reported.
    int id;
    // A break from any failed check leaves id set to the ID that was just tried, so the message
    // below names the first absent view in lookup order, for example btnContinueTest before
    // txtTime.
    missingId: {
      id = R.id.btnContinueTest;
      // The generic findViewById casts to the declared type on assignment, so a mismatched widget
      // class fails here with ClassCastException instead of reaching the null check.
      AppCompatButton btnContinueTest = rootView.findViewById(id);
      if (btnContinueTest == null) {
        break missingId;
      }

      id = R.id.imgBgOnboarding;
      ImageView imgBgOnboarding = rootView.findViewById(id);
      if (imgBgOnboarding == null) {
        break missingId;
      }

      id = R.id.imgBgReminder;
      ImageView imgBgReminder = rootView.findViewById(id);
      if (imgBgReminder == null) {
        break missingId;
      }

      id = R.id.imgWave;
      ImageView imgWave = rootView.findViewById(id);
      if (imgWave == null) {
        break missingId;
      }

      id = R.id.linearConfigTest;
      RelativeLayout linearConfigTest = rootView.findViewById(id);
      if (linearConfigTest == null) {
        break missingId;
      }

      id = R.id.linearEndTime;
      LinearLayout linearEndTime = rootView.findViewById(id);
      if (linearEndTime == null) {
        break missingId;
      }

      id = R.id.linearHowManyTest;
      LinearLayout linearHowManyTest = rootView.findViewById(id);
      if (linearHowManyTest == null) {
        break missingId;
      }

      // Uses the root directly instead of a lookup; a non-LinearLayout root throws
      // ClassCastException here.
      LinearLayout linearOnboardingReminders = (LinearLayout) rootView;

      id = R.id.linearTimeTest;
      RelativeLayout linearTimeTest = rootView.findViewById(id);
      if (linearTimeTest == null) {
        break missingId;
      }

      id = R.id.relativeRemindersTest;
      RelativeLayout relativeRemindersTest = rootView.findViewById(id);
      if (relativeRemindersTest == null) {
        break missingId;
      }

      id = R.id.seekBarNumber;
      RangeSeekBarView seekBarNumber = rootView.findViewById(id);
      if (seekBarNumber == null) {
        break missingId;
      }

      id = R.id.seekBarStartTime;
      RangeSeekBarView seekBarStartTime = rootView.findViewById(id);
      if (seekBarStartTime == null) {
        break missingId;
      }

      id = R.id.seekBarTime;
      DoubleValueSeekBarView seekBarTime = rootView.findViewById(id);
      if (seekBarTime == null) {
        break missingId;
      }

      id = R.id.tbPushEndTimeTest;
      AppCompatTextView tbPushEndTimeTest = rootView.findViewById(id);
      if (tbPushEndTimeTest == null) {
        break missingId;
      }

      id = R.id.tbPushStartTimeTest;
      AppCompatTextView tbPushStartTimeTest = rootView.findViewById(id);
      if (tbPushStartTimeTest == null) {
        break missingId;
      }

      id = R.id.txtRepeatRatioTest;
      AppCompatTextView txtRepeatRatioTest = rootView.findViewById(id);
      if (txtRepeatRatioTest == null) {
        break missingId;
      }

      id = R.id.txtStart;
      AppCompatTextView txtStart = rootView.findViewById(id);
      if (txtStart == null) {
        break missingId;
      }

      id = R.id.txtTime;
      AppCompatTextView txtTime = rootView.findViewById(id);
      if (txtTime == null) {
        break missingId;
      }

      // Runs only when every lookup found its view, which is what lets every field be marked
      // NonNull.
      return new ActivityOnboardingRemindersTestBinding((LinearLayout) rootView, btnContinueTest,
          imgBgOnboarding, imgBgReminder, imgWave, linearConfigTest, linearEndTime,
          linearHowManyTest, linearOnboardingReminders, linearTimeTest, relativeRemindersTest,
          seekBarNumber, seekBarStartTime, seekBarTime, tbPushEndTimeTest, tbPushStartTimeTest,
          txtRepeatRatioTest, txtStart, txtTime);
    }
    // Converts the failed numeric ID into its package:type/entry name so the exception text shows
    // which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning a partial binding, so callers never see an instance with unset
    // fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
