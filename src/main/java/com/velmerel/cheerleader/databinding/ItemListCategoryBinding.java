/*
 * Binds the item_list_category layout, whose CardView root is exposed as both rootView and
 * cardCategory. inflate builds the tree, and bind looks up five children by id in a fixed order.
 * It returns a binding only when every one is found, and otherwise throws with the first missing
 * id.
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
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.velmerel.cheerleader.R;

public final class ItemListCategoryBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CardView cardCategory;

  @NonNull
  public final ImageView imgSelected;

  @NonNull
  public final RelativeLayout ivBackground;

  @NonNull
  public final ImageView ivCategory;

  @NonNull
  public final ImageView ivStatus;

  @NonNull
  public final AppCompatTextView txtName;

  private ItemListCategoryBinding(@NonNull CardView rootView, @NonNull CardView cardCategory,
      @NonNull ImageView imgSelected, @NonNull RelativeLayout ivBackground,
      @NonNull ImageView ivCategory, @NonNull ImageView ivStatus,
      @NonNull AppCompatTextView txtName) {
    this.rootView = rootView;
    this.cardCategory = cardCategory;
    this.imgSelected = imgSelected;
    this.ivBackground = ivBackground;
    this.ivCategory = ivCategory;
    this.ivStatus = ivStatus;
    this.txtName = txtName;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    // Returns the CardView root, which is the same object as cardCategory.
    return rootView;
  }

  @NonNull
  public static ItemListCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemListCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false, so the returned view is the card itself. parent, when
    // given, only supplies layout params. It must be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.item_list_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemListCategoryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root cast happens before any lookup, so a root that is not a CardView fails with
      // ClassCastException rather than the missing-id message.
      CardView cardCategory = (CardView) rootView;

      id = R.id.imgSelected;
      ImageView imgSelected = rootView.findViewById(id);
      if (imgSelected == null) {
        break missingId;
      }

      id = R.id.ivBackground;
      // findViewById is generic, so the result is cast to RelativeLayout here. A view of another
      // type under this id throws ClassCastException.
      RelativeLayout ivBackground = rootView.findViewById(id);
      if (ivBackground == null) {
        break missingId;
      }

      id = R.id.ivCategory;
      ImageView ivCategory = rootView.findViewById(id);
      if (ivCategory == null) {
        break missingId;
      }

      id = R.id.ivStatus;
      ImageView ivStatus = rootView.findViewById(id);
      if (ivStatus == null) {
        break missingId;
      }

      // This is the last check. If only txtName is absent, id is R.id.txtName when the block
      // exits, and the message names it.
      id = R.id.txtName;
      AppCompatTextView txtName = rootView.findViewById(id);
      if (txtName == null) {
        break missingId;
      }

      return new ItemListCategoryBinding((CardView) rootView, cardCategory, imgSelected,
          ivBackground, ivCategory, ivStatus, txtName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
