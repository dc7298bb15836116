/*
 * Wraps the views of the collection quotes list layout. inflate builds the tree from
 * com.velmerel.cheerleader.R.layout.activity_collections_quotes_list and calls bind on its root.
 * bind resolves twelve child views through com.velmerel.facts.R IDs, one after another, and keeps
 * them in final public fields. Construction is all or nothing: every view is found and the binding
 * is returned, or the first missing ID is reported in a NullPointerException. The one-argument
 * inflate is the same as the three-argument form with no parent.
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
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.velmerel.facts.R;

/**
 * Exposes the found views as final public fields, so callers read them directly, with no further
 * lookups after bind.
 */
public final class ActivityCollectionsQuotesListBinding implements ViewBinding {
  /**
   * getRoot returns this; it is typed LinearLayout because bind casts the root before
   * construction.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatEditText editSearch;

  @NonNull
  public final ImageView imgClearSearch;

  @NonNull
  public final ImageView imgEmpty;

  @NonNull
  public final ImageView imgOptions;

  @NonNull
  public final ImageView imgSearch;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final View linearDivider;

  @NonNull
  public final LinearLayout linearEmpty;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final RelativeLayout relativeSearch;

  @NonNull
  public final AppCompatTextView txtEmpty;

  @NonNull
  public final TextView txtNameCollection;

  /**
   * Five parameters are ImageView (imgClearSearch, imgEmpty, imgOptions, imgSearch, ivClose). The
   * compiler cannot catch a reordering among them, so this order must match bind's call exactly.
   */
  private ActivityCollectionsQuotesListBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatEditText editSearch, @NonNull ImageView imgClearSearch,
      @NonNull ImageView imgEmpty, @NonNull ImageView imgOptions, @NonNull ImageView imgSearch,
      @NonNull ImageView ivClose, @NonNull View linearDivider, @NonNull LinearLayout linearEmpty,
      @NonNull RecyclerView recyclerView, @NonNull RelativeLayout relativeSearch,
      @NonNull AppCompatTextView txtEmpty, @NonNull TextView txtNameCollection) {
    this.rootView = rootView;
    this.editSearch = editSearch;
    this.imgClearSearch = imgClearSearch;
    this.imgEmpty = imgEmpty;
    this.imgOptions = imgOptions;
    this.imgSearch = imgSearch;
    this.ivClose = ivClose;
    this.linearDivider = linearDivider;
    this.linearEmpty = linearEmpty;
    this.recyclerView = recyclerView;
    this.relativeSearch = relativeSearch;
    this.txtEmpty = txtEmpty;
    this.txtNameCollection = txtNameCollection;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCollectionsQuotesListBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and false, the root gets no parent-specific layout params and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCollectionsQuotesListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout's own root. When the flag
    // asks for attachment, the root is added to the parent afterwards by hand; a null parent would
    // then throw a NullPointerException.
    View root = inflater.inflate(com.velmerel.cheerleader.R.layout.activity_collections_quotes_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCollectionsQuotesListBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this block is the only path to the throw. Because lookups follow field
    // order, a layout missing both imgEmpty and txtEmpty is reported as missing imgEmpty.
    missingId: {
      id = R.id.editSearch;
      AppCompatEditText editSearch = rootView.findViewById(id);
      if (editSearch == null) {
        break missingId;
      }

      id = R.id.imgClearSearch;
      ImageView imgClearSearch = rootView.findViewById(id);
      if (imgClearSearch == null) {
        break missingId;
      }

      id = R.id.imgEmpty;
      ImageView imgEmpty = rootView.findViewById(id);
      if (imgEmpty == null) {
        break missingId;
      }

      id = R.id.imgOptions;
      ImageView imgOptions = rootView.findViewById(id);
      if (imgOptions == null) {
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

      id = R.id.txtEmpty;
      AppCompatTextView txtEmpty = rootView.findViewById(id);
      if (txtEmpty == null) {
        break missingId;
      }

      id = R.id.txtNameCollection;
      TextView txtNameCollection = rootView.findViewById(id);
      if (txtNameCollection == null) {
        break missingId;
      }

      // The cast fails with ClassCastException when the given root is not a LinearLayout.
      return new ActivityCollectionsQuotesListBinding((LinearLayout) rootView, editSearch,
          imgClearSearch, imgEmpty, imgOptions, imgSearch, ivClose, linearDivider, linearEmpty,
          recyclerView, relativeSearch, txtEmpty, txtNameCollection);
    }
    // getResourceName resolves the last assigned ID, so the message names the first lookup that
    // returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
