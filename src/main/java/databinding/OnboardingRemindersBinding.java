/*
 * Wraps the onboarding_reminders layout in an object holding its LinearLayout root and sixteen
 * child views: three buttons, a background image, four RelativeLayout rows, a seek bar, six text
 * views and a divider. inflate produces the view tree and passes it to bind. bind runs sixteen
 * lookups in a fixed order and throws a NullPointerException naming the first id it cannot find.
 * Nothing here reads or changes the views' state; the fields only spare callers repeated
 * findViewById searches.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.velmerel.facts.R;

/** Holds the views of onboarding_reminders; only bind creates it, after every view was found. */
public final class OnboardingRemindersBinding implements ViewBinding {
  /**
   * Private because getRoot exposes it with the LinearLayout type that the cast in bind
   * guarantees.
   */
  @NonNull
  private final android.widget.LinearLayout rootView;

  @NonNull
  public final androidx.appcompat.widget.AppCompatButton btnContinue;

  @NonNull
  public final androidx.appcompat.widget.AppCompatButton btnNextSound;

  @NonNull
  public final androidx.appcompat.widget.AppCompatButton btnPreviousSound;

  @NonNull
  public final android.widget.ImageView imgBackground;

  /**
   * The four RelativeLayout fields are held only as containers. The text views are found by
   * searching from the root, not from inside these rows, so bind does not depend on which row
   * holds which view.
   */
  @NonNull
  public final android.widget.RelativeLayout relativeHowMany;

  @NonNull
  public final android.widget.RelativeLayout relativeSound;

  @NonNull
  public final android.widget.RelativeLayout relativeTimeEnd;

  @NonNull
  public final android.widget.RelativeLayout relativeTimeStart;

  /**
   * The SeekBar is stored as found. Its range and progress come from the layout or from callers,
   * never from this class.
   */
  @NonNull
  public final android.widget.SeekBar seekBarReminders;

  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView txtRemindersCount;

  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView txtSoundName;

  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView txtTimeEnd;

  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView txtTimeLabel;

  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView txtTimeStart;

  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView txtTitle;

  /**
   * Typed as plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final android.view.View viewDivider;

  /**
   * Takes the sixteen views in the same alphabetical order bind finds them. Many parameters share
   * a type, so swapping two of the same type here would compile but bind the wrong view.
   */
  private OnboardingRemindersBinding(@NonNull android.widget.LinearLayout rootView, @NonNull androidx.appcompat.widget.AppCompatButton btnContinue, @NonNull androidx.appcompat.widget.AppCompatButton btnNextSound, @NonNull androidx.appcompat.widget.AppCompatButton btnPreviousSound, @NonNull android.widget.ImageView imgBackground, @NonNull android.widget.RelativeLayout relativeHowMany, @NonNull android.widget.RelativeLayout relativeSound, @NonNull android.widget.RelativeLayout relativeTimeEnd, @NonNull android.widget.RelativeLayout relativeTimeStart, @NonNull android.widget.SeekBar seekBarReminders, @NonNull androidx.appcompat.widget.AppCompatTextView txtRemindersCount, @NonNull androidx.appcompat.widget.AppCompatTextView txtSoundName, @NonNull androidx.appcompat.widget.AppCompatTextView txtTimeEnd, @NonNull androidx.appcompat.widget.AppCompatTextView txtTimeLabel, @NonNull androidx.appcompat.widget.AppCompatTextView txtTimeStart, @NonNull androidx.appcompat.widget.AppCompatTextView txtTitle, @NonNull android.view.View viewDivider) {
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

  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OnboardingRemindersBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root's layout_ attributes have no parent to build layout params
    // from, and the view stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OnboardingRemindersBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the same path works with or without a parent.
    // attachToParent true with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.onboarding_reminders, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Called on the inflated root, not on parent, so the lookups search only this layout's tree
    // and cannot pick up same-id views elsewhere in parent.
    return bind(root);
  }

  @NonNull
  public static OnboardingRemindersBinding bind(@NonNull View rootView) {
    // Sixteen checks run in this order, and the first failure ends bind. For example, a layout
    // missing both imgBackground and viewDivider reports only imgBackground, the fourth lookup,
    // and the last twelve lookups never run.
    androidx.appcompat.widget.AppCompatButton btnContinue = rootView.findViewById(R.id.btnContinue);
    if (btnContinue == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.btnContinue));
    }
    androidx.appcompat.widget.AppCompatButton btnNextSound = rootView.findViewById(R.id.btnNextSound);
    if (btnNextSound == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.btnNextSound));
    }
    androidx.appcompat.widget.AppCompatButton btnPreviousSound = rootView.findViewById(R.id.btnPreviousSound);
    if (btnPreviousSound == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.btnPreviousSound));
    }
    android.widget.ImageView imgBackground = rootView.findViewById(R.id.imgBackground);
    if (imgBackground == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.imgBackground));
    }
    android.widget.RelativeLayout relativeHowMany = rootView.findViewById(R.id.relativeHowMany);
    if (relativeHowMany == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.relativeHowMany));
    }
    android.widget.RelativeLayout relativeSound = rootView.findViewById(R.id.relativeSound);
    if (relativeSound == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.relativeSound));
    }
    android.widget.RelativeLayout relativeTimeEnd = rootView.findViewById(R.id.relativeTimeEnd);
    if (relativeTimeEnd == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.relativeTimeEnd));
    }
    android.widget.RelativeLayout relativeTimeStart = rootView.findViewById(R.id.relativeTimeStart);
    if (relativeTimeStart == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.relativeTimeStart));
    }
    // A view with the right id but a different type is not caught by the null check. Assigning the
    // found view to the typed local throws ClassCastException instead.
    android.widget.SeekBar seekBarReminders = rootView.findViewById(R.id.seekBarReminders);
    if (seekBarReminders == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.seekBarReminders));
    }
    androidx.appcompat.widget.AppCompatTextView txtRemindersCount = rootView.findViewById(R.id.txtRemindersCount);
    if (txtRemindersCount == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.txtRemindersCount));
    }
    androidx.appcompat.widget.AppCompatTextView txtSoundName = rootView.findViewById(R.id.txtSoundName);
    if (txtSoundName == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.txtSoundName));
    }
    androidx.appcompat.widget.AppCompatTextView txtTimeEnd = rootView.findViewById(R.id.txtTimeEnd);
    if (txtTimeEnd == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.txtTimeEnd));
    }
    androidx.appcompat.widget.AppCompatTextView txtTimeLabel = rootView.findViewById(R.id.txtTimeLabel);
    if (txtTimeLabel == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.txtTimeLabel));
    }
    androidx.appcompat.widget.AppCompatTextView txtTimeStart = rootView.findViewById(R.id.txtTimeStart);
    if (txtTimeStart == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.txtTimeStart));
    }
    androidx.appcompat.widget.AppCompatTextView txtTitle = rootView.findViewById(R.id.txtTitle);
    if (txtTitle == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.txtTitle));
    }
    // This is the last lookup, so reaching the constructor below means all sixteen views were
    // found.
    android.view.View viewDivider = rootView.findViewById(R.id.viewDivider);
    if (viewDivider == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.viewDivider));
    }
    // rootView is cast to LinearLayout only after every lookup succeeded. A wrong root type
    // therefore shows up as ClassCastException rather than as a missing-view message.
    return new OnboardingRemindersBinding((android.widget.LinearLayout) rootView, btnContinue, btnNextSound, btnPreviousSound, imgBackground, relativeHowMany, relativeSound, relativeTimeEnd, relativeTimeStart, seekBarReminders, txtRemindersCount, txtSoundName, txtTimeEnd, txtTimeLabel, txtTimeStart, txtTitle, viewDivider);
  }
}
