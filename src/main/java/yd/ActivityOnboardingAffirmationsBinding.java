/*
 * Binds the onboarding affirmations layout. inflate builds the view tree, and bind looks up five
 * required child views by id, throwing a NullPointerException that names the first one missing. A
 * binding object exists only after bind succeeds, and getRoot returns the layout's root as a
 * LinearLayout.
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
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.velmerel.facts.R;

/**
 * Holds the views of activity_onboarding_affirmations. The fields are non-null because bind builds the
 * instance only when every lookup finds its view.
 */
public final class ActivityOnboardingAffirmationsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnNew;

  @NonNull
  public final AppCompatButton btnOccasionally;

  @NonNull
  public final AppCompatButton btnRegularly;

  @NonNull
  public final LottieAnimationView lottieView;

  @NonNull
  public final AppCompatTextView txtTitle;

  /**
   * Private, so bind is the only way an instance is made.
   */
  private ActivityOnboardingAffirmationsBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnNew, @NonNull AppCompatButton btnOccasionally,
      @NonNull AppCompatButton btnRegularly, @NonNull LottieAnimationView lottieView,
      @NonNull AppCompatTextView txtTitle) {
    this.rootView = rootView;
    this.btnNew = btnNew;
    this.btnOccasionally = btnOccasionally;
    this.btnRegularly = btnRegularly;
    this.lottieView = lottieView;
    this.txtTitle = txtTitle;
  }

  /**
   * Returns the root passed to bind, not a fresh lookup.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent, the root view gets no layout params from a container and is returned
   * detached.
   */
  @NonNull
  public static ActivityOnboardingAffirmationsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing the parent with attachToParent false still lets the inflater build layout params that
   * fit that parent.
   */
  @NonNull
  public static ActivityOnboardingAffirmationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; attaching is done by hand below, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_onboarding_affirmations, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOnboardingAffirmationsBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, with its id kept for the error message.
    int id;
    missingId: {
      // Lookups run in field order, so when several views are missing the error names the
      // earliest, for example btnNew before txtTitle.
      id = R.id.btnNew;
      AppCompatButton btnNew = rootView.findViewById(id);
      if (btnNew == null) {
        break missingId;
      }

      id = R.id.btnOccasionally;
      AppCompatButton btnOccasionally = rootView.findViewById(id);
      if (btnOccasionally == null) {
        break missingId;
      }

      id = R.id.btnRegularly;
      AppCompatButton btnRegularly = rootView.findViewById(id);
      if (btnRegularly == null) {
        break missingId;
      }

      id = R.id.lottieView;
      LottieAnimationView lottieView = rootView.findViewById(id);
      if (lottieView == null) {
        break missingId;
      }

      id = R.id.txtTitle;
      AppCompatTextView txtTitle = rootView.findViewById(id);
      if (txtTitle == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other root type fails here with a ClassCastException.
      return new ActivityOnboardingAffirmationsBinding((LinearLayout) rootView, btnNew,
          btnOccasionally, btnRegularly, lottieView, txtTitle);
    }
    // getResourceName gives the full package:type/entry name, so the message ends like
    // ...:id/btnOccasionally.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
