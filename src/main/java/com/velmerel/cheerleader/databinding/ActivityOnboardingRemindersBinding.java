/*
 * Binds the views of the activity_onboarding_reminders layout to final fields so callers reach
 * them without repeated lookups. Either inflate overload builds the layout and passes its root to
 * bind. bind can also be called on a view inflated elsewhere; it resolves each ID-backed view and
 * hands them, with the root, to the private constructor. An instance exists only if every lookup
 * succeeded, so each public field is non-null once built. The root must be a LinearLayout, and the
 * linearOnboardingReminders field refers to that same root object rather than to a separate child.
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

public final class ActivityOnboardingRemindersBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnContinue;

  @NonNull
  public final ImageView imgBgOnboarding;

  @NonNull
  public final ImageView imgBgReminder;

  @NonNull
  public final ImageView imgMinus;

  @NonNull
  public final ImageView imgMinusEnd;

  @NonNull
  public final ImageView imgMinusStart;

  @NonNull
  public final ImageView imgPlus;

  @NonNull
  public final ImageView imgPlusEnd;

  @NonNull
  public final ImageView imgPlusStart;

  @NonNull
  public final ImageView imgWave;

  /**
   * Declared as RelativeLayout, and bind assigns the lookup result straight to this type, so the
   * layout must declare a RelativeLayout under this ID.
   */
  @NonNull
  public final RelativeLayout linearConfig;

  /**
   * Never looked up by ID: bind fills it with the root view itself, so this field and getRoot()
   * return one object.
   */
  @NonNull
  public final LinearLayout linearOnboardingReminders;

  @NonNull
  public final RelativeLayout relativeEnd;

  @NonNull
  public final RelativeLayout relativeHowMany;

  @NonNull
  public final RelativeLayout relativeReminders;

  @NonNull
  public final RelativeLayout relativeStart;

  @NonNull
  public final AppCompatTextView tbPushEndTime;

  @NonNull
  public final AppCompatTextView tbPushStartTime;

  @NonNull
  public final AppCompatTextView txtRepeatRatio;

  @NonNull
  public final AppCompatTextView txtStartAt;

  /**
   * Private so that instances come only from bind, which has already checked every argument; the
   * constructor just stores references and validates nothing.
   */
  private ActivityOnboardingRemindersBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnContinue, @NonNull ImageView imgBgOnboarding,
      @NonNull ImageView imgBgReminder, @NonNull ImageView imgMinus,
      @NonNull ImageView imgMinusEnd, @NonNull ImageView imgMinusStart, @NonNull ImageView imgPlus,
      @NonNull ImageView imgPlusEnd, @NonNull ImageView imgPlusStart, @NonNull ImageView imgWave,
      @NonNull RelativeLayout linearConfig, @NonNull LinearLayout linearOnboardingReminders,
      @NonNull RelativeLayout relativeEnd, @NonNull RelativeLayout relativeHowMany,
      @NonNull RelativeLayout relativeReminders, @NonNull RelativeLayout relativeStart,
      @NonNull AppCompatTextView tbPushEndTime, @NonNull AppCompatTextView tbPushStartTime,
      @NonNull AppCompatTextView txtRepeatRatio, @NonNull AppCompatTextView txtStartAt) {
    this.rootView = rootView;
    this.btnContinue = btnContinue;
    this.imgBgOnboarding = imgBgOnboarding;
    this.imgBgReminder = imgBgReminder;
    this.imgMinus = imgMinus;
    this.imgMinusEnd = imgMinusEnd;
    this.imgMinusStart = imgMinusStart;
    this.imgPlus = imgPlus;
    this.imgPlusEnd = imgPlusEnd;
    this.imgPlusStart = imgPlusStart;
    this.imgWave = imgWave;
    this.linearConfig = linearConfig;
    this.linearOnboardingReminders = linearOnboardingReminders;
    this.relativeEnd = relativeEnd;
    this.relativeHowMany = relativeHowMany;
    this.relativeReminders = relativeReminders;
    this.relativeStart = relativeStart;
    this.tbPushEndTime = tbPushEndTime;
    this.tbPushStartTime = tbPushStartTime;
    this.txtRepeatRatio = txtRepeatRatio;
    this.txtStartAt = txtStartAt;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOnboardingRemindersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOnboardingRemindersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching, so inflate returns the new root and the parent
    // only supplies layout params. With true it would return the parent, and bind would then cast
    // and search the wrong view.
    View root = inflater.inflate(R.layout.activity_onboarding_reminders, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOnboardingRemindersBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first one missing breaks out and its ID is reported.
    int id;
    // Any failed lookup jumps past this labeled block to the error code below, with id still
    // holding the ID just tried. Lookups run in field order: if imgMinus and txtStartAt are both
    // absent, imgMinus is the one reported.
    missingId: {
      id = R.id.btnContinue;
      // findViewById searches rootView and all its descendants and is generic, so the result is
      // cast to the declared type here; a view of another class under this ID throws
      // ClassCastException rather than taking the null path.
      AppCompatButton btnContinue = rootView.findViewById(id);
      if (btnContinue == null) {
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

      id = R.id.imgMinus;
      ImageView imgMinus = rootView.findViewById(id);
      if (imgMinus == null) {
        break missingId;
      }

      id = R.id.imgMinusEnd;
      ImageView imgMinusEnd = rootView.findViewById(id);
      if (imgMinusEnd == null) {
        break missingId;
      }

      id = R.id.imgMinusStart;
      ImageView imgMinusStart = rootView.findViewById(id);
      if (imgMinusStart == null) {
        break missingId;
      }

      id = R.id.imgPlus;
      ImageView imgPlus = rootView.findViewById(id);
      if (imgPlus == null) {
        break missingId;
      }

      id = R.id.imgPlusEnd;
      ImageView imgPlusEnd = rootView.findViewById(id);
      if (imgPlusEnd == null) {
        break missingId;
      }

      id = R.id.imgPlusStart;
      ImageView imgPlusStart = rootView.findViewById(id);
      if (imgPlusStart == null) {
        break missingId;
      }

      id = R.id.imgWave;
      ImageView imgWave = rootView.findViewById(id);
      if (imgWave == null) {
        break missingId;
      }

      id = R.id.linearConfig;
      RelativeLayout linearConfig = rootView.findViewById(id);
      if (linearConfig == null) {
        break missingId;
      }

      // The root itself serves as this field, so no lookup or null check runs; a root that is not
      // a LinearLayout throws ClassCastException at this cast.
      LinearLayout linearOnboardingReminders = (LinearLayout) rootView;

      id = R.id.relativeEnd;
      RelativeLayout relativeEnd = rootView.findViewById(id);
      if (relativeEnd == null) {
        break missingId;
      }

      id = R.id.relativeHowMany;
      RelativeLayout relativeHowMany = rootView.findViewById(id);
      if (relativeHowMany == null) {
        break missingId;
      }

      id = com.velmerel.facts.R.id.relativeReminders;
      RelativeLayout relativeReminders = rootView.findViewById(id);
      if (relativeReminders == null) {
        break missingId;
      }

      id = R.id.relativeStart;
      RelativeLayout relativeStart = rootView.findViewById(id);
      if (relativeStart == null) {
        break missingId;
      }

      id = R.id.tbPushEndTime;
      AppCompatTextView tbPushEndTime = rootView.findViewById(id);
      if (tbPushEndTime == null) {
        break missingId;
      }

      id = R.id.tbPushStartTime;
      AppCompatTextView tbPushStartTime = rootView.findViewById(id);
      if (tbPushStartTime == null) {
        break missingId;
      }

      id = R.id.txtRepeatRatio;
      AppCompatTextView txtRepeatRatio = rootView.findViewById(id);
      if (txtRepeatRatio == null) {
        break missingId;
      }

      id = R.id.txtStartAt;
      AppCompatTextView txtStartAt = rootView.findViewById(id);
      if (txtStartAt == null) {
        break missingId;
      }

      // Reached only after every lookup returned a view, so no null is ever passed to the
      // constructor.
      return new ActivityOnboardingRemindersBinding((LinearLayout) rootView, btnContinue,
          imgBgOnboarding, imgBgReminder, imgMinus, imgMinusEnd, imgMinusStart, imgPlus, imgPlusEnd,
          imgPlusStart, imgWave, linearConfig, linearOnboardingReminders, relativeEnd,
          relativeHowMany, relativeReminders, relativeStart, tbPushEndTime, tbPushStartTime,
          txtRepeatRatio, txtStartAt);
    }
    // Turns the numeric ID that failed into its package:type/entry resource name, giving a
    // readable message.
    String missingId = rootView.getResources().getResourceName(id);
    // A plain NullPointerException reports the missing view and reaches whoever called bind or
    // inflate; no partial binding is returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
