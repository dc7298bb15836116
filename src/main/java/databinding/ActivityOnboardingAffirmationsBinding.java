/*
 * Binds the views of the activity_onboarding_affirmations layout into typed final fields. inflate
 * builds the view tree and passes its root to bind. bind looks up each view by id and throws
 * before the constructor runs if any is missing, so every instance has all five child views set.
 * The root is cast to LinearLayout only after every lookup has succeeded.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.velmerel.facts.R;

/** Holds the views of activity_onboarding_affirmations; only bind creates it, after every view was found. */
public final class ActivityOnboardingAffirmationsBinding implements ViewBinding {
  /**
   * The view handed to bind, which getRoot returns. If that view is not a LinearLayout, bind
   * throws ClassCastException, but only after all the lookups pass.
   */
  @NonNull
  private final android.widget.LinearLayout rootView;

  @NonNull
  public final androidx.appcompat.widget.AppCompatButton btnNew;

  @NonNull
  public final androidx.appcompat.widget.AppCompatButton btnOccasionally;

  @NonNull
  public final androidx.appcompat.widget.AppCompatButton btnRegularly;

  @NonNull
  public final com.airbnb.lottie.LottieAnimationView lottieView;

  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView txtTitle;

  /**
   * The constructor is private, so bind is the only way to build an instance, and it checks every
   * view first.
   */
  private ActivityOnboardingAffirmationsBinding(@NonNull android.widget.LinearLayout rootView, @NonNull androidx.appcompat.widget.AppCompatButton btnNew, @NonNull androidx.appcompat.widget.AppCompatButton btnOccasionally, @NonNull androidx.appcompat.widget.AppCompatButton btnRegularly, @NonNull com.airbnb.lottie.LottieAnimationView lottieView, @NonNull androidx.appcompat.widget.AppCompatTextView txtTitle) {
    this.rootView = rootView;
    this.btnNew = btnNew;
    this.btnOccasionally = btnOccasionally;
    this.btnRegularly = btnRegularly;
    this.lottieView = lottieView;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so there is nothing to build the root's layout
   * params against.
   */
  @NonNull
  public static ActivityOnboardingAffirmationsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOnboardingAffirmationsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, so parent only shapes the layout params.
    // The addView below does the attaching, and it needs a non-null parent whenever attachToParent
    // is true.
    View root = inflater.inflate(R.layout.activity_onboarding_affirmations, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOnboardingAffirmationsBinding bind(@NonNull View rootView) {
    // findViewById searches rootView and everything below it. The lookups run in field order, so
    // when several views are missing the error names the first one, btnNew before lottieView for
    // example.
    androidx.appcompat.widget.AppCompatButton btnNew = rootView.findViewById(R.id.btnNew);
    if (btnNew == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.btnNew));
    }
    androidx.appcompat.widget.AppCompatButton btnOccasionally = rootView.findViewById(R.id.btnOccasionally);
    if (btnOccasionally == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.btnOccasionally));
    }
    androidx.appcompat.widget.AppCompatButton btnRegularly = rootView.findViewById(R.id.btnRegularly);
    if (btnRegularly == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.btnRegularly));
    }
    com.airbnb.lottie.LottieAnimationView lottieView = rootView.findViewById(R.id.lottieView);
    if (lottieView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.lottieView));
    }
    androidx.appcompat.widget.AppCompatTextView txtTitle = rootView.findViewById(R.id.txtTitle);
    if (txtTitle == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.txtTitle));
    }
    // The cast comes last, so a missing view is reported before a wrong root type.
    return new ActivityOnboardingAffirmationsBinding((android.widget.LinearLayout) rootView, btnNew, btnOccasionally, btnRegularly, lottieView, txtTitle);
  }
}
