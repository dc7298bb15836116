/*
 * Wraps the views of the collections layout. inflate builds the tree from
 * com.velmerel.cheerleader.R.layout.activity_collections and hands its root to bind. bind finds
 * seven child views by ID, using IDs from com.velmerel.facts.R, and stores them in final fields.
 * It either returns a complete binding or throws a NullPointerException naming the first view it
 * could not find.
 */
package com.velmerel.cheerleader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.velmerel.facts.R;

/**
 * Instances come only from bind, through the private constructor, so each field holds a view that
 * was found.
 */
public final class ActivityCollectionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnCUnlockCollection;

  @NonNull
  public final AppCompatButton btnCreateCollection;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final View linearDivider;

  @NonNull
  public final LinearLayout linearEmpty;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final AppCompatTextView txtAdd;

  /**
   * The two AppCompatButton parameters share a type, so the order here must match bind's call;
   * swapping them would compile and bind each button to the wrong field.
   */
  private ActivityCollectionsBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnCUnlockCollection, @NonNull AppCompatButton btnCreateCollection,
      @NonNull ImageView ivClose, @NonNull View linearDivider, @NonNull LinearLayout linearEmpty,
      @NonNull RecyclerView recyclerView, @NonNull AppCompatTextView txtAdd) {
    this.rootView = rootView;
    this.btnCUnlockCollection = btnCUnlockCollection;
    this.btnCreateCollection = btnCreateCollection;
    this.ivClose = ivClose;
    this.linearDivider = linearDivider;
    this.linearEmpty = linearEmpty;
    this.recyclerView = recyclerView;
    this.txtAdd = txtAdd;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCollectionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCollectionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false while still passing the parent gives the root layout
    // params suited to that parent. The root itself is returned for bind, rather than the parent.
    View root = inflater.inflate(com.velmerel.cheerleader.R.layout.activity_collections, parent, false);
    // Requires a non-null parent when true; a null parent makes addView throw a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCollectionsBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so a break leaves it set to the ID that was not found,
    // and the code after the block reports that name.
    missingId: {
      // IDs here come from com.velmerel.facts.R while the layout comes from com.velmerel.cheerleader.R. Both
      // must name the same views.
      id = R.id.btnCUnlockCollection;
      AppCompatButton btnCUnlockCollection = rootView.findViewById(id);
      if (btnCUnlockCollection == null) {
        break missingId;
      }

      id = R.id.btnCreateCollection;
      AppCompatButton btnCreateCollection = rootView.findViewById(id);
      if (btnCreateCollection == null) {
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

      id = R.id.txtAdd;
      AppCompatTextView txtAdd = rootView.findViewById(id);
      if (txtAdd == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new ActivityCollectionsBinding((LinearLayout) rootView, btnCUnlockCollection,
          btnCreateCollection, ivClose, linearDivider, linearEmpty, recyclerView, txtAdd);
    }
    // The message carries the resource name, not the raw int, so a failure shows which layout
    // entry is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
