/*
 * Wraps the activity_widget_instructions layout in a binding with seven checked child views plus
 * its LinearLayout root. Callers either inflate a new copy or bind a view tree they already have;
 * both routes end in bind. bind searches the children one by one in declaration order and stops at
 * the first one findViewById cannot find, throwing a NullPointerException with that id's resource
 * name. A successful bind therefore guarantees every public field is non-null. The fields are
 * final, so a binding always refers to the views it was created with.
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
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.velmerel.facts.R;

public final class ActivityWidgetInstructionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgWidget;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final View linearDivider;

  @NonNull
  public final NestedScrollView scrollInstructions;

  @NonNull
  public final AppCompatTextView txtStep1;

  @NonNull
  public final AppCompatTextView txtStep2;

  @NonNull
  public final AppCompatTextView txtStep3;

  /**
   * Only bind calls this, after all seven lookups have succeeded, so no field can be null.
   */
  private ActivityWidgetInstructionsBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imgWidget, @NonNull ImageView ivClose, @NonNull View linearDivider,
      @NonNull NestedScrollView scrollInstructions, @NonNull AppCompatTextView txtStep1,
      @NonNull AppCompatTextView txtStep2, @NonNull AppCompatTextView txtStep3) {
    this.rootView = rootView;
    this.imgWidget = imgWidget;
    this.ivClose = ivClose;
    this.linearDivider = linearDivider;
    this.scrollInstructions = scrollInstructions;
    this.txtStep1 = txtStep1;
    this.txtStep2 = txtStep2;
    this.txtStep3 = txtStep3;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWidgetInstructionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with a null parent and no attachment; the root comes back without
    // parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWidgetInstructionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and calling addView separately lets this method return the inflated root
    // itself even when it is attached; attachToParent set to true with a null parent fails at
    // addView.
    View root = inflater.inflate(com.velmerel.cheerleader.R.layout.activity_widget_instructions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWidgetInstructionsBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // The order of lookups decides which id is reported when several are missing: if both
    // imgWidget and txtStep3 are absent, only imgWidget appears in the exception.
    missingId: {
      id = R.id.imgWidget;
      ImageView imgWidget = rootView.findViewById(id);
      if (imgWidget == null) {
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

      id = com.velmerel.cheerleader.R.id.scrollInstructions;
      NestedScrollView scrollInstructions = rootView.findViewById(id);
      if (scrollInstructions == null) {
        break missingId;
      }

      id = R.id.txtStep1;
      AppCompatTextView txtStep1 = rootView.findViewById(id);
      if (txtStep1 == null) {
        break missingId;
      }

      id = com.velmerel.cheerleader.R.id.txtStep2;
      AppCompatTextView txtStep2 = rootView.findViewById(id);
      if (txtStep2 == null) {
        break missingId;
      }

      id = com.velmerel.cheerleader.R.id.txtStep3;
      AppCompatTextView txtStep3 = rootView.findViewById(id);
      if (txtStep3 == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a layout whose top element is another type fails with
      // ClassCastException instead of the missing-view message.
      return new ActivityWidgetInstructionsBinding((LinearLayout) rootView, imgWidget, ivClose,
          linearDivider, scrollInstructions, txtStep1, txtStep2, txtStep3);
    }
    // The label and this local share the name missingId, which Java allows because labels and
    // variables live in separate namespaces.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
