/*
 * Ties the activity_categories_own_mix layout to typed view references in three steps: inflate
 * builds the tree, bind looks up every required view by id, and the private constructor stores
 * them. bind stops at the first id that finds nothing and throws NullPointerException naming it.
 * Callers therefore get either a complete binding or an exception, never a binding with null
 * fields.
 */
package com.velmerel.cheerleader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.velmerel.facts.R;

/**
 * Holds the required views of activity_categories_own_mix plus the root; all fields are final and
 * non-null once bind returns. The layout itself comes from com.velmerel.cheerleader.R, while the
 * imported R is com.velmerel.facts.R.
 */
public final class ActivityCategoriesOwnMixBinding implements ViewBinding {
  /**
   * Root of the layout, stored after bind casts it to LinearLayout and returned by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field is one required view bound by id beneath rootView, and none is null in a
   * constructed instance.
   */
  @NonNull
  public final AppCompatEditText editSearch;

  @NonNull
  public final ImageView imgClearSearch;

  @NonNull
  public final ImageView imgSearch;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final LinearLayoutCompat linearButtons;

  @NonNull
  public final LinearLayout linearCategories;

  /**
   * Declared as plain View, so bind accepts a view of any class under linearDivider.
   */
  @NonNull
  public final View linearDivider;

  @NonNull
  public final LinearLayout linearEmpty;

  @NonNull
  public final RecyclerView listCategoriesSearch;

  /**
   * Like listCategoriesSearch, this RecyclerView is only stored; setting an adapter and layout
   * manager is up to the caller.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final RelativeLayout relativeSearch;

  @NonNull
  public final NestedScrollView scroll;

  @NonNull
  public final AppCompatTextView txtSave;

  @NonNull
  public final TextView txtSection;

  @NonNull
  public final AppCompatButton txtSelectAll;

  /**
   * Called only from bind once every lookup has succeeded. Arguments are stored in parameter
   * order, so swapping two same-typed arguments would silently swap the fields.
   */
  private ActivityCategoriesOwnMixBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatEditText editSearch, @NonNull ImageView imgClearSearch,
      @NonNull ImageView imgSearch, @NonNull ImageView ivClose,
      @NonNull LinearLayoutCompat linearButtons, @NonNull LinearLayout linearCategories,
      @NonNull View linearDivider, @NonNull LinearLayout linearEmpty,
      @NonNull RecyclerView listCategoriesSearch, @NonNull RecyclerView recyclerView,
      @NonNull RelativeLayout relativeSearch, @NonNull NestedScrollView scroll,
      @NonNull AppCompatTextView txtSave, @NonNull TextView txtSection,
      @NonNull AppCompatButton txtSelectAll) {
    this.rootView = rootView;
    this.editSearch = editSearch;
    this.imgClearSearch = imgClearSearch;
    this.imgSearch = imgSearch;
    this.ivClose = ivClose;
    this.linearButtons = linearButtons;
    this.linearCategories = linearCategories;
    this.linearDivider = linearDivider;
    this.linearEmpty = linearEmpty;
    this.listCategoriesSearch = listCategoriesSearch;
    this.recyclerView = recyclerView;
    this.relativeSearch = relativeSearch;
    this.scroll = scroll;
    this.txtSave = txtSave;
    this.txtSection = txtSection;
    this.txtSelectAll = txtSelectAll;
  }

  /**
   * Returns the LinearLayout handed to bind, not a copy.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCategoriesOwnMixBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCategoriesOwnMixBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the inflated root rather than the parent; a
    // non-null parent still supplies the root's layout params.
    View root = inflater.inflate(com.velmerel.cheerleader.R.layout.activity_categories_own_mix, parent, false);
    // attachToParent true with a null parent makes addView throw NullPointerException before bind
    // runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks views in field order and stops at the first null. Example: if editSearch and
   * imgClearSearch exist but imgSearch does not, the exception names imgSearch, and ivClose onward
   * is never looked up.
   */
  @NonNull
  public static ActivityCategoriesOwnMixBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // Each break leaves this block for the throw below; only the final return exits it normally.
    missingId: {
      id = R.id.editSearch;
      // A view of a different class under this id fails with ClassCastException here, not with the
      // missing-view message.
      AppCompatEditText editSearch = rootView.findViewById(id);
      if (editSearch == null) {
        break missingId;
      }

      id = R.id.imgClearSearch;
      ImageView imgClearSearch = rootView.findViewById(id);
      if (imgClearSearch == null) {
        break missingId;
      }

      id = R.id.imgSearch;
      ImageView imgSearch = rootView.findViewById(id);
      if (imgSearch == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      // Unqualified R in this method is com.velmerel.facts.R, while this and the other qualified
      // lookups use com.velmerel.cheerleader.R. Either way, the id must exist in this layout.
      id = com.velmerel.cheerleader.R.id.linearButtons;
      LinearLayoutCompat linearButtons = rootView.findViewById(id);
      if (linearButtons == null) {
        break missingId;
      }

      id = com.velmerel.cheerleader.R.id.linearCategories;
      LinearLayout linearCategories = rootView.findViewById(id);
      if (linearCategories == null) {
        break missingId;
      }

      id = R.id.linearDivider;
      View linearDivider = rootView.findViewById(id);
      if (linearDivider == null) {
        break missingId;
      }

      id = R.id.linearEmpty;
      LinearLayout linearEmpty = rootView.findViewById(id);
      if (linearEmpty == null) {
        break missingId;
      }

      id = com.velmerel.cheerleader.R.id.listCategoriesSearch;
      RecyclerView listCategoriesSearch = rootView.findViewById(id);
      if (listCategoriesSearch == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.relativeSearch;
      RelativeLayout relativeSearch = rootView.findViewById(id);
      if (relativeSearch == null) {
        break missingId;
      }

      id = com.velmerel.cheerleader.R.id.scroll;
      NestedScrollView scroll = rootView.findViewById(id);
      if (scroll == null) {
        break missingId;
      }

      id = com.velmerel.cheerleader.R.id.txtSave;
      AppCompatTextView txtSave = rootView.findViewById(id);
      if (txtSave == null) {
        break missingId;
      }

      id = R.id.txtSection;
      TextView txtSection = rootView.findViewById(id);
      if (txtSection == null) {
        break missingId;
      }

      // Last lookup: the field type is AppCompatButton, so a plain TextView under txtSelectAll
      // would fail this assignment.
      id = com.velmerel.cheerleader.R.id.txtSelectAll;
      AppCompatButton txtSelectAll = rootView.findViewById(id);
      if (txtSelectAll == null) {
        break missingId;
      }

      // The root cast runs after all lookups, so absent views are reported before a
      // non-LinearLayout root raises ClassCastException.
      return new ActivityCategoriesOwnMixBinding((LinearLayout) rootView, editSearch,
          imgClearSearch, imgSearch, ivClose, linearButtons, linearCategories, linearDivider,
          linearEmpty, listCategoriesSearch, recyclerView, relativeSearch, scroll, txtSave,
          txtSection, txtSelectAll);
    }
    // Only a break reaches here, leaving id at the lookup that found nothing; getResourceName
    // renders it as package:id/entry for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
