/*
 * Gives typed access to the views of the onboarding_reminders layout, whose root must be a
 * LinearLayout. Either inflate overload creates the tree from R.layout.onboarding_reminders and
 * passes it to bind. bind looks up sixteen ids under that root in a fixed order and either builds
 * the holder or throws. The instance holds no state beyond the views it was built with, and no
 * field changes after construction.
 */
package yd;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.velmerel.facts.R;

/**
 * Holds the views of onboarding_reminders. The fields are non-null because bind builds the
 * instance only when every lookup finds its view.
 */
public final class OnboardingRemindersBinding implements ViewBinding {
  /**
   * Exposed only through getRoot. It is the same object that bind received, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnContinue;

  @NonNull
  public final AppCompatButton btnNextSound;

  @NonNull
  public final AppCompatButton btnPreviousSound;

  @NonNull
  public final ImageView imgBackground;

  @NonNull
  public final RelativeLayout relativeHowMany;

  @NonNull
  public final RelativeLayout relativeSound;

  @NonNull
  public final RelativeLayout relativeTimeEnd;

  @NonNull
  public final RelativeLayout relativeTimeStart;

  @NonNull
  public final SeekBar seekBarReminders;

  @NonNull
  public final AppCompatTextView txtRemindersCount;

  @NonNull
  public final AppCompatTextView txtSoundName;

  @NonNull
  public final AppCompatTextView txtTimeEnd;

  @NonNull
  public final AppCompatTextView txtTimeLabel;

  @NonNull
  public final AppCompatTextView txtTimeStart;

  @NonNull
  public final AppCompatTextView txtTitle;

  @NonNull
  public final View viewDivider;

  /**
   * Private, so the only way to get an instance is bind, directly or through inflate. Arguments
   * are stored without checks, so the non-null guarantee rests entirely on bind's lookups.
   */
  private OnboardingRemindersBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnContinue, @NonNull AppCompatButton btnNextSound,
      @NonNull AppCompatButton btnPreviousSound, @NonNull ImageView imgBackground,
      @NonNull RelativeLayout relativeHowMany, @NonNull RelativeLayout relativeSound,
      @NonNull RelativeLayout relativeTimeEnd, @NonNull RelativeLayout relativeTimeStart,
      @NonNull SeekBar seekBarReminders, @NonNull AppCompatTextView txtRemindersCount,
      @NonNull AppCompatTextView txtSoundName, @NonNull AppCompatTextView txtTimeEnd,
      @NonNull AppCompatTextView txtTimeLabel, @NonNull AppCompatTextView txtTimeStart,
      @NonNull AppCompatTextView txtTitle, @NonNull View viewDivider) {
    this.rootView = rootView;
    this.btnContinue = btnContinue;
    this.btnNextSound = btnNextSound;
    this.btnPreviousSound = btnPreviousSound;
    this.imgBackground = imgBackground;
    this.relativeHowMany = relativeHowMany;
    this.relativeSound = relativeSound;
    this.relativeTimeEnd = relativeTimeEnd;
    this.relativeTimeStart = relativeTimeStart;
    this.seekBarReminders = seekBarReminders;
    this.txtRemindersCount = txtRemindersCount;
    this.txtSoundName = txtSoundName;
    this.txtTimeEnd = txtTimeEnd;
    this.txtTimeLabel = txtTimeLabel;
    this.txtTimeStart = txtTimeStart;
    this.txtTitle = txtTitle;
    this.viewDivider = viewDivider;
  }

  /**
   * Narrows the ViewBinding return type to LinearLayout, so callers can use LinearLayout methods
   * on the root without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent, the inflater has no parent to build layout params from, so the root's own
   * layout_ attributes do not take effect until it is added somewhere.
   */
  @NonNull
  public static OnboardingRemindersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OnboardingRemindersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; attaching is done by hand below, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.onboarding_reminders, parent, false);
    // The view is added before bind runs, so if a lookup fails the inflated tree stays in the
    // parent even though the exception leaves the caller with no holder.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * findViewById searches rootView itself and all its descendants. Each assignment to a typed
   * local casts the found view, so a view with the right id but another class throws
   * ClassCastException instead of being treated as missing.
   */
  @NonNull
  public static OnboardingRemindersBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, with its id kept for the error message.
    int id;
    missingId: {
      // The lookup order decides which id is reported. For example, if both btnContinue and
      // txtTitle are absent, only btnContinue is named, because the block is left at the first
      // failure.
      id = R.id.btnContinue;
      AppCompatButton btnContinue = rootView.findViewById(id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.btnNextSound;
      AppCompatButton btnNextSound = rootView.findViewById(id);
      if (btnNextSound == null) {
        break missingId;
      }

      id = R.id.btnPreviousSound;
      AppCompatButton btnPreviousSound = rootView.findViewById(id);
      if (btnPreviousSound == null) {
        break missingId;
      }

      id = R.id.imgBackground;
      ImageView imgBackground = rootView.findViewById(id);
      if (imgBackground == null) {
        break missingId;
      }

      id = R.id.relativeHowMany;
      RelativeLayout relativeHowMany = rootView.findViewById(id);
      if (relativeHowMany == null) {
        break missingId;
      }

      id = R.id.relativeSound;
      RelativeLayout relativeSound = rootView.findViewById(id);
      if (relativeSound == null) {
        break missingId;
      }

      id = R.id.relativeTimeEnd;
      RelativeLayout relativeTimeEnd = rootView.findViewById(id);
      if (relativeTimeEnd == null) {
        break missingId;
      }

      id = R.id.relativeTimeStart;
      RelativeLayout relativeTimeStart = rootView.findViewById(id);
      if (relativeTimeStart == null) {
        break missingId;
      }

      id = R.id.seekBarReminders;
      SeekBar seekBarReminders = rootView.findViewById(id);
      if (seekBarReminders == null) {
        break missingId;
      }

      id = R.id.txtRemindersCount;
      AppCompatTextView txtRemindersCount = rootView.findViewById(id);
      if (txtRemindersCount == null) {
        break missingId;
      }

      id = R.id.txtSoundName;
      AppCompatTextView txtSoundName = rootView.findViewById(id);
      if (txtSoundName == null) {
        break missingId;
      }

      id = R.id.txtTimeEnd;
      AppCompatTextView txtTimeEnd = rootView.findViewById(id);
      if (txtTimeEnd == null) {
        break missingId;
      }

      id = R.id.txtTimeLabel;
      AppCompatTextView txtTimeLabel = rootView.findViewById(id);
      if (txtTimeLabel == null) {
        break missingId;
      }

      id = R.id.txtTimeStart;
      AppCompatTextView txtTimeStart = rootView.findViewById(id);
      if (txtTimeStart == null) {
        break missingId;
      }

      id = R.id.txtTitle;
      AppCompatTextView txtTitle = rootView.findViewById(id);
      if (txtTitle == null) {
        break missingId;
      }

      // Declared as plain View, so any view class carrying this id passes.
      id = R.id.viewDivider;
      View viewDivider = rootView.findViewById(id);
      if (viewDivider == null) {
        break missingId;
      }

      // The LinearLayout cast runs only after every lookup has succeeded. A root of another class
      // therefore fails here with ClassCastException, not with the missing-view error.
      return new OnboardingRemindersBinding((LinearLayout) rootView, btnContinue, btnNextSound,
          btnPreviousSound, imgBackground, relativeHowMany, relativeSound, relativeTimeEnd,
          relativeTimeStart, seekBarReminders, txtRemindersCount, txtSoundName, txtTimeEnd,
          txtTimeLabel, txtTimeStart, txtTitle, viewDivider);
    }
    // getResourceName gives the full package:type/entry form of the id that failed. An id unknown
    // to these resources would throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means callers never receive a holder with only some of its views bound.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
