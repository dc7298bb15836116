/*
 * Binds the activity_onboarding_tags_vocabulary layout: three buttons, their container, an image,
 * a title and the root LinearLayout. inflate creates the layout and hands its root to bind, which
 * checks each ID in turn and builds the binding only once all are found. The first missing ID is
 * turned into its resource name and thrown as a NullPointerException. linearOnboardingTags is the
 * root view itself, and no listeners or state are set up here.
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

public final class ActivityOnboardingTagsVocabularyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Like the other two buttons, this one is only located by bind, which attaches no click
   * handling, so any behaviour must be wired by the caller.
   */
  @NonNull
  public final AppCompatButton btnAdvanced;

  @NonNull
  public final AppCompatButton btnBeginner;

  @NonNull
  public final AppCompatButton btnIntermediate;

  @NonNull
  public final ImageView imgOnboardingTags;

  @NonNull
  public final LinearLayout linearButtons;

  /**
   * Holds the root view, not a separately looked-up child, so it equals getRoot().
   */
  @NonNull
  public final LinearLayout linearOnboardingTags;

  @NonNull
  public final AppCompatTextView txtTitle;

  /**
   * Private so instances come only from bind, after every view has been confirmed present.
   */
  private ActivityOnboardingTagsVocabularyBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnAdvanced, @NonNull AppCompatButton btnBeginner,
      @NonNull AppCompatButton btnIntermediate, @NonNull ImageView imgOnboardingTags,
      @NonNull LinearLayout linearButtons, @NonNull LinearLayout linearOnboardingTags,
      @NonNull AppCompatTextView txtTitle) {
    this.rootView = rootView;
    this.btnAdvanced = btnAdvanced;
    this.btnBeginner = btnBeginner;
    this.btnIntermediate = btnIntermediate;
    this.imgOnboardingTags = imgOnboardingTags;
    this.linearButtons = linearButtons;
    this.linearOnboardingTags = linearOnboardingTags;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOnboardingTagsVocabularyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOnboardingTagsVocabularyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the layout root for bind, not the parent.
    View root = inflater.inflate(R.layout.activity_onboarding_tags_vocabulary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOnboardingTagsVocabularyBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first one missing breaks out and its ID is reported.
    int id;
    // Lookups run in field order, so if btnBeginner and txtTitle are both missing, btnBeginner's
    // ID is the one reported.
    missingId: {
      id = R.id.btnAdvanced;
      AppCompatButton btnAdvanced = rootView.findViewById(id);
      if (btnAdvanced == null) {
        break missingId;
      }

      id = R.id.btnBeginner;
      AppCompatButton btnBeginner = rootView.findViewById(id);
      if (btnBeginner == null) {
        break missingId;
      }

      id = R.id.btnIntermediate;
      AppCompatButton btnIntermediate = rootView.findViewById(id);
      if (btnIntermediate == null) {
        break missingId;
      }

      id = R.id.imgOnboardingTags;
      ImageView imgOnboardingTags = rootView.findViewById(id);
      if (imgOnboardingTags == null) {
        break missingId;
      }

      id = R.id.linearButtons;
      LinearLayout linearButtons = rootView.findViewById(id);
      if (linearButtons == null) {
        break missingId;
      }

      // The root is cast and reused here without a lookup; a root of another class throws
      // ClassCastException.
      LinearLayout linearOnboardingTags = (LinearLayout) rootView;

      id = R.id.txtTitle;
      AppCompatTextView txtTitle = rootView.findViewById(id);
      if (txtTitle == null) {
        break missingId;
      }

      return new ActivityOnboardingTagsVocabularyBinding((LinearLayout) rootView, btnAdvanced,
          btnBeginner, btnIntermediate, imgOnboardingTags, linearButtons, linearOnboardingTags,
          txtTitle);
    }
    // Converts the failed ID into its package:type/entry name so the exception identifies the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
