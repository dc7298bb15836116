/*
 * Holds typed references to the views of the item_pager_categories layout, whose root is a
 * LinearLayout. Either inflate overload builds the view tree from the layout resource and hands it
 * to bind. bind looks up every required child by id and passes them all at once to the private
 * constructor. Every field is final and set exactly once, so an instance exists only when all 25
 * child views were found. Callers then read the public fields and getRoot, and the class keeps no
 * other state.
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

/**
 * The views come in four parallel sets suffixed First, Second, Third and Fourth. Each set has a
 * card, a selected image, a background layout, a category image, a status image and a name text,
 * and linearTop is a single view shared by all four.
 */
public final class ItemPagerCategoriesBinding implements ViewBinding {
  /**
   * This is the outer LinearLayout of the layout. It is private and reached only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView cardCategoryFirst;

  @NonNull
  public final CardView cardCategoryFourth;

  @NonNull
  public final CardView cardCategorySecond;

  @NonNull
  public final CardView cardCategoryThird;

  @NonNull
  public final ImageView imgSelectedFirst;

  @NonNull
  public final ImageView imgSelectedFourth;

  @NonNull
  public final ImageView imgSelectedSecond;

  @NonNull
  public final ImageView imgSelectedThird;

  @NonNull
  public final RelativeLayout ivBackgroundFirst;

  @NonNull
  public final RelativeLayout ivBackgroundFourth;

  @NonNull
  public final RelativeLayout ivBackgroundSecond;

  @NonNull
  public final RelativeLayout ivBackgroundThird;

  @NonNull
  public final ImageView ivCategoryFirst;

  @NonNull
  public final ImageView ivCategoryFourth;

  @NonNull
  public final ImageView ivCategorySecond;

  @NonNull
  public final ImageView ivCategoryThird;

  @NonNull
  public final ImageView ivStatusFirst;

  @NonNull
  public final ImageView ivStatusFourth;

  @NonNull
  public final ImageView ivStatusSecond;

  @NonNull
  public final ImageView ivStatusThird;

  @NonNull
  public final LinearLayout linearTop;

  @NonNull
  public final AppCompatTextView txtNameFirst;

  @NonNull
  public final AppCompatTextView txtNameFourth;

  @NonNull
  public final AppCompatTextView txtNameSecond;

  @NonNull
  public final AppCompatTextView txtNameThird;

  /**
   * The constructor is private, so bind is the only way to build an instance. It does no checks
   * itself and relies on bind having found every argument non-null.
   */
  private ItemPagerCategoriesBinding(@NonNull LinearLayout rootView,
      @NonNull CardView cardCategoryFirst, @NonNull CardView cardCategoryFourth,
      @NonNull CardView cardCategorySecond, @NonNull CardView cardCategoryThird,
      @NonNull ImageView imgSelectedFirst, @NonNull ImageView imgSelectedFourth,
      @NonNull ImageView imgSelectedSecond, @NonNull ImageView imgSelectedThird,
      @NonNull RelativeLayout ivBackgroundFirst, @NonNull RelativeLayout ivBackgroundFourth,
      @NonNull RelativeLayout ivBackgroundSecond, @NonNull RelativeLayout ivBackgroundThird,
      @NonNull ImageView ivCategoryFirst, @NonNull ImageView ivCategoryFourth,
      @NonNull ImageView ivCategorySecond, @NonNull ImageView ivCategoryThird,
      @NonNull ImageView ivStatusFirst, @NonNull ImageView ivStatusFourth,
      @NonNull ImageView ivStatusSecond, @NonNull ImageView ivStatusThird,
      @NonNull LinearLayout linearTop, @NonNull AppCompatTextView txtNameFirst,
      @NonNull AppCompatTextView txtNameFourth, @NonNull AppCompatTextView txtNameSecond,
      @NonNull AppCompatTextView txtNameThird) {
    this.rootView = rootView;
    this.cardCategoryFirst = cardCategoryFirst;
    this.cardCategoryFourth = cardCategoryFourth;
    this.cardCategorySecond = cardCategorySecond;
    this.cardCategoryThird = cardCategoryThird;
    this.imgSelectedFirst = imgSelectedFirst;
    this.imgSelectedFourth = imgSelectedFourth;
    this.imgSelectedSecond = imgSelectedSecond;
    this.imgSelectedThird = imgSelectedThird;
    this.ivBackgroundFirst = ivBackgroundFirst;
    this.ivBackgroundFourth = ivBackgroundFourth;
    this.ivBackgroundSecond = ivBackgroundSecond;
    this.ivBackgroundThird = ivBackgroundThird;
    this.ivCategoryFirst = ivCategoryFirst;
    this.ivCategoryFourth = ivCategoryFourth;
    this.ivCategorySecond = ivCategorySecond;
    this.ivCategoryThird = ivCategoryThird;
    this.ivStatusFirst = ivStatusFirst;
    this.ivStatusFourth = ivStatusFourth;
    this.ivStatusSecond = ivStatusSecond;
    this.ivStatusThird = ivStatusThird;
    this.linearTop = linearTop;
    this.txtNameFirst = txtNameFirst;
    this.txtNameFourth = txtNameFourth;
    this.txtNameSecond = txtNameSecond;
    this.txtNameThird = txtNameThird;
  }

  /**
   * getRoot returns the exact view that was passed to bind, so binding an existing view gives that
   * same view back as the root.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Without a parent, the root element's layout_ attributes have no parent LayoutParams to be
   * built from, and the root is returned unattached.
   */
  @NonNull
  public static ItemPagerCategoriesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPagerCategoriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build LayoutParams for the root
    // from its layout_ attributes without adding it to the parent. The add is done explicitly
    // below, so bind always receives the layout's own root and never the parent.
    View root = inflater.inflate(R.layout.item_pager_categories, parent, false);
    // parent must be non-null when attachToParent is true, otherwise addView is called on null and
    // throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPagerCategoriesBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Lookups run in field declaration order, and later views are not searched once one is
    // missing. For example, if cardCategoryFirst is present and cardCategoryFourth is absent, the
    // block exits at the second check. The exception then names cardCategoryFourth even if other
    // views are also missing.
    missingId: {
      id = R.id.cardCategoryFirst;
      // findViewById searches rootView and its descendants depth first and returns the first
      // match. If an id appears twice in the layout, only the first occurrence is bound.
      CardView cardCategoryFirst = rootView.findViewById(id);
      if (cardCategoryFirst == null) {
        break missingId;
      }

      id = R.id.cardCategoryFourth;
      CardView cardCategoryFourth = rootView.findViewById(id);
      if (cardCategoryFourth == null) {
        break missingId;
      }

      id = R.id.cardCategorySecond;
      CardView cardCategorySecond = rootView.findViewById(id);
      if (cardCategorySecond == null) {
        break missingId;
      }

      id = R.id.cardCategoryThird;
      CardView cardCategoryThird = rootView.findViewById(id);
      if (cardCategoryThird == null) {
        break missingId;
      }

      id = R.id.imgSelectedFirst;
      ImageView imgSelectedFirst = rootView.findViewById(id);
      if (imgSelectedFirst == null) {
        break missingId;
      }

      id = R.id.imgSelectedFourth;
      ImageView imgSelectedFourth = rootView.findViewById(id);
      if (imgSelectedFourth == null) {
        break missingId;
      }

      id = R.id.imgSelectedSecond;
      ImageView imgSelectedSecond = rootView.findViewById(id);
      if (imgSelectedSecond == null) {
        break missingId;
      }

      id = R.id.imgSelectedThird;
      ImageView imgSelectedThird = rootView.findViewById(id);
      if (imgSelectedThird == null) {
        break missingId;
      }

      id = R.id.ivBackgroundFirst;
      RelativeLayout ivBackgroundFirst = rootView.findViewById(id);
      if (ivBackgroundFirst == null) {
        break missingId;
      }

      id = R.id.ivBackgroundFourth;
      RelativeLayout ivBackgroundFourth = rootView.findViewById(id);
      if (ivBackgroundFourth == null) {
        break missingId;
      }

      id = R.id.ivBackgroundSecond;
      RelativeLayout ivBackgroundSecond = rootView.findViewById(id);
      if (ivBackgroundSecond == null) {
        break missingId;
      }

      id = R.id.ivBackgroundThird;
      RelativeLayout ivBackgroundThird = rootView.findViewById(id);
      if (ivBackgroundThird == null) {
        break missingId;
      }

      id = R.id.ivCategoryFirst;
      ImageView ivCategoryFirst = rootView.findViewById(id);
      if (ivCategoryFirst == null) {
        break missingId;
      }

      id = R.id.ivCategoryFourth;
      ImageView ivCategoryFourth = rootView.findViewById(id);
      if (ivCategoryFourth == null) {
        break missingId;
      }

      id = R.id.ivCategorySecond;
      ImageView ivCategorySecond = rootView.findViewById(id);
      if (ivCategorySecond == null) {
        break missingId;
      }

      id = R.id.ivCategoryThird;
      ImageView ivCategoryThird = rootView.findViewById(id);
      if (ivCategoryThird == null) {
        break missingId;
      }

      id = R.id.ivStatusFirst;
      ImageView ivStatusFirst = rootView.findViewById(id);
      if (ivStatusFirst == null) {
        break missingId;
      }

      id = R.id.ivStatusFourth;
      ImageView ivStatusFourth = rootView.findViewById(id);
      if (ivStatusFourth == null) {
        break missingId;
      }

      id = R.id.ivStatusSecond;
      ImageView ivStatusSecond = rootView.findViewById(id);
      if (ivStatusSecond == null) {
        break missingId;
      }

      id = R.id.ivStatusThird;
      ImageView ivStatusThird = rootView.findViewById(id);
      if (ivStatusThird == null) {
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

      id = R.id.txtNameFourth;
      AppCompatTextView txtNameFourth = rootView.findViewById(id);
      if (txtNameFourth == null) {
        break missingId;
      }

      id = R.id.txtNameSecond;
      AppCompatTextView txtNameSecond = rootView.findViewById(id);
      if (txtNameSecond == null) {
        break missingId;
      }

      id = R.id.txtNameThird;
      AppCompatTextView txtNameThird = rootView.findViewById(id);
      if (txtNameThird == null) {
        break missingId;
      }

      // The cast assumes the root is a LinearLayout. A root of another type passes every lookup
      // above and then fails here with ClassCastException instead of the missing-view message.
      return new ItemPagerCategoriesBinding((LinearLayout) rootView, cardCategoryFirst,
          cardCategoryFourth, cardCategorySecond, cardCategoryThird, imgSelectedFirst,
          imgSelectedFourth, imgSelectedSecond, imgSelectedThird, ivBackgroundFirst,
          ivBackgroundFourth, ivBackgroundSecond, ivBackgroundThird, ivCategoryFirst,
          ivCategoryFourth, ivCategorySecond, ivCategoryThird, ivStatusFirst, ivStatusFourth,
          ivStatusSecond, ivStatusThird, linearTop, txtNameFirst, txtNameFourth, txtNameSecond,
          txtNameThird);
    }
    // Only a break reaches here, so id holds the missing view's id. The name has the form
    // package:type/entry, e.g. "com.velmerel.cheerleader:id/cardCategoryFirst".
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as NullPointerException. A null rootView produces the same type
    // at the first findViewById call, so one catch for that type covers both cases.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
