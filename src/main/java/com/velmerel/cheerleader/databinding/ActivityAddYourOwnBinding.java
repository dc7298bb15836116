/*
 * Binds the views of the activity_add_your_own layout to typed final fields, so callers reach them
 * without their own findViewById calls. Callers start from either inflate overload, which inflates
 * the layout and hands its root to bind. bind looks up each child by id in a fixed order and
 * passes them all to the private constructor. Binding is all or nothing: if any one view is
 * absent, no instance is made and a NullPointerException names the first missing id. The object
 * holds only references to the views and keeps no other state.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.velmerel.cheerleader.R;

public final class ActivityAddYourOwnBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot; bind casts the given view to LinearLayout,
   * so the layout's top element must be one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnAddQuote;

  @NonNull
  public final AppCompatButton btnAddQuoteEmpty;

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
  public final TextView txtSection;

  /**
   * Only bind calls this, so callers cannot build a binding that holds unchecked or null views.
   */
  private ActivityAddYourOwnBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnAddQuote, @NonNull AppCompatButton btnAddQuoteEmpty,
      @NonNull AppCompatEditText editSearch, @NonNull ImageView imgClearSearch,
      @NonNull ImageView imgEmpty, @NonNull ImageView imgOptions, @NonNull ImageView imgSearch,
      @NonNull ImageView ivClose, @NonNull View linearDivider, @NonNull LinearLayout linearEmpty,
      @NonNull RecyclerView recyclerView, @NonNull RelativeLayout relativeSearch,
      @NonNull AppCompatTextView txtEmpty, @NonNull TextView txtSection) {
    this.rootView = rootView;
    this.btnAddQuote = btnAddQuote;
    this.btnAddQuoteEmpty = btnAddQuoteEmpty;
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

  /**
   * Meets the ViewBinding contract by returning the same root view that was passed to bind.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so layout params written on the root element are not resolved against
   * any parent.
   */
  @NonNull
  public static ActivityAddYourOwnBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddYourOwnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build the root's layout params from the parent
    // without adding it. Adding is done below so that bind always receives the layout root;
    // inflate would return the parent instead if it attached the view itself.
    View root = inflater.inflate(R.layout.activity_add_your_own, parent, false);
    // If attachToParent is true and parent is null, this fails with a NullPointerException, so a
    // parent is required whenever attaching is asked for.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddYourOwnBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, with its id kept for the error message.
    int id;
    // Lookups run in field order. If two views are missing, say btnAddQuote and txtEmpty, only
    // btnAddQuote is reported, because the block is left at the first break.
    missingId: {
      id = R.id.btnAddQuote;
      AppCompatButton btnAddQuote = rootView.findViewById(id);
      if (btnAddQuote == null) {
        break missingId;
      }

      id = R.id.btnAddQuoteEmpty;
      AppCompatButton btnAddQuoteEmpty = rootView.findViewById(id);
      if (btnAddQuoteEmpty == null) {
        break missingId;
      }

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

      id = com.velmerel.facts.R.id.imgEmpty;
      ImageView imgEmpty = rootView.findViewById(id);
      if (imgEmpty == null) {
        break missingId;
      }

      id = com.velmerel.facts.R.id.imgOptions;
      ImageView imgOptions = rootView.findViewById(id);
      if (imgOptions == null) {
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

      id = com.velmerel.facts.R.id.txtEmpty;
      AppCompatTextView txtEmpty = rootView.findViewById(id);
      if (txtEmpty == null) {
        break missingId;
      }

      id = com.velmerel.facts.R.id.txtSection;
      TextView txtSection = rootView.findViewById(id);
      if (txtSection == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a LinearLayout, even when every
      // child was found.
      return new ActivityAddYourOwnBinding((LinearLayout) rootView, btnAddQuote, btnAddQuoteEmpty,
          editSearch, imgClearSearch, imgEmpty, imgOptions, imgSearch, ivClose, linearDivider,
          linearEmpty, recyclerView, relativeSearch, txtEmpty, txtSection);
    }
    // Reached only after a break; id still holds the id that failed, and getResourceName turns it
    // into a readable package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
