/*
 * Binds the item_language layout. inflate builds the tree, bind finds the check image and the
 * language text by id, and the RelativeLayout root also serves as relativeBackground.
 */
package com.velmerel.cheerleader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.velmerel.facts.R;

public final class ItemLanguageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imgCheck;

  @NonNull
  public final RelativeLayout relativeBackground;

  @NonNull
  public final AppCompatTextView txtLanguage;

  private ItemLanguageBinding(@NonNull RelativeLayout rootView, @NonNull ImageView imgCheck,
      @NonNull RelativeLayout relativeBackground, @NonNull AppCompatTextView txtLanguage) {
    this.rootView = rootView;
    this.imgCheck = imgCheck;
    this.relativeBackground = relativeBackground;
    this.txtLanguage = txtLanguage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLanguageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLanguageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is named through com.velmerel.cheerleader.R, while bind's child ids come from the
    // imported com.velmerel.facts.R.
    View root = inflater.inflate(com.velmerel.cheerleader.R.layout.item_language, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLanguageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Children are checked in order, imgCheck then txtLanguage. The first null lookup ends the
      // block with id still naming that child.
      id = R.id.imgCheck;
      ImageView imgCheck = rootView.findViewById(id);
      if (imgCheck == null) {
        break missingId;
      }

      // This casts the root itself, so it sits outside the null checks. A root that is not a
      // RelativeLayout throws ClassCastException.
      RelativeLayout relativeBackground = (RelativeLayout) rootView;

      id = R.id.txtLanguage;
      AppCompatTextView txtLanguage = rootView.findViewById(id);
      if (txtLanguage == null) {
        break missingId;
      }

      return new ItemLanguageBinding((RelativeLayout) rootView, imgCheck, relativeBackground,
          txtLanguage);
    }
    // Reached only through a break. The resource name of id is put in the NullPointerException
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
