/*
 * Wraps the inflated activity_mood_situation layout and keeps references to five child views
 * beneath a RelativeLayout root. inflate creates the tree and passes it to bind, which can also be
 * called on a tree built elsewhere. bind looks the views up one after another. It either returns a
 * binding holding every one of them or throws with the name of the first one that is missing.
 */
package com.velmerel.cheerleader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.velmerel.facts.R;

/**
 * Binding for activity_mood_situation. The imported R is com.velmerel.facts.R, so only ivClose resolves
 * from it, and the remaining ids are written with com.velmerel.cheerleader.R.
 */
public final class ActivityMoodSituationBinding implements ViewBinding {
  /**
   * Set once by the private constructor from the view bind received, and returned unchanged by
   * getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivHistory;

  @NonNull
  public final RecyclerView listSituation;

  @NonNull
  public final RelativeLayout relativeBar;

  @NonNull
  public final AppCompatTextView txtQuestion;

  private ActivityMoodSituationBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivClose,
      @NonNull ImageView ivHistory, @NonNull RecyclerView listSituation,
      @NonNull RelativeLayout relativeBar, @NonNull AppCompatTextView txtQuestion) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.ivHistory = ivHistory;
    this.listSituation = listSituation;
    this.relativeBar = relativeBar;
    this.txtQuestion = txtQuestion;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMoodSituationBinding inflate(@NonNull LayoutInflater inflater) {
    // Neither a parent nor attaching is given, so the root's layout attributes that need a parent
    // are ignored.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMoodSituationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the inflater can derive layout params. When attachToParent is true
    // the view is added below, which requires a non-null parent.
    View root = inflater.inflate(com.velmerel.cheerleader.R.layout.activity_mood_situation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMoodSituationBinding bind(@NonNull View rootView) {
    // Leaving the block early means the view with the current id was not found.
    int id;
    // ivClose is checked first, so if both it and ivHistory are absent, the exception names
    // ivClose only.
    missingId: {
      id = R.id.ivClose;
      ImageView ivClose = rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      id = com.velmerel.cheerleader.R.id.ivHistory;
      ImageView ivHistory = rootView.findViewById(id);
      if (ivHistory == null) {
        break missingId;
      }

      id = com.velmerel.cheerleader.R.id.listSituation;
      RecyclerView listSituation = rootView.findViewById(id);
      if (listSituation == null) {
        break missingId;
      }

      id = com.velmerel.cheerleader.R.id.relativeBar;
      RelativeLayout relativeBar = rootView.findViewById(id);
      if (relativeBar == null) {
        break missingId;
      }

      id = com.velmerel.cheerleader.R.id.txtQuestion;
      AppCompatTextView txtQuestion = rootView.findViewById(id);
      if (txtQuestion == null) {
        break missingId;
      }

      return new ActivityMoodSituationBinding((RelativeLayout) rootView, ivClose, ivHistory,
          listSituation, relativeBar, txtQuestion);
    }
    // Only a break from the block above leads here. getResourceName gives the full name of the
    // failed id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
