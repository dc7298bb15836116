/*
 * Binds the favorites layout and exposes its views as typed fields. Both inflate overloads inflate
 * the layout and pass its root to bind. bind looks up every required child by id, in a fixed
 * order, and stops at the first one that is absent by throwing with that view's resource name. A
 * binding is therefore created only when every lookup succeeds, so each view field is non-null and
 * fixed for the binding's life.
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

public final class ActivityFavoritesBinding implements ViewBinding {
  /**
   * Holds the view passed to bind, after the cast to LinearLayout; getRoot returns this same
   * instance.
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

  /**
   * Typed as plain View, so the lookup accepts any kind of view under this id.
   */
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
  public final TextView txtSection;

  /**
   * Private, so instances come only from bind, after all twelve lookups have returned non-null
   * views.
   */
  private ActivityFavoritesBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatEditText editSearch, @NonNull ImageView imgClearSearch,
      @NonNull ImageView imgEmpty, @NonNull ImageView imgOptions, @NonNull ImageView imgSearch,
      @NonNull ImageView ivClose, @NonNull View linearDivider, @NonNull LinearLayout linearEmpty,
      @NonNull RecyclerView recyclerView, @NonNull RelativeLayout relativeSearch,
      @NonNull AppCompatTextView txtEmpty, @NonNull TextView txtSection) {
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
    this.txtSection = txtSection;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFavoritesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is always called with false, so the parent only supplies layout params. Attaching
   * happens afterwards through addView when attachToParent is true. That case needs a non-null
   * parent, or addView throws NullPointerException.
   */
  @NonNull
  public static ActivityFavoritesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(com.velmerel.cheerleader.R.layout.activity_favorites, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFavoritesBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // A break on the first null lookup skips the return and falls through to the throw below, with
    // id still holding the failing id. For example, if editSearch and imgClearSearch are found but
    // imgEmpty is not, id equals R.id.imgEmpty and the message names that resource.
    missingId: {
      // Ids come from com.velmerel.facts.R, while the layout comes from com.velmerel.cheerleader.R. A lookup
      // only succeeds if that id value exists in the inflated tree.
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

      id = R.id.txtSection;
      TextView txtSection = rootView.findViewById(id);
      if (txtSection == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a root of any other type throws ClassCastException
      // here even when every child was found.
      return new ActivityFavoritesBinding((LinearLayout) rootView, editSearch, imgClearSearch,
          imgEmpty, imgOptions, imgSearch, ivClose, linearDivider, linearEmpty, recyclerView,
          relativeSearch, txtEmpty, txtSection);
    }
    // getResourceName turns the numeric id into its full resource name, so the exception message
    // shows a readable name instead of an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
