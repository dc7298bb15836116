/*
 * Binds the gender identity layout and holds its views as typed fields: four ImageViews, three
 * RelativeLayouts and four AppCompatTextViews under one LinearLayout root. inflate creates the
 * layout and delegates to bind, which looks up all eleven children in a fixed order. bind builds
 * the binding only when none of the lookups returns null. Otherwise it throws, naming the first id
 * it could not find.
 */
package com.velmerel.cheerleader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.velmerel.facts.R;

public final class ActivityGenderIdentityBinding implements ViewBinding {
  /**
   * Holds the view passed to bind, after the cast to LinearLayout; getRoot returns it unchanged.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgCheckFemale;

  @NonNull
  public final ImageView imgCheckMale;

  @NonNull
  public final ImageView imgCheckNotSay;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final RelativeLayout relativeFemale;

  @NonNull
  public final RelativeLayout relativeMale;

  @NonNull
  public final RelativeLayout relativeNotSay;

  @NonNull
  public final AppCompatTextView txtFemale;

  @NonNull
  public final AppCompatTextView txtInfoTags;

  @NonNull
  public final AppCompatTextView txtMale;

  @NonNull
  public final AppCompatTextView txtNotSay;

  /**
   * Reachable only from bind, which calls it only after every lookup has produced a non-null view.
   */
  private ActivityGenderIdentityBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imgCheckFemale, @NonNull ImageView imgCheckMale,
      @NonNull ImageView imgCheckNotSay, @NonNull ImageView ivClose,
      @NonNull RelativeLayout relativeFemale, @NonNull RelativeLayout relativeMale,
      @NonNull RelativeLayout relativeNotSay, @NonNull AppCompatTextView txtFemale,
      @NonNull AppCompatTextView txtInfoTags, @NonNull AppCompatTextView txtMale,
      @NonNull AppCompatTextView txtNotSay) {
    this.rootView = rootView;
    this.imgCheckFemale = imgCheckFemale;
    this.imgCheckMale = imgCheckMale;
    this.imgCheckNotSay = imgCheckNotSay;
    this.ivClose = ivClose;
    this.relativeFemale = relativeFemale;
    this.relativeMale = relativeMale;
    this.relativeNotSay = relativeNotSay;
    this.txtFemale = txtFemale;
    this.txtInfoTags = txtInfoTags;
    this.txtMale = txtMale;
    this.txtNotSay = txtNotSay;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGenderIdentityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is handed to the inflater only for layout params, and false keeps the root
   * detached. When attachToParent is true, addView attaches the root, and a null parent then
   * throws NullPointerException before bind runs.
   */
  @NonNull
  public static ActivityGenderIdentityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(com.velmerel.cheerleader.R.layout.activity_gender_identity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGenderIdentityBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // Each failed lookup leaves the block early, so later ids are never checked. If imgCheckFemale
    // is found but imgCheckMale is null, id stays at R.id.imgCheckMale and only that name appears
    // in the exception.
    missingId: {
      id = R.id.imgCheckFemale;
      ImageView imgCheckFemale = rootView.findViewById(id);
      if (imgCheckFemale == null) {
        break missingId;
      }

      id = R.id.imgCheckMale;
      ImageView imgCheckMale = rootView.findViewById(id);
      if (imgCheckMale == null) {
        break missingId;
      }

      id = R.id.imgCheckNotSay;
      ImageView imgCheckNotSay = rootView.findViewById(id);
      if (imgCheckNotSay == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.relativeFemale;
      RelativeLayout relativeFemale = rootView.findViewById(id);
      if (relativeFemale == null) {
        break missingId;
      }

      id = R.id.relativeMale;
      RelativeLayout relativeMale = rootView.findViewById(id);
      if (relativeMale == null) {
        break missingId;
      }

      id = R.id.relativeNotSay;
      RelativeLayout relativeNotSay = rootView.findViewById(id);
      if (relativeNotSay == null) {
        break missingId;
      }

      id = R.id.txtFemale;
      AppCompatTextView txtFemale = rootView.findViewById(id);
      if (txtFemale == null) {
        break missingId;
      }

      // Only this id is taken from com.velmerel.cheerleader.R, the class the layout comes from. The
      // other ids come from com.velmerel.facts.R.
      id = com.velmerel.cheerleader.R.id.txtInfoTags;
      AppCompatTextView txtInfoTags = rootView.findViewById(id);
      if (txtInfoTags == null) {
        break missingId;
      }

      id = R.id.txtMale;
      AppCompatTextView txtMale = rootView.findViewById(id);
      if (txtMale == null) {
        break missingId;
      }

      id = R.id.txtNotSay;
      AppCompatTextView txtNotSay = rootView.findViewById(id);
      if (txtNotSay == null) {
        break missingId;
      }

      // Casting to LinearLayout requires bind to receive a LinearLayout root; any other type
      // throws ClassCastException.
      return new ActivityGenderIdentityBinding((LinearLayout) rootView, imgCheckFemale,
          imgCheckMale, imgCheckNotSay, ivClose, relativeFemale, relativeMale, relativeNotSay,
          txtFemale, txtInfoTags, txtMale, txtNotSay);
    }
    // Reached only through a break, so id is the id of the first missing view; getResourceName
    // converts it to a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
