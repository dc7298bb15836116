/*
 * Holds typed references to the color-picker dialog layout: a ColorPickerView and a
 * LightnessSlider from the com.flask.colorpicker library, a title, a cancel text view and the root
 * LinearLayout. inflate builds the tree from R.layout.dialog_color_picker and delegates to bind.
 * bind finds each child by id, treats the root as linearDialog, and either returns a complete
 * binding or throws.
 */
package com.velmerel.cheerleader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.slider.LightnessSlider;
import com.velmerel.cheerleader.R;

public final class DialogColorPickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView cancel;

  @NonNull
  public final ColorPickerView colorPickerView;

  @NonNull
  public final LinearLayout linearDialog;

  @NonNull
  public final AppCompatTextView txtTitle;

  /**
   * This field is looked up under the id v_lightness_slider, not under a name matching the field.
   */
  @NonNull
  public final LightnessSlider vLightnessSlider;

  private DialogColorPickerBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView cancel, @NonNull ColorPickerView colorPickerView,
      @NonNull LinearLayout linearDialog, @NonNull AppCompatTextView txtTitle,
      @NonNull LightnessSlider vLightnessSlider) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.colorPickerView = colorPickerView;
    // linearDialog and rootView refer to the same LinearLayout.
    this.linearDialog = linearDialog;
    this.txtTitle = txtTitle;
    this.vLightnessSlider = vLightnessSlider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogColorPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogColorPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The returned root is the inflated layout, never parent, because attach is passed as false.
    // The optional addView below does the attaching.
    View root = inflater.inflate(R.layout.dialog_color_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogColorPickerBinding bind(@NonNull View rootView) {
    int id;
    // For example, if colorPickerView is missing, the break leaves id equal to
    // R.id.colorPickerView. getResourceName then turns that into a string of the form
    // package:id/colorPickerView, which is appended to the message.
    missingId: {
      id = R.id.cancel;
      AppCompatTextView cancel = rootView.findViewById(id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.colorPickerView;
      ColorPickerView colorPickerView = rootView.findViewById(id);
      if (colorPickerView == null) {
        break missingId;
      }

      LinearLayout linearDialog = (LinearLayout) rootView;

      id = R.id.txtTitle;
      AppCompatTextView txtTitle = rootView.findViewById(id);
      if (txtTitle == null) {
        break missingId;
      }

      // This is the final lookup. If the layout defines no view under this id, bind throws with
      // this id's resource name.
      id = R.id.v_lightness_slider;
      LightnessSlider vLightnessSlider = rootView.findViewById(id);
      if (vLightnessSlider == null) {
        break missingId;
      }

      return new DialogColorPickerBinding((LinearLayout) rootView, cancel, colorPickerView,
          linearDialog, txtTitle, vLightnessSlider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
