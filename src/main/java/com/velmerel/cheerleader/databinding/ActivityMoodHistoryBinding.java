/*
 * Wraps the inflated activity_mood_history layout and keeps references to four child views beneath
 * a LinearLayout root. inflate creates the tree and passes it to bind. bind finds each view by id
 * in order and stops at the first one that is absent, reporting it by resource name. If every view
 * is found, bind builds the binding through the private constructor.
 */
package com.velmerel.cheerleader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.velmerel.facts.R;

/**
 * Binding for activity_mood_history. R here is com.velmerel.facts.R, so every view id below resolves
 * from that class, while the layout comes from com.velmerel.cheerleader.R.
 */
public final class ActivityMoodHistoryBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is the same view object that bind received, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final View linearDivider;

  @NonNull
  public final LinearLayout linearEmpty;

  @NonNull
  public final RecyclerView recyclerView;

  private ActivityMoodHistoryBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivClose,
      @NonNull View linearDivider, @NonNull LinearLayout linearEmpty,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.linearDivider = linearDivider;
    this.linearEmpty = linearEmpty;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Uses a null parent and no attaching, so the root's layout attributes that depend on a parent
   * are not applied.
   */
  @NonNull
  public static ActivityMoodHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMoodHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, the new root is added to parent after inflation, so parent must
    // be non-null in that case.
    View root = inflater.inflate(com.velmerel.cheerleader.R.layout.activity_mood_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMoodHistoryBinding bind(@NonNull View rootView) {
    // Leaving the block early means the view with the current id was not found.
    int id;
    // The four lookups run in this order. If, say, linearEmpty is absent, ivClose and
    // linearDivider have already been found, but the exception names linearEmpty.
    missingId: {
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

      return new ActivityMoodHistoryBinding((LinearLayout) rootView, ivClose, linearDivider,
          linearEmpty, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
