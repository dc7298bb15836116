/*
 * Gives typed access to the views of activity_onboarding_widget. inflate builds the layout with no
 * attachment and hands its root to bind, which confirms each required id in turn and throws with
 * the name of the first absent one. The root must be a LinearLayout, and it serves both as
 * rootView and as linearOnboardingWidget. The getters at the end read further ids by searching the
 * root on every call, outside bind's checks.
 */
package com.velmerel.cheerleader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.velmerel.cheerleader.R;

public final class ActivityOnboardingWidgetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnContinue;

  @NonNull
  public final ImageView imgBgOnboarding;

  @NonNull
  public final ImageView imgOnboardingWidget;

  @NonNull
  public final ImageView imgWave;

  @NonNull
  public final LinearLayout linearOnboardingWidget;

  @NonNull
  public final AppCompatTextView txtMessage;

  @NonNull
  public final AppCompatTextView txtTitle;

  private ActivityOnboardingWidgetBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnContinue, @NonNull ImageView imgBgOnboarding,
      @NonNull ImageView imgOnboardingWidget, @NonNull ImageView imgWave,
      @NonNull LinearLayout linearOnboardingWidget, @NonNull AppCompatTextView txtMessage,
      @NonNull AppCompatTextView txtTitle) {
    this.rootView = rootView;
    this.btnContinue = btnContinue;
    this.imgBgOnboarding = imgBgOnboarding;
    this.imgOnboardingWidget = imgOnboardingWidget;
    this.imgWave = imgWave;
    this.linearOnboardingWidget = linearOnboardingWidget;
    this.txtMessage = txtMessage;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOnboardingWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOnboardingWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is the layout's own root, which bind needs. The
    // parent, if any, only supplies layout params until the addView below.
    View root = inflater.inflate(R.layout.activity_onboarding_widget, parent, false);
    if (attachToParent) {
      // parent must be non-null here when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOnboardingWidgetBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one ends the block.
    int id;
    // A failed lookup breaks to the exception with id still holding the value just tried. For
    // example, with btnContinue present and imgBgOnboarding absent, the message names
    // imgBgOnboarding, and no later view is searched.
    missingId: {
      id = R.id.btnContinue;
      AppCompatButton btnContinue = rootView.findViewById(id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.imgBgOnboarding;
      ImageView imgBgOnboarding = rootView.findViewById(id);
      if (imgBgOnboarding == null) {
        break missingId;
      }

      id = R.id.imgOnboardingWidget;
      ImageView imgOnboardingWidget = rootView.findViewById(id);
      if (imgOnboardingWidget == null) {
        break missingId;
      }

      id = R.id.imgWave;
      ImageView imgWave = rootView.findViewById(id);
      if (imgWave == null) {
        break missingId;
      }

      // The root itself, cast without an id check. A root that is not a LinearLayout throws
      // ClassCastException here, before txtMessage is looked up.
      LinearLayout linearOnboardingWidget = (LinearLayout) rootView;

      id = R.id.txtMessage;
      AppCompatTextView txtMessage = rootView.findViewById(id);
      if (txtMessage == null) {
        break missingId;
      }

      id = R.id.txtTitle;
      AppCompatTextView txtTitle = rootView.findViewById(id);
      if (txtTitle == null) {
        break missingId;
      }

      return new ActivityOnboardingWidgetBinding((LinearLayout) rootView, btnContinue,
          imgBgOnboarding, imgOnboardingWidget, imgWave, linearOnboardingWidget, txtMessage,
          txtTitle);
    }
    // Resolved through the root's Resources into a package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  // Views of the layout the widget screen also reads, looked up on each access (Kotlin reads them as properties).

  @NonNull
  public AppCompatTextView getTxtStep2() {
    // bind does not require this id, and the search from rootView runs again on each call.
    return rootView.findViewById(R.id.txtStep2);
  }

  @NonNull
  public AppCompatTextView getTxtStep3() {
    return rootView.findViewById(R.id.txtStep3);
  }

  @NonNull
  public ImageView getImgWidget() {
    return rootView.findViewById(R.id.imgWidget);
  }

  @NonNull
  public AppCompatButton getBtnTryIt() {
    return rootView.findViewById(R.id.btnTryIt);
  }

  @NonNull
  public AppCompatButton getBtnLater() {
    return rootView.findViewById(R.id.btnLater);
  }

  @NonNull
  public LinearLayout getLinearStep1() {
    return rootView.findViewById(R.id.linearStep1);
  }

  @NonNull
  public LinearLayout getLinearStep2() {
    return rootView.findViewById(R.id.linearStep2);
  }

  @NonNull
  public LinearLayout getLinearStep3() {
    return rootView.findViewById(R.id.linearStep3);
  }
}
