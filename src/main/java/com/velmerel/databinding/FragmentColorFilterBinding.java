package com.velmerel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.velmerel.cheerleader.databinding.PickerButtonBinding;
import com.velmerel.facts.R;

/**
 * Holds the views of fragment_color_filter. The fields are non-null because bind builds the
 * instance only when every lookup finds its view.
 */
public final class FragmentColorFilterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView controllerPicker;

  @NonNull
  public final View dropShadow;

  @NonNull
  public final PickerButtonBinding pickButton;

  private FragmentColorFilterBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView controllerPicker, @NonNull View dropShadow,
      @NonNull PickerButtonBinding pickButton) {
    this.rootView = rootView;
    this.controllerPicker = controllerPicker;
    this.dropShadow = dropShadow;
    this.pickButton = pickButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentColorFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentColorFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; attaching is done by hand below, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_color_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentColorFilterBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.controllerPicker;
      RecyclerView controllerPicker = rootView.findViewById(id);
      if (controllerPicker == null) {
        break missingId;
      }

      id = R.id.dropShadow;
      View dropShadow = rootView.findViewById(id);
      if (dropShadow == null) {
        break missingId;
      }

      id = R.id.pickButton;
      View pickButtonView = rootView.findViewById(id);
      if (pickButtonView == null) {
        break missingId;
      }
      PickerButtonBinding pickButton = PickerButtonBinding.bind(pickButtonView);

      return new FragmentColorFilterBinding((LinearLayout) rootView, controllerPicker, dropShadow,
          pickButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
