/*
 * Binds the activity_routines layout to typed references for seven required child views, including
 * a RecyclerView, under a root LinearLayout. inflate produces the view tree and always hands its
 * root to bind. bind looks the ids up in a fixed order, returns a binding only when every view
 * exists, and otherwise throws with the first missing id.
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

import com.velmerel.cheerleader.R;

public final class ActivityRoutinesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnAdd;

  @NonNull
  public final ImageView imgInfo;

  @NonNull
  public final ImageView imgNotWorking;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final LinearLayout linearNotWorking;

  /**
   * Holds only the RecyclerView itself. Its adapter and layout manager are not set by this class.
   */
  @NonNull
  public final RecyclerView listRoutines;

  @NonNull
  public final AppCompatTextView txtAdd;

  private ActivityRoutinesBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnAdd, @NonNull ImageView imgInfo,
      @NonNull ImageView imgNotWorking, @NonNull ImageView ivArrow,
      @NonNull LinearLayout linearNotWorking, @NonNull RecyclerView listRoutines,
      @NonNull AppCompatTextView txtAdd) {
    this.rootView = rootView;
    this.btnAdd = btnAdd;
    this.imgInfo = imgInfo;
    this.imgNotWorking = imgNotWorking;
    this.ivArrow = ivArrow;
    this.linearNotWorking = linearNotWorking;
    this.listRoutines = listRoutines;
    this.txtAdd = txtAdd;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRoutinesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRoutinesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the returned view is the layout root, which bind needs. The parent only
    // provides layout params.
    View root = inflater.inflate(R.layout.activity_routines, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true, or this call throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRoutinesBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    // The check order sets the error message. For example, if both imgInfo and txtAdd are missing,
    // the imgInfo check runs first and its id is reported.
    missingId: {
      id = R.id.btnAdd;
      AppCompatButton btnAdd = rootView.findViewById(id);
      if (btnAdd == null) {
        break missingId;
      }

      id = R.id.imgInfo;
      ImageView imgInfo = rootView.findViewById(id);
      if (imgInfo == null) {
        break missingId;
      }

      id = R.id.imgNotWorking;
      ImageView imgNotWorking = rootView.findViewById(id);
      if (imgNotWorking == null) {
        break missingId;
      }

      // ivArrow and txtAdd take their ids from com.velmerel.facts.R, the others from
      // com.velmerel.cheerleader.R. Each lookup succeeds only if the layout holds a view with that
      // exact id value.
      id = com.velmerel.facts.R.id.ivArrow;
      ImageView ivArrow = rootView.findViewById(id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.linearNotWorking;
      LinearLayout linearNotWorking = rootView.findViewById(id);
      if (linearNotWorking == null) {
        break missingId;
      }

      id = R.id.listRoutines;
      RecyclerView listRoutines = rootView.findViewById(id);
      if (listRoutines == null) {
        break missingId;
      }

      id = com.velmerel.facts.R.id.txtAdd;
      AppCompatTextView txtAdd = rootView.findViewById(id);
      if (txtAdd == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeed. The cast throws ClassCastException unless the
      // root passed to bind is a LinearLayout.
      return new ActivityRoutinesBinding((LinearLayout) rootView, btnAdd, imgInfo, imgNotWorking,
          ivArrow, linearNotWorking, listRoutines, txtAdd);
    }
    // id still holds the value assigned just before the failed lookup, so the resource name
    // resolved here is the one that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
