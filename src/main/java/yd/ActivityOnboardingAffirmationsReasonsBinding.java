/*
 * Wraps the inflated activity_onboarding_affirmations_reasons layout so callers reach its six
 * child views through final fields instead of repeated lookups. Both inflate overloads end in
 * bind, which can also be called directly on a tree inflated elsewhere. bind looks the children up
 * by id in a fixed order and constructs the binding only once every one is found. The root given
 * to bind must be a LinearLayout, because it is cast before the constructor stores it and getRoot
 * hands it back unchanged. No field changes after construction.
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
 * Holds the views of activity_onboarding_affirmations_reasons. The fields are non-null because bind builds the
 * instance only when every lookup finds its view.
 */
public final class ActivityOnboardingAffirmationsReasonsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnContinue;

  @NonNull
  public final LinearLayout linearReasonFirst;

  @NonNull
  public final LinearLayout linearReasonSecond;

  @NonNull
  public final LinearLayout linearReasonThird;

  @NonNull
  public final LottieAnimationView lottieView;

  @NonNull
  public final AppCompatTextView txtTitle;

  /**
   * Private, so the only way to get an instance is through bind after all of its lookups have
   * succeeded.
   */
  private ActivityOnboardingAffirmationsReasonsBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnContinue, @NonNull LinearLayout linearReasonFirst,
      @NonNull LinearLayout linearReasonSecond, @NonNull LinearLayout linearReasonThird,
      @NonNull LottieAnimationView lottieView, @NonNull AppCompatTextView txtTitle) {
    this.rootView = rootView;
    this.btnContinue = btnContinue;
    this.linearReasonFirst = linearReasonFirst;
    this.linearReasonSecond = linearReasonSecond;
    this.linearReasonThird = linearReasonThird;
    this.lottieView = lottieView;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same view that was passed to bind, typed as LinearLayout rather than the plain
    // View the ViewBinding interface declares.
    return rootView;
  }

  @NonNull
  public static ActivityOnboardingAffirmationsReasonsBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no parent from which to build layout params for the
    // root, so layout_ attributes on the root element are not applied at this point.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOnboardingAffirmationsReasonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; attaching is done by hand below, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_onboarding_affirmations_reasons, parent, false);
    if (attachToParent) {
      // addView runs before bind, so if a child is missing, the exception is thrown after the root
      // has already been added to parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOnboardingAffirmationsReasonsBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.btnContinue;
      // findViewById searches rootView and its descendants; if the view with this id is not an
      // AppCompatButton, the assignment throws ClassCastException instead of taking the break.
      AppCompatButton btnContinue = rootView.findViewById(id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.linearReasonFirst;
      LinearLayout linearReasonFirst = rootView.findViewById(id);
      if (linearReasonFirst == null) {
        break missingId;
      }

      id = R.id.linearReasonSecond;
      LinearLayout linearReasonSecond = rootView.findViewById(id);
      if (linearReasonSecond == null) {
        break missingId;
      }

      id = R.id.linearReasonThird;
      LinearLayout linearReasonThird = rootView.findViewById(id);
      if (linearReasonThird == null) {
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

      // The cast throws ClassCastException when the root of the tree is not a LinearLayout, even
      // though every child was found.
      return new ActivityOnboardingAffirmationsReasonsBinding((LinearLayout) rootView, btnContinue,
          linearReasonFirst, linearReasonSecond, linearReasonThird, lottieView, txtTitle);
    }
    // Only a break reaches this point, so id still holds the first id that failed. For example,
    // with both linearReasonSecond and txtTitle absent, the message names linearReasonSecond.
    // getResourceName returns the package:id/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
