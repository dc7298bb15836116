/*
 * Binds the activity_routines_information layout to its root LinearLayout and two required child
 * views, a button and an arrow image. Both inflate overloads end in bind, which returns a full
 * binding or throws with the first missing id.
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
import androidx.viewbinding.ViewBinding;

import com.velmerel.cheerleader.R;

public final class ActivityRoutinesInformationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnGoBattery;

  @NonNull
  public final ImageView ivArrow;

  private ActivityRoutinesInformationBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnGoBattery, @NonNull ImageView ivArrow) {
    this.rootView = rootView;
    this.btnGoBattery = btnGoBattery;
    this.ivArrow = ivArrow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRoutinesInformationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRoutinesInformationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so bind gets the layout root rather than the parent. Attaching, if asked
    // for, happens after inflation, and a null parent with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.activity_routines_information, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRoutinesInformationBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    // If both views are missing, btnGoBattery is checked first, so its id is the one reported.
    missingId: {
      id = R.id.btnGoBattery;
      AppCompatButton btnGoBattery = rootView.findViewById(id);
      if (btnGoBattery == null) {
        break missingId;
      }

      // This id comes from com.velmerel.facts.R rather than com.velmerel.cheerleader.R. The lookup needs a
      // view with exactly this id value in the layout.
      id = com.velmerel.facts.R.id.ivArrow;
      ImageView ivArrow = rootView.findViewById(id);
      if (ivArrow == null) {
        break missingId;
      }

      // The cast needs the root passed to bind to be a LinearLayout, otherwise it throws
      // ClassCastException.
      return new ActivityRoutinesInformationBinding((LinearLayout) rootView, btnGoBattery, ivArrow);
    }
    // Reached only through a break, with id set to the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
