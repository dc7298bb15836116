/*
 * Binds the item_list_collection layout. inflate builds the tree, and bind collects an arrow image
 * and two texts by id, using the RelativeLayout root itself as relativeBackground. Any missing
 * child stops binding with a NullPointerException naming its id.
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

public final class ItemListCollectionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imgArrowMore;

  @NonNull
  public final RelativeLayout relativeBackground;

  @NonNull
  public final AppCompatTextView txtCollection;

  @NonNull
  public final AppCompatTextView txtNumber;

  private ItemListCollectionBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imgArrowMore, @NonNull RelativeLayout relativeBackground,
      @NonNull AppCompatTextView txtCollection, @NonNull AppCompatTextView txtNumber) {
    this.rootView = rootView;
    this.imgArrowMore = imgArrowMore;
    // relativeBackground is the same instance as rootView.
    this.relativeBackground = relativeBackground;
    this.txtCollection = txtCollection;
    this.txtNumber = txtNumber;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemListCollectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemListCollectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is taken from com.velmerel.cheerleader.R, while the ids in bind come from the
    // imported com.velmerel.facts.R. bind finds the children only if those ids match the ones set
    // in this layout.
    View root = inflater.inflate(com.velmerel.cheerleader.R.layout.item_list_collection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemListCollectionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.imgArrowMore;
      ImageView imgArrowMore = rootView.findViewById(id);
      if (imgArrowMore == null) {
        break missingId;
      }

      // This is taken from the root rather than looked up, so it has no null check. Only the three
      // child lookups can reach the missing-id path.
      RelativeLayout relativeBackground = (RelativeLayout) rootView;

      id = R.id.txtCollection;
      AppCompatTextView txtCollection = rootView.findViewById(id);
      if (txtCollection == null) {
        break missingId;
      }

      // Checked last, so a break here leaves id as R.id.txtNumber.
      id = R.id.txtNumber;
      AppCompatTextView txtNumber = rootView.findViewById(id);
      if (txtNumber == null) {
        break missingId;
      }

      return new ItemListCollectionBinding((RelativeLayout) rootView, imgArrowMore,
          relativeBackground, txtCollection, txtNumber);
    }
    // getResourceName turns the int id into its package:type/entry name for the message, so the
    // error can be read without a lookup table.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
