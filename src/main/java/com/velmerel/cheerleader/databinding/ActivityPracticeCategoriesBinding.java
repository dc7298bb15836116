/*
 * Binds the views of activity_practice_categories. inflate creates the layout under its
 * cheerleader name, and bind finds the close icon, the divider, the list and the nested scroll
 * view, throwing with the name of the first absent id. The root must be a LinearLayout and becomes
 * rootView.
 */
package com.velmerel.cheerleader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.velmerel.facts.R;

/**
 * Views of activity_practice_categories. ivClose, linearDivider and recyclerView resolve through
 * the imported com.velmerel.facts.R, and scroll through com.velmerel.cheerleader.R.
 */
public final class ActivityPracticeCategoriesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final View linearDivider;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * A NestedScrollView, so the layout must declare that class or a subclass for this id, or bind
   * fails on the assignment.
   */
  @NonNull
  public final NestedScrollView scroll;

  private ActivityPracticeCategoriesBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivClose, @NonNull View linearDivider, @NonNull RecyclerView recyclerView,
      @NonNull NestedScrollView scroll) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.linearDivider = linearDivider;
    this.recyclerView = recyclerView;
    this.scroll = scroll;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPracticeCategoriesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPracticeCategoriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached during inflation, so bind gets the layout root. The addView afterwards needs a
    // non-null parent.
    View root = inflater.inflate(com.velmerel.cheerleader.R.layout.activity_practice_categories, parent,
        false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPracticeCategoriesBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one ends the block.
    int id;
    // Checks run in field order, ending with scroll; if recyclerView is absent, scroll is never
    // searched.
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

      id = R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = com.velmerel.cheerleader.R.id.scroll;
      NestedScrollView scroll = rootView.findViewById(id);
      if (scroll == null) {
        break missingId;
      }

      return new ActivityPracticeCategoriesBinding((LinearLayout) rootView, ivClose, linearDivider,
          recyclerView, scroll);
    }
    // Reached only through a break, when id holds the value that failed, such as
    // com.velmerel.cheerleader.R.id.scroll after the three earlier views were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
