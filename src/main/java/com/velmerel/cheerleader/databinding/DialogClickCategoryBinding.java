/*
 * Binds the category-click dialog layout to typed fields: two buttons, two image views and the
 * root LinearLayout. Both inflate overloads end in bind. bind resolves each child by id in a fixed
 * order, reuses the root as linearDialog, and returns the binding only when every lookup succeeds;
 * otherwise it throws a NullPointerException carrying the missing view's resource name.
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

public final class DialogClickCategoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton goPremium;

  @NonNull
  public final ImageView icClose;

  @NonNull
  public final ImageView imgCategory;

  /**
   * This is an alias of rootView, taken by casting the root in bind.
   */
  @NonNull
  public final LinearLayout linearDialog;

  @NonNull
  public final AppCompatButton watchAd;

  private DialogClickCategoryBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton goPremium, @NonNull ImageView icClose,
      @NonNull ImageView imgCategory, @NonNull LinearLayout linearDialog,
      @NonNull AppCompatButton watchAd) {
    this.rootView = rootView;
    this.goPremium = goPremium;
    this.icClose = icClose;
    this.imgCategory = imgCategory;
    this.linearDialog = linearDialog;
    this.watchAd = watchAd;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogClickCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root gets no layout params derived from a parent, and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogClickCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_click_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogClickCategoryBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order goPremium, icClose, imgCategory, watchAd. The first null breaks out
    // of this labeled block with id still set to that view's id, and the code after the block
    // turns that id into its resource name for the exception message.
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

      id = R.id.imgCategory;
      ImageView imgCategory = rootView.findViewById(id);
      if (imgCategory == null) {
        break missingId;
      }

      // The cast sits between lookups, so a root that is not a LinearLayout throws
      // ClassCastException before watchAd is checked.
      LinearLayout linearDialog = (LinearLayout) rootView;

      id = R.id.watchAd;
      AppCompatButton watchAd = rootView.findViewById(id);
      if (watchAd == null) {
        break missingId;
      }

      return new DialogClickCategoryBinding((LinearLayout) rootView, goPremium, icClose, imgCategory,
          linearDialog, watchAd);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
