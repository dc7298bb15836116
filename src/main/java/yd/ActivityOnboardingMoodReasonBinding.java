/*
 * Binds the activity_onboarding_mood_reason layout, caching its continue button, list, subtitle
 * and title as final fields. inflate always inflates without attaching, optionally adds the root
 * to parent itself, and then delegates to bind. bind checks the four children in declaration
 * order. It throws a NullPointerException naming the first missing id, or builds the binding
 * around the root cast to LinearLayout.
 */
package yd;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.velmerel.facts.R;

/**
 * Holds the views of activity_onboarding_mood_reason. The fields are non-null because bind builds the
 * instance only when every lookup finds its view.
 */
public final class ActivityOnboardingMoodReasonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnContinue;

  @NonNull
  public final RecyclerView listMood;

  @NonNull
  public final AppCompatTextView txtSubtitle;

  @NonNull
  public final AppCompatTextView txtTitle;

  /**
   * Only bind calls this, after confirming each view exists.
   */
  private ActivityOnboardingMoodReasonBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnContinue, @NonNull RecyclerView listMood,
      @NonNull AppCompatTextView txtSubtitle, @NonNull AppCompatTextView txtTitle) {
    this.rootView = rootView;
    this.btnContinue = btnContinue;
    this.listMood = listMood;
    this.txtSubtitle = txtSubtitle;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Gives back the root view held since bind, not a fresh lookup.
    return rootView;
  }

  @NonNull
  public static ActivityOnboardingMoodReasonBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to calling the three-argument overload with no parent and no attach; the root
    // then gets no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOnboardingMoodReasonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; attaching is done by hand below, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_onboarding_mood_reason, parent, false);
    if (attachToParent) {
      // The root is added before bind validates the children, so parent keeps it even if bind
      // throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOnboardingMoodReasonBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.btnContinue;
      AppCompatButton btnContinue = rootView.findViewById(id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.listMood;
      // rootView.findViewById also matches rootView itself. A listMood of the wrong class throws
      // ClassCastException here rather than reaching the error message below.
      RecyclerView listMood = rootView.findViewById(id);
      if (listMood == null) {
        break missingId;
      }

      id = R.id.txtSubtitle;
      AppCompatTextView txtSubtitle = rootView.findViewById(id);
      if (txtSubtitle == null) {
        break missingId;
      }

      id = R.id.txtTitle;
      AppCompatTextView txtTitle = rootView.findViewById(id);
      if (txtTitle == null) {
        break missingId;
      }

      // ClassCastException is possible here if the layout's root element is not a LinearLayout.
      return new ActivityOnboardingMoodReasonBinding((LinearLayout) rootView, btnContinue, listMood,
          txtSubtitle, txtTitle);
    }
    // For example, with txtSubtitle and txtTitle both absent, the break happens at txtSubtitle, so
    // the message names it; txtTitle is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
