/*
 * Binds the views of the activity_onboarding_affirmations_reasons layout into typed final fields.
 * Both inflate overloads end in bind, which finds the six child views by id in a fixed order. bind
 * throws NullPointerException at the first view that is missing, so an instance exists only once
 * every lookup has succeeded. getRoot then returns the same view that was passed to bind, cast to
 * LinearLayout.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.velmerel.facts.R;

/** Holds the views of activity_onboarding_affirmations_reasons; only bind creates it, after every view was found. */
public final class ActivityOnboardingAffirmationsReasonsBinding implements ViewBinding {
  /**
   * Set from the view given to bind. A root of any other type than LinearLayout fails the cast in
   * bind with ClassCastException.
   */
  @NonNull
  private final android.widget.LinearLayout rootView;

  @NonNull
  public final androidx.appcompat.widget.AppCompatButton btnContinue;

  @NonNull
  public final android.widget.LinearLayout linearReasonFirst;

  @NonNull
  public final android.widget.LinearLayout linearReasonSecond;

  @NonNull
  public final android.widget.LinearLayout linearReasonThird;

  @NonNull
  public final com.airbnb.lottie.LottieAnimationView lottieView;

  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView txtTitle;

  /**
   * Private constructor: only bind calls it, and only with views it has already checked for null.
   */
  private ActivityOnboardingAffirmationsReasonsBinding(@NonNull android.widget.LinearLayout rootView, @NonNull androidx.appcompat.widget.AppCompatButton btnContinue, @NonNull android.widget.LinearLayout linearReasonFirst, @NonNull android.widget.LinearLayout linearReasonSecond, @NonNull android.widget.LinearLayout linearReasonThird, @NonNull com.airbnb.lottie.LottieAnimationView lottieView, @NonNull androidx.appcompat.widget.AppCompatTextView txtTitle) {
    this.rootView = rootView;
    this.btnContinue = btnContinue;
    this.linearReasonFirst = linearReasonFirst;
    this.linearReasonSecond = linearReasonSecond;
    this.linearReasonThird = linearReasonThird;
    this.lottieView = lottieView;
    this.txtTitle = txtTitle;
  }

  /**
   * Returns the root that bind was given. The view is neither inflated again nor copied.
   */
  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Forwards with a null parent and attachToParent false, so the returned root stands on its own
   * until the caller adds it to a parent.
   */
  @NonNull
  public static ActivityOnboardingAffirmationsReasonsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOnboardingAffirmationsReasonsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so a non-null parent only supplies layout params.
    // Attaching is left to the addView below, and attachToParent true with a null parent makes
    // that call throw NullPointerException.
    View root = inflater.inflate(R.layout.activity_onboarding_affirmations_reasons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOnboardingAffirmationsReasonsBinding bind(@NonNull View rootView) {
    // Each missing view is reported through getResourceName, which gives the full resource name.
    // For example, a missing btnContinue produces "Missing required view with ID: " followed by
    // the app package, ":id/btnContinue".
    androidx.appcompat.widget.AppCompatButton btnContinue = rootView.findViewById(R.id.btnContinue);
    if (btnContinue == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.btnContinue));
    }
    // findViewById also searches nested descendants, so these layouts can sit anywhere below the
    // root, not only as direct children.
    android.widget.LinearLayout linearReasonFirst = rootView.findViewById(R.id.linearReasonFirst);
    if (linearReasonFirst == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.linearReasonFirst));
    }
    android.widget.LinearLayout linearReasonSecond = rootView.findViewById(R.id.linearReasonSecond);
    if (linearReasonSecond == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.linearReasonSecond));
    }
    android.widget.LinearLayout linearReasonThird = rootView.findViewById(R.id.linearReasonThird);
    if (linearReasonThird == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.linearReasonThird));
    }
    com.airbnb.lottie.LottieAnimationView lottieView = rootView.findViewById(R.id.lottieView);
    if (lottieView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.lottieView));
    }
    androidx.appcompat.widget.AppCompatTextView txtTitle = rootView.findViewById(R.id.txtTitle);
    if (txtTitle == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.txtTitle));
    }
    // Reached only when all six lookups have found a view, and the cast runs after them, so a
    // missing view is always reported ahead of a wrong root type.
    return new ActivityOnboardingAffirmationsReasonsBinding((android.widget.LinearLayout) rootView, btnContinue, linearReasonFirst, linearReasonSecond, linearReasonThird, lottieView, txtTitle);
  }
}
