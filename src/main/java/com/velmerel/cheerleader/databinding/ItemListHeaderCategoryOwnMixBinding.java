/*
 * Binds item_list_header_category_own_mix, a RelativeLayout holding a header text and a select-all
 * text. inflate builds the tree, and bind finds both by id, throwing with the first missing id.
 */
package com.velmerel.cheerleader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.velmerel.cheerleader.R;

public final class ItemListHeaderCategoryOwnMixBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatTextView txtHeader;

  @NonNull
  public final AppCompatTextView txtSelectAll;

  private ItemListHeaderCategoryOwnMixBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatTextView txtHeader, @NonNull AppCompatTextView txtSelectAll) {
    this.rootView = rootView;
    this.txtHeader = txtHeader;
    this.txtSelectAll = txtSelectAll;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemListHeaderCategoryOwnMixBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, so the caller adds the root to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemListHeaderCategoryOwnMixBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the root take its layout params from parent,
    // while the check below decides whether to attach. attachToParent true with a null parent
    // throws from addView.
    View root = inflater.inflate(R.layout.item_list_header_category_own_mix, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemListHeaderCategoryOwnMixBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.txtHeader;
      AppCompatTextView txtHeader = rootView.findViewById(id);
      if (txtHeader == null) {
        break missingId;
      }

      // Reached only if txtHeader was found. If txtSelectAll is null, the block exits with id set
      // to its id.
      id = R.id.txtSelectAll;
      AppCompatTextView txtSelectAll = rootView.findViewById(id);
      if (txtSelectAll == null) {
        break missingId;
      }

      return new ItemListHeaderCategoryOwnMixBinding((RelativeLayout) rootView, txtHeader,
          txtSelectAll);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
