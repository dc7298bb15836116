/*
 * Wraps the activity_onboarding_mood_reason layout so callers reach its button, list and two text
 * views as typed fields instead of repeated lookups. Both inflate overloads end in bind, which
 * searches the root for the four views in a fixed order and builds the instance only when all are
 * found. bind can also be called directly on a view inflated elsewhere. An instance holds only
 * final view references, so nothing changes after construction.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.velmerel.facts.R;

/** Holds the views of activity_onboarding_mood_reason; only bind creates it, after every view was found. */
public final class ActivityOnboardingMoodReasonBinding implements ViewBinding {
  /**
   * Kept private and typed as LinearLayout; getRoot returns it with that narrower type, so callers
   * need no cast.
   */
  @NonNull
  private final android.widget.LinearLayout rootView;

  @NonNull
  public final androidx.appcompat.widget.AppCompatButton btnContinue;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView listMood;

  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView txtSubtitle;

  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView txtTitle;

  private ActivityOnboardingMoodReasonBinding(@NonNull android.widget.LinearLayout rootView, @NonNull androidx.appcompat.widget.AppCompatButton btnContinue, @NonNull androidx.recyclerview.widget.RecyclerView listMood, @NonNull androidx.appcompat.widget.AppCompatTextView txtSubtitle, @NonNull androidx.appcompat.widget.AppCompatTextView txtTitle) {
    this.rootView = rootView;
    this.btnContinue = btnContinue;
    this.listMood = listMood;
    this.txtSubtitle = txtSubtitle;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOnboardingMoodReasonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOnboardingMoodReasonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false stops the inflater from attaching, while a non-null parent still shapes the
    // root's layout params. The addView below attaches only on request, so a true flag with a null
    // parent fails there with NullPointerException.
    View root = inflater.inflate(R.layout.activity_onboarding_mood_reason, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOnboardingMoodReasonBinding bind(@NonNull View rootView) {
    // Lookups run in field order and stop at the first miss. If both listMood and txtTitle are
    // absent, the message names only listMood.
    androidx.appcompat.widget.AppCompatButton btnContinue = rootView.findViewById(R.id.btnContinue);
    if (btnContinue == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.btnContinue));
    }
    androidx.recyclerview.widget.RecyclerView listMood = rootView.findViewById(R.id.listMood);
    if (listMood == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.listMood));
    }
    androidx.appcompat.widget.AppCompatTextView txtSubtitle = rootView.findViewById(R.id.txtSubtitle);
    if (txtSubtitle == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.txtSubtitle));
    }
    androidx.appcompat.widget.AppCompatTextView txtTitle = rootView.findViewById(R.id.txtTitle);
    if (txtTitle == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.txtTitle));
    }
    // The cast assumes the layout's root is a LinearLayout. Any other root type throws
    // ClassCastException here, even after all four lookups succeed.
    return new ActivityOnboardingMoodReasonBinding((android.widget.LinearLayout) rootView, btnContinue, listMood, txtSubtitle, txtTitle);
  }
}
