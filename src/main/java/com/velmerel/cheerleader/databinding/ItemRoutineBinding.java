/*
 * Binds the item_routine layout, whose RelativeLayout root is also exposed as the field
 * relativeRoutine. inflate builds the tree, and bind looks up eight children by id in declaration
 * order, stopping at the first one missing. The private constructor then stores them. Most ids
 * come from this package's R, but txtNumber is resolved through a different R class.
 */
package com.velmerel.cheerleader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.velmerel.cheerleader.R;

public final class ItemRoutineBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CardView cardRoutine;

  @NonNull
  public final RelativeLayout relativeCategories;

  /**
   * relativeRoutine is the same object as rootView, so this field and getRoot return one view.
   */
  @NonNull
  public final RelativeLayout relativeRoutine;

  @NonNull
  public final RelativeLayout relativeTime;

  @NonNull
  public final SwitchCompat swActive;

  @NonNull
  public final TextView txtCategories;

  @NonNull
  public final TextView txtDays;

  @NonNull
  public final TextView txtHours;

  @NonNull
  public final TextView txtNumber;

  private ItemRoutineBinding(@NonNull RelativeLayout rootView, @NonNull CardView cardRoutine,
      @NonNull RelativeLayout relativeCategories, @NonNull RelativeLayout relativeRoutine,
      @NonNull RelativeLayout relativeTime, @NonNull SwitchCompat swActive,
      @NonNull TextView txtCategories, @NonNull TextView txtDays, @NonNull TextView txtHours,
      @NonNull TextView txtNumber) {
    this.rootView = rootView;
    this.cardRoutine = cardRoutine;
    this.relativeCategories = relativeCategories;
    this.relativeRoutine = relativeRoutine;
    this.relativeTime = relativeTime;
    this.swActive = swActive;
    this.txtCategories = txtCategories;
    this.txtDays = txtDays;
    this.txtHours = txtHours;
    this.txtNumber = txtNumber;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRoutineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRoutineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies LayoutParams for the root, and attaching is done explicitly below.
    View root = inflater.inflate(R.layout.item_routine, parent, false);
    // A non-null parent is required when attachToParent is true, or addView on null throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRoutineBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.cardRoutine;
      CardView cardRoutine = rootView.findViewById(id);
      if (cardRoutine == null) {
        break missingId;
      }

      id = R.id.relativeCategories;
      RelativeLayout relativeCategories = rootView.findViewById(id);
      if (relativeCategories == null) {
        break missingId;
      }

      // The root is cast directly, not searched for. A root that is not a RelativeLayout throws
      // ClassCastException here, before relativeTime and the later children are checked.
      RelativeLayout relativeRoutine = (RelativeLayout) rootView;

      id = R.id.relativeTime;
      RelativeLayout relativeTime = rootView.findViewById(id);
      if (relativeTime == null) {
        break missingId;
      }

      id = R.id.swActive;
      SwitchCompat swActive = rootView.findViewById(id);
      if (swActive == null) {
        break missingId;
      }

      id = R.id.txtCategories;
      TextView txtCategories = rootView.findViewById(id);
      if (txtCategories == null) {
        break missingId;
      }

      id = R.id.txtDays;
      TextView txtDays = rootView.findViewById(id);
      if (txtDays == null) {
        break missingId;
      }

      id = R.id.txtHours;
      TextView txtHours = rootView.findViewById(id);
      if (txtHours == null) {
        break missingId;
      }

      // This id comes from the com.velmerel.facts R class, not com.velmerel.cheerleader.R, so the view in
      // this layout must carry that id.
      id = com.velmerel.facts.R.id.txtNumber;
      TextView txtNumber = rootView.findViewById(id);
      if (txtNumber == null) {
        break missingId;
      }

      return new ItemRoutineBinding((RelativeLayout) rootView, cardRoutine, relativeCategories,
          relativeRoutine, relativeTime, swActive, txtCategories, txtDays, txtHours, txtNumber);
    }
    // The message names the first missing child in the order above. For example, it names
    // relativeTime when both relativeTime and txtDays are absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
