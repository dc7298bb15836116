/*
 * Wraps the activity_onboarding_purposes layout, exposing a continue button, five goal text views,
 * a nested purposes container and a title as typed fields. The inflate overloads inflate the
 * layout and pass its root to bind. bind looks the views up one by one and either builds the
 * instance or throws for the first id it cannot find. Callers then use getRoot as the content view
 * and the public fields for listeners and text.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.velmerel.facts.R;

/**
 * Holds the views of activity_onboarding_purposes. The fields are non-null because bind builds the
 * instance only when every lookup finds its view.
 */
public final class ActivityOnboardingPurposesBinding implements ViewBinding {
  /**
   * Private and typed as LinearLayout; getRoot returns it without the cast a plain ViewBinding
   * root would need.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnContinue;

  @NonNull
  public final AppCompatTextView goal1;

  @NonNull
  public final AppCompatTextView goal2;

  @NonNull
  public final AppCompatTextView goal3;

  @NonNull
  public final AppCompatTextView goal4;

  @NonNull
  public final AppCompatTextView goal5;

  /**
   * A second LinearLayout, found by id inside the root and distinct from it. bind fetches it after
   * the five goal views.
   */
  @NonNull
  public final LinearLayout purposes;

  @NonNull
  public final AppCompatTextView txtTitle;

  private ActivityOnboardingPurposesBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnContinue, @NonNull AppCompatTextView goal1,
      @NonNull AppCompatTextView goal2, @NonNull AppCompatTextView goal3,
      @NonNull AppCompatTextView goal4, @NonNull AppCompatTextView goal5,
      @NonNull LinearLayout purposes, @NonNull AppCompatTextView txtTitle) {
    this.rootView = rootView;
    this.btnContinue = btnContinue;
    this.goal1 = goal1;
    this.goal2 = goal2;
    this.goal3 = goal3;
    this.goal4 = goal4;
    this.goal5 = goal5;
    this.purposes = purposes;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOnboardingPurposesBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent gives the root no parent-derived layout params; the caller's later addView or
    // setContentView supplies them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOnboardingPurposesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; attaching is done by hand below, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_onboarding_purposes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOnboardingPurposesBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, with its id kept for the error message.
    int id;
    // Example: if goal3 and txtTitle are both missing, id holds R.id.goal3 at the break. goal4,
    // goal5, purposes and txtTitle are never looked up, and the message names goal3 alone.
    missingId: {
      id = R.id.btnContinue;
      AppCompatButton btnContinue = rootView.findViewById(id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.goal1;
      AppCompatTextView goal1 = rootView.findViewById(id);
      if (goal1 == null) {
        break missingId;
      }

      id = R.id.goal2;
      AppCompatTextView goal2 = rootView.findViewById(id);
      if (goal2 == null) {
        break missingId;
      }

      id = R.id.goal3;
      AppCompatTextView goal3 = rootView.findViewById(id);
      if (goal3 == null) {
        break missingId;
      }

      id = R.id.goal4;
      AppCompatTextView goal4 = rootView.findViewById(id);
      if (goal4 == null) {
        break missingId;
      }

      id = R.id.goal5;
      AppCompatTextView goal5 = rootView.findViewById(id);
      if (goal5 == null) {
        break missingId;
      }

      id = R.id.purposes;
      LinearLayout purposes = rootView.findViewById(id);
      if (purposes == null) {
        break missingId;
      }

      id = R.id.txtTitle;
      AppCompatTextView txtTitle = rootView.findViewById(id);
      if (txtTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a LinearLayout, even though
      // every child lookup succeeded.
      return new ActivityOnboardingPurposesBinding((LinearLayout) rootView, btnContinue, goal1,
          goal2, goal3, goal4, goal5, purposes, txtTitle);
    }
    // Only a break reaches this line, so id holds the missing view's id; getResourceName turns it
    // into the package:type/entry form shown in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
