/*
 * Binds the item_pager_categories_iam layout the same way: inflate builds the view tree, bind
 * resolves 13 required children by id, and the private constructor stores them with the
 * LinearLayout root. There are only two slots, First and Second, each with a card, a selected
 * image, a background layout, a category image, a status image and a name text, plus the shared
 * linearTop. The ids are the same R.id constants the four-slot binding uses. Any
 * LinearLayout-rooted tree that holds the First and Second views and linearTop therefore satisfies
 * this bind.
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
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.velmerel.cheerleader.R;

public final class ItemPagerCategoriesIamBinding implements ViewBinding {
  /**
   * The root is reached only through getRoot, which returns the same instance that bind was given.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView cardCategoryFirst;

  @NonNull
  public final CardView cardCategorySecond;

  @NonNull
  public final ImageView imgSelectedFirst;

  @NonNull
  public final ImageView imgSelectedSecond;

  @NonNull
  public final RelativeLayout ivBackgroundFirst;

  @NonNull
  public final RelativeLayout ivBackgroundSecond;

  @NonNull
  public final ImageView ivCategoryFirst;

  @NonNull
  public final ImageView ivCategorySecond;

  @NonNull
  public final ImageView ivStatusFirst;

  @NonNull
  public final ImageView ivStatusSecond;

  @NonNull
  public final LinearLayout linearTop;

  @NonNull
  public final AppCompatTextView txtNameFirst;

  @NonNull
  public final AppCompatTextView txtNameSecond;

  /**
   * The constructor is private, and bind is its only caller, having already found each argument
   * non-null.
   */
  private ItemPagerCategoriesIamBinding(@NonNull LinearLayout rootView,
      @NonNull CardView cardCategoryFirst, @NonNull CardView cardCategorySecond,
      @NonNull ImageView imgSelectedFirst, @NonNull ImageView imgSelectedSecond,
      @NonNull RelativeLayout ivBackgroundFirst, @NonNull RelativeLayout ivBackgroundSecond,
      @NonNull ImageView ivCategoryFirst, @NonNull ImageView ivCategorySecond,
      @NonNull ImageView ivStatusFirst, @NonNull ImageView ivStatusSecond,
      @NonNull LinearLayout linearTop, @NonNull AppCompatTextView txtNameFirst,
      @NonNull AppCompatTextView txtNameSecond) {
    this.rootView = rootView;
    this.cardCategoryFirst = cardCategoryFirst;
    this.cardCategorySecond = cardCategorySecond;
    this.imgSelectedFirst = imgSelectedFirst;
    this.imgSelectedSecond = imgSelectedSecond;
    this.ivBackgroundFirst = ivBackgroundFirst;
    this.ivBackgroundSecond = ivBackgroundSecond;
    this.ivCategoryFirst = ivCategoryFirst;
    this.ivCategorySecond = ivCategorySecond;
    this.ivStatusFirst = ivStatusFirst;
    this.ivStatusSecond = ivStatusSecond;
    this.linearTop = linearTop;
    this.txtNameFirst = txtNameFirst;
    this.txtNameSecond = txtNameSecond;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPagerCategoriesIamBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPagerCategoriesIamBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies LayoutParams for the root here. Attaching is done below, so the view
    // handed to bind is always the layout root.
    View root = inflater.inflate(R.layout.item_pager_categories_iam, parent, false);
    // A non-null parent is required when attachToParent is true, or addView on null throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPagerCategoriesIamBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Checks go in declaration order and stop at the first null. For example, if both
    // imgSelectedFirst and txtNameSecond are absent, only imgSelectedFirst is named in the
    // exception.
    missingId: {
      id = R.id.cardCategoryFirst;
      CardView cardCategoryFirst = rootView.findViewById(id);
      if (cardCategoryFirst == null) {
        break missingId;
      }

      id = R.id.cardCategorySecond;
      CardView cardCategorySecond = rootView.findViewById(id);
      if (cardCategorySecond == null) {
        break missingId;
      }

      id = R.id.imgSelectedFirst;
      ImageView imgSelectedFirst = rootView.findViewById(id);
      if (imgSelectedFirst == null) {
        break missingId;
      }

      id = R.id.imgSelectedSecond;
      ImageView imgSelectedSecond = rootView.findViewById(id);
      if (imgSelectedSecond == null) {
        break missingId;
      }

      id = R.id.ivBackgroundFirst;
      RelativeLayout ivBackgroundFirst = rootView.findViewById(id);
      if (ivBackgroundFirst == null) {
        break missingId;
      }

      id = R.id.ivBackgroundSecond;
      RelativeLayout ivBackgroundSecond = rootView.findViewById(id);
      if (ivBackgroundSecond == null) {
        break missingId;
      }

      id = R.id.ivCategoryFirst;
      ImageView ivCategoryFirst = rootView.findViewById(id);
      if (ivCategoryFirst == null) {
        break missingId;
      }

      id = R.id.ivCategorySecond;
      ImageView ivCategorySecond = rootView.findViewById(id);
      if (ivCategorySecond == null) {
        break missingId;
      }

      id = R.id.ivStatusFirst;
      ImageView ivStatusFirst = rootView.findViewById(id);
      if (ivStatusFirst == null) {
        break missingId;
      }

      id = R.id.ivStatusSecond;
      ImageView ivStatusSecond = rootView.findViewById(id);
      if (ivStatusSecond == null) {
        break missingId;
      }

      id = R.id.linearTop;
      LinearLayout linearTop = rootView.findViewById(id);
      if (linearTop == null) {
        break missingId;
      }

      id = R.id.txtNameFirst;
      AppCompatTextView txtNameFirst = rootView.findViewById(id);
      if (txtNameFirst == null) {
        break missingId;
      }

      id = R.id.txtNameSecond;
      AppCompatTextView txtNameSecond = rootView.findViewById(id);
      if (txtNameSecond == null) {
        break missingId;
      }

      // The cast to LinearLayout happens after all lookups succeed. A root of another type
      // therefore gives ClassCastException rather than the missing-view message.
      return new ItemPagerCategoriesIamBinding((LinearLayout) rootView, cardCategoryFirst,
          cardCategorySecond, imgSelectedFirst, imgSelectedSecond, ivBackgroundFirst,
          ivBackgroundSecond, ivCategoryFirst, ivCategorySecond, ivStatusFirst, ivStatusSecond,
          linearTop, txtNameFirst, txtNameSecond);
    }
    // Only a break reaches this line, and the resource name of the id that caused it becomes the
    // end of the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
