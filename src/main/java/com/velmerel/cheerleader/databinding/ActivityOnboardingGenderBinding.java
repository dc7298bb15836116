/*
 * Binds the activity_onboarding_gender layout. inflate builds the tree, and bind looks up the
 * three buttons, the button row and the title by id, then constructs the binding.
 * linearOnboardingGender is not looked up like the other fields; it is the root itself, so it and
 * getRoot hold the same object. A missing id ends bind with a NullPointerException that names it.
 */
package com.velmerel.cheerleader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.velmerel.cheerleader.R;

public final class ActivityOnboardingGenderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnFemale;

  @NonNull
  public final AppCompatButton btnMale;

  @NonNull
  public final AppCompatButton btnNotSay;

  @NonNull
  public final LinearLayout linearButtons;

  @NonNull
  public final LinearLayout linearOnboardingGender;

  @NonNull
  public final AppCompatTextView txtTitle;

  private ActivityOnboardingGenderBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnFemale, @NonNull AppCompatButton btnMale,
      @NonNull AppCompatButton btnNotSay, @NonNull LinearLayout linearButtons,
      @NonNull LinearLayout linearOnboardingGender, @NonNull AppCompatTextView txtTitle) {
    this.rootView = rootView;
    this.btnFemale = btnFemale;
    this.btnMale = btnMale;
    this.btnNotSay = btnNotSay;
    this.linearButtons = linearButtons;
    this.linearOnboardingGender = linearOnboardingGender;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOnboardingGenderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOnboardingGenderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Unlike the other two bindings, this one takes both the layout and all its ids from
    // com.velmerel.cheerleader.R.
    View root = inflater.inflate(R.layout.activity_onboarding_gender, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOnboardingGenderBinding bind(@NonNull View rootView) {
    // Leaves the labelled block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.btnFemale;
      AppCompatButton btnFemale = rootView.findViewById(id);
      if (btnFemale == null) {
        break missingId;
      }

      id = R.id.btnMale;
      AppCompatButton btnMale = rootView.findViewById(id);
      if (btnMale == null) {
        break missingId;
      }

      id = R.id.btnNotSay;
      AppCompatButton btnNotSay = rootView.findViewById(id);
      if (btnNotSay == null) {
        break missingId;
      }

      id = R.id.linearButtons;
      LinearLayout linearButtons = rootView.findViewById(id);
      if (linearButtons == null) {
        break missingId;
      }

      // The root is used directly for this field instead of a findViewById search. The cast runs
      // before txtTitle is checked, so a root that is not a LinearLayout throws ClassCastException
      // even if txtTitle is also missing.
      LinearLayout linearOnboardingGender = (LinearLayout) rootView;

      id = R.id.txtTitle;
      AppCompatTextView txtTitle = rootView.findViewById(id);
      if (txtTitle == null) {
        break missingId;
      }

      // rootView is cast again for the root field, so rootView and linearOnboardingGender end up
      // as the same reference.
      return new ActivityOnboardingGenderBinding((LinearLayout) rootView, btnFemale, btnMale,
          btnNotSay, linearButtons, linearOnboardingGender, txtTitle);
    }
    // The cast above does not change id, so when txtTitle is missing the message names txtTitle,
    // the last id assigned before the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
