/*
 * Wraps the views of the empty content layout. inflate builds the tree from
 * com.velmerel.cheerleader.R.layout.activity_empty_content and passes its root to bind. bind
 * requires two child views and throws a NullPointerException naming the first one it cannot find.
 * Three more views are not stored; their getters search rootView on every call.
 */
package com.velmerel.cheerleader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;

import com.velmerel.facts.R;

public final class ActivityEmptyContentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final LinearLayout linearEmpty;

  private ActivityEmptyContentBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivClose,
      @NonNull LinearLayout linearEmpty) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.linearEmpty = linearEmpty;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEmptyContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEmptyContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(com.velmerel.cheerleader.R.layout.activity_empty_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEmptyContentBinding bind(@NonNull View rootView) {
    int id;
    // The required lookups run in order, ivClose then linearEmpty. If both are absent, the message
    // names ivClose.
    missingId: {
      id = R.id.ivClose;
      ImageView ivClose = rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.linearEmpty;
      LinearLayout linearEmpty = rootView.findViewById(id);
      if (linearEmpty == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new ActivityEmptyContentBinding((LinearLayout) rootView, ivClose, linearEmpty);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  // Views of the layout the categories empty screen also reads, looked up on each access (Kotlin
  // reads them as properties).

  @NonNull
  public ImageView getIvImage() {
    // bind does not check these IDs, so a layout without them still binds successfully. The lookup
    // runs only when a getter is called, and its result is returned without a null check.
    return rootView.findViewById(R.id.ivImage);
  }

  @NonNull
  public TextView getTvSubtitle() {
    return rootView.findViewById(R.id.tvSubtitle);
  }

  @NonNull
  public AppCompatButton getBtnAction() {
    return rootView.findViewById(R.id.btnAction);
  }
}
