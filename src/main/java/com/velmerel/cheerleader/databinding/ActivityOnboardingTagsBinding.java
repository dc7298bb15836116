/*
 * Binds the activity_onboarding_tags layout: a continue button, three images, a tag list and a
 * title, plus the root LinearLayout. inflate builds the layout and calls bind, which looks up each
 * ID in order and throws with the resource name of the first one missing. If all are found, bind
 * builds an instance whose fields are all non-null. The linearOnboardingTags field is the root
 * view itself.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.velmerel.cheerleader.R;

public final class ActivityOnboardingTagsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnContinue;

  @NonNull
  public final ImageView imgBgOnboarding;

  @NonNull
  public final ImageView imgOnboardingTags;

  @NonNull
  public final ImageView imgWave;

  @NonNull
  public final LinearLayout linearOnboardingTags;

  /**
   * bind only locates this list and sets no adapter or layout manager, so the caller must supply
   * both before any items appear.
   */
  @NonNull
  public final RecyclerView listTags;

  @NonNull
  public final AppCompatTextView txtTitle;

  /**
   * Private; bind is the sole creator and passes only views it has already found.
   */
  private ActivityOnboardingTagsBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnContinue, @NonNull ImageView imgBgOnboarding,
      @NonNull ImageView imgOnboardingTags, @NonNull ImageView imgWave,
      @NonNull LinearLayout linearOnboardingTags, @NonNull RecyclerView listTags,
      @NonNull AppCompatTextView txtTitle) {
    this.rootView = rootView;
    this.btnContinue = btnContinue;
    this.imgBgOnboarding = imgBgOnboarding;
    this.imgOnboardingTags = imgOnboardingTags;
    this.imgWave = imgWave;
    this.linearOnboardingTags = linearOnboardingTags;
    this.listTags = listTags;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOnboardingTagsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOnboardingTagsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the return value as the inflated root, which bind needs; true would return the
    // parent instead.
    View root = inflater.inflate(R.layout.activity_onboarding_tags, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOnboardingTagsBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first one missing breaks out and its ID is reported.
    int id;
    // On the first null lookup, the break leaves id at the failing ID for the error message below.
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

      id = R.id.imgOnboardingTags;
      ImageView imgOnboardingTags = rootView.findViewById(id);
      if (imgOnboardingTags == null) {
        break missingId;
      }

      id = R.id.imgWave;
      ImageView imgWave = rootView.findViewById(id);
      if (imgWave == null) {
        break missingId;
      }

      // The root serves as this field without a lookup; it must be a LinearLayout or this cast
      // throws ClassCastException.
      LinearLayout linearOnboardingTags = (LinearLayout) rootView;

      id = R.id.listTags;
      RecyclerView listTags = rootView.findViewById(id);
      if (listTags == null) {
        break missingId;
      }

      id = R.id.txtTitle;
      AppCompatTextView txtTitle = rootView.findViewById(id);
      if (txtTitle == null) {
        break missingId;
      }

      return new ActivityOnboardingTagsBinding((LinearLayout) rootView, btnContinue,
          imgBgOnboarding, imgOnboardingTags, imgWave, linearOnboardingTags, listTags, txtTitle);
    }
    // Resolves the failing ID to its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
