/*
 * Wraps the views of the categories reminders layout. inflate builds the tree from
 * R.layout.activity_categories_reminders and passes its root to bind. bind looks up fifteen child
 * views by ID and stores them in final public fields. bind can also be called directly on a tree
 * inflated elsewhere. An instance exists only after every lookup succeeds, so a caller never holds
 * a binding with some views absent; the first failed lookup throws a NullPointerException naming
 * the missing ID.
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

import com.velmerel.cheerleader.R;

/**
 * Only bind creates instances, because the constructor is private, so every field comes from a
 * completed lookup.
 */
public final class ActivityCategoriesRemindersBinding implements ViewBinding {
  /**
   * Kept as LinearLayout because bind casts the root to that type before calling the constructor.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnSelectAll;

  @NonNull
  public final AppCompatButton btnUnlockAll;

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
  public final View linearDivider;

  @NonNull
  public final LinearLayout linearEmpty;

  @NonNull
  public final LinearLayout linearPremium;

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

  /**
   * The argument order in bind's call must match this parameter list. Several parameters share a
   * type (btnSelectAll and btnUnlockAll are both AppCompatButton), so swapping two of them still
   * compiles but binds each field to the other view.
   */
  private ActivityCategoriesRemindersBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnSelectAll, @NonNull AppCompatButton btnUnlockAll,
      @NonNull AppCompatEditText editSearch, @NonNull ImageView imgClearSearch,
      @NonNull ImageView imgSearch, @NonNull ImageView ivClose,
      @NonNull LinearLayoutCompat linearButtons, @NonNull View linearDivider,
      @NonNull LinearLayout linearEmpty, @NonNull LinearLayout linearPremium,
      @NonNull RecyclerView recyclerView, @NonNull RelativeLayout relativeSearch,
      @NonNull NestedScrollView scroll, @NonNull AppCompatTextView txtSave,
      @NonNull TextView txtSection) {
    this.rootView = rootView;
    this.btnSelectAll = btnSelectAll;
    this.btnUnlockAll = btnUnlockAll;
    this.editSearch = editSearch;
    this.imgClearSearch = imgClearSearch;
    this.imgSearch = imgSearch;
    this.ivClose = ivClose;
    this.linearButtons = linearButtons;
    this.linearDivider = linearDivider;
    this.linearEmpty = linearEmpty;
    this.linearPremium = linearPremium;
    this.recyclerView = recyclerView;
    this.relativeSearch = relativeSearch;
    this.scroll = scroll;
    this.txtSave = txtSave;
    this.txtSection = txtSection;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, so the root is neither attached to a parent nor given layout
   * params built for one.
   */
  @NonNull
  public static ActivityCategoriesRemindersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCategoriesRemindersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed even though attachToRoot is false, so the inflater can build layout
    // params for the parent's type. The root is added by hand afterwards because inflate with
    // attachToRoot true returns the parent, not the root, and bind needs the root.
    View root = inflater.inflate(R.layout.activity_categories_reminders, parent, false);
    // When attachToParent is true, parent must be non-null; with null, addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCategoriesRemindersBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, so after a break it still names the view that
    // failed.
    int id;
    // Any break skips the return and falls through to the throw. Lookups run in field order, so
    // the first absent view is the one reported: if both btnSelectAll and txtSave are missing, the
    // message names btnSelectAll.
    missingId: {
      id = R.id.btnSelectAll;
      AppCompatButton btnSelectAll = rootView.findViewById(id);
      if (btnSelectAll == null) {
        break missingId;
      }

      id = R.id.btnUnlockAll;
      AppCompatButton btnUnlockAll = rootView.findViewById(id);
      if (btnUnlockAll == null) {
        break missingId;
      }

      // This ID is read from com.velmerel.facts.R while others use this package's R. Each must match
      // the ID in the inflated layout, or findViewById returns null and bind throws.
      id = com.velmerel.facts.R.id.editSearch;
      AppCompatEditText editSearch = rootView.findViewById(id);
      if (editSearch == null) {
        break missingId;
      }

      id = com.velmerel.facts.R.id.imgClearSearch;
      ImageView imgClearSearch = rootView.findViewById(id);
      if (imgClearSearch == null) {
        break missingId;
      }

      id = com.velmerel.facts.R.id.imgSearch;
      ImageView imgSearch = rootView.findViewById(id);
      if (imgSearch == null) {
        break missingId;
      }

      id = com.velmerel.facts.R.id.ivClose;
      ImageView ivClose = rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.linearButtons;
      LinearLayoutCompat linearButtons = rootView.findViewById(id);
      if (linearButtons == null) {
        break missingId;
      }

      id = com.velmerel.facts.R.id.linearDivider;
      View linearDivider = rootView.findViewById(id);
      if (linearDivider == null) {
        break missingId;
      }

      id = com.velmerel.facts.R.id.linearEmpty;
      LinearLayout linearEmpty = rootView.findViewById(id);
      if (linearEmpty == null) {
        break missingId;
      }

      id = R.id.linearPremium;
      LinearLayout linearPremium = rootView.findViewById(id);
      if (linearPremium == null) {
        break missingId;
      }

      id = com.velmerel.facts.R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = com.velmerel.facts.R.id.relativeSearch;
      RelativeLayout relativeSearch = rootView.findViewById(id);
      if (relativeSearch == null) {
        break missingId;
      }

      id = R.id.scroll;
      NestedScrollView scroll = rootView.findViewById(id);
      if (scroll == null) {
        break missingId;
      }

      id = R.id.txtSave;
      AppCompatTextView txtSave = rootView.findViewById(id);
      if (txtSave == null) {
        break missingId;
      }

      id = com.velmerel.facts.R.id.txtSection;
      TextView txtSection = rootView.findViewById(id);
      if (txtSection == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the given root is not a LinearLayout, for example
      // when bind is called on another layout's root.
      return new ActivityCategoriesRemindersBinding((LinearLayout) rootView, btnSelectAll,
          btnUnlockAll, editSearch, imgClearSearch, imgSearch, ivClose, linearButtons, linearDivider,
          linearEmpty, linearPremium, recyclerView, relativeSearch, scroll, txtSave, txtSection);
    }
    // getResourceName turns the int ID into its package:type/entry name, which makes the exception
    // message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
