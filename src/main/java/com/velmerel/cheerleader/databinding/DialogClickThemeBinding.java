/*
 * Maps the theme-click dialog layout onto typed fields: two buttons, a close image and the root
 * LinearLayout. inflate creates the tree and hands its root to bind. bind finds each child by id
 * and either returns the binding or throws with the name of the first id it did not find.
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
import androidx.viewbinding.ViewBinding;

import com.velmerel.cheerleader.R;

public final class DialogClickThemeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton goPremium;

  @NonNull
  public final ImageView icClose;

  @NonNull
  public final LinearLayout linearDialog;

  @NonNull
  public final AppCompatButton watchAd;

  private DialogClickThemeBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton goPremium, @NonNull ImageView icClose,
      @NonNull LinearLayout linearDialog, @NonNull AppCompatButton watchAd) {
    this.rootView = rootView;
    this.goPremium = goPremium;
    this.icClose = icClose;
    this.linearDialog = linearDialog;
    this.watchAd = watchAd;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogClickThemeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogClickThemeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the root get matching layout params. The false flag keeps the return
    // value as the inflated root, and attaching happens through addView only when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.dialog_click_theme, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogClickThemeBinding bind(@NonNull View rootView) {
    int id;
    // Each step overwrites id before its null check, so the exception text always identifies the
    // exact view that failed.
    missingId: {
      id = R.id.goPremium;
      AppCompatButton goPremium = rootView.findViewById(id);
      if (goPremium == null) {
        break missingId;
      }

      id = R.id.icClose;
      ImageView icClose = rootView.findViewById(id);
      if (icClose == null) {
        break missingId;
      }

      // There is no id lookup here: the dialog container is the root, so linearDialog and
      // getRoot() return the same LinearLayout.
      LinearLayout linearDialog = (LinearLayout) rootView;

      id = R.id.watchAd;
      AppCompatButton watchAd = rootView.findViewById(id);
      if (watchAd == null) {
        break missingId;
      }

      return new DialogClickThemeBinding((LinearLayout) rootView, goPremium, icClose, linearDialog,
          watchAd);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view ends in this unchecked exception, so a partially filled binding is never
    // returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
