/*
 * Holds typed references to the views of the activity_widget_configuration layout, so callers use
 * fields instead of repeated findViewById calls. Both inflate overloads inflate the layout
 * unattached, add it to the parent on request, and pass the root to bind. bind looks up five
 * children by id in a fixed order and builds the binding from them. If any child is absent, bind
 * throws a NullPointerException naming the first missing id, so a layout change that drops or
 * renames one of these views fails as soon as it is bound.
 */
package com.velmerel.cheerleader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.velmerel.cheerleader.R;

public final class ActivityWidgetConfigurationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView icInformation;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final View linearDivider;

  @NonNull
  public final RecyclerView listTime;

  @NonNull
  public final AppCompatTextView txtTime;

  /**
   * Private, so every instance comes from bind, which has already checked that all five references
   * are non-null.
   */
  private ActivityWidgetConfigurationBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView icInformation, @NonNull ImageView ivClose, @NonNull View linearDivider,
      @NonNull RecyclerView listTime, @NonNull AppCompatTextView txtTime) {
    this.rootView = rootView;
    this.icInformation = icInformation;
    this.ivClose = ivClose;
    this.linearDivider = linearDivider;
    this.listTime = listTime;
    this.txtTime = txtTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWidgetConfigurationBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root is returned detached and no parent layout params are applied to
    // it; the caller must add it to the hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWidgetConfigurationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false so that the new root, not the parent, is returned,
    // while a non-null parent still supplies layout params; when attachToParent is true the parent
    // must be non-null, or addView throws.
    View root = inflater.inflate(R.layout.activity_widget_configuration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWidgetConfigurationBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // The labelled block lets any failed lookup jump straight to the error path below with id
    // still holding the id it was searching for.
    missingId: {
      id = R.id.icInformation;
      ImageView icInformation = rootView.findViewById(id);
      if (icInformation == null) {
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

      id = R.id.listTime;
      RecyclerView listTime = rootView.findViewById(id);
      if (listTime == null) {
        break missingId;
      }

      id = R.id.txtTime;
      AppCompatTextView txtTime = rootView.findViewById(id);
      if (txtTime == null) {
        break missingId;
      }

      // The cast assumes the layout's top element is a LinearLayout; any other root type throws
      // ClassCastException here rather than the missing-view error.
      return new ActivityWidgetConfigurationBinding((LinearLayout) rootView, icInformation, ivClose,
          linearDivider, listTime, txtTime);
    }
    // Reached only through a break, so id is the first lookup that returned null; getResourceName
    // turns it into a readable package:id/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
