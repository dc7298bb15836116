/*
 * Wraps the inflated activity_mood_categories layout and keeps references to five of its child
 * views under a RelativeLayout root. inflate builds the tree and hands it to bind, and bind can
 * also be called on an existing tree. bind checks the views one by one in a fixed order. It either
 * returns a binding with all of them or throws, naming the first one it could not find.
 */
package com.velmerel.cheerleader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.velmerel.cheerleader.R;

public final class ActivityMoodCategoriesBinding implements ViewBinding {
  /**
   * Set only by the private constructor, which only bind calls, and returned by getRoot. bind
   * casts the view it is given to RelativeLayout, so any other root type fails with
   * ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatButton btnDone;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final RecyclerView listMoodCategories;

  @NonNull
  public final RelativeLayout relativeBar;

  @NonNull
  public final AppCompatTextView txtQuestion;

  private ActivityMoodCategoriesBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatButton btnDone, @NonNull ImageView ivClose,
      @NonNull RecyclerView listMoodCategories, @NonNull RelativeLayout relativeBar,
      @NonNull AppCompatTextView txtQuestion) {
    this.rootView = rootView;
    this.btnDone = btnDone;
    this.ivClose = ivClose;
    this.listMoodCategories = listMoodCategories;
    this.relativeBar = relativeBar;
    this.txtQuestion = txtQuestion;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMoodCategoriesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMoodCategoriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here parent only supplies layout params. Adding the view to parent happens below and only
    // when attachToParent is true, in which case parent must be non-null.
    View root = inflater.inflate(R.layout.activity_mood_categories, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMoodCategoriesBinding bind(@NonNull View rootView) {
    // Leaving the block early means the view with the current id was not found.
    int id;
    // For example, if btnDone exists but the ivClose view does not, the block exits right after
    // the second lookup and the message names ivClose's resource.
    missingId: {
      id = R.id.btnDone;
      AppCompatButton btnDone = rootView.findViewById(id);
      if (btnDone == null) {
        break missingId;
      }

      // Only this id is taken from com.velmerel.facts.R. The others come from com.velmerel.cheerleader.R.
      id = com.velmerel.facts.R.id.ivClose;
      ImageView ivClose = rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.listMoodCategories;
      RecyclerView listMoodCategories = rootView.findViewById(id);
      if (listMoodCategories == null) {
        break missingId;
      }

      id = R.id.relativeBar;
      RelativeLayout relativeBar = rootView.findViewById(id);
      if (relativeBar == null) {
        break missingId;
      }

      id = R.id.txtQuestion;
      AppCompatTextView txtQuestion = rootView.findViewById(id);
      if (txtQuestion == null) {
        break missingId;
      }

      return new ActivityMoodCategoriesBinding((RelativeLayout) rootView, btnDone, ivClose,
          listMoodCategories, relativeBar, txtQuestion);
    }
    // id still holds the value from the failed lookup, because each step assigns it just before
    // searching.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
