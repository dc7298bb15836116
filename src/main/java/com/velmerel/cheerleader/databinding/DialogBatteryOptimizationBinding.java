/*
 * Gives typed access to the views of the battery-optimization dialog layout. Either inflate
 * overload builds the view tree from the layout resource and passes its root to bind. bind looks
 * up one button and two text views by id, uses the root itself as linearDialog, and then either
 * returns a fully filled binding or throws an exception naming the first view it could not find.
 */
package com.velmerel.cheerleader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.velmerel.cheerleader.R;

public final class DialogBatteryOptimizationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnSettings;

  /**
   * This is the same object as rootView: bind fills it by casting the root, not by looking up an
   * id.
   */
  @NonNull
  public final LinearLayout linearDialog;

  @NonNull
  public final AppCompatTextView txtCancel;

  @NonNull
  public final AppCompatTextView txtMessage;

  private DialogBatteryOptimizationBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnSettings, @NonNull LinearLayout linearDialog,
      @NonNull AppCompatTextView txtCancel, @NonNull AppCompatTextView txtMessage) {
    this.rootView = rootView;
    this.btnSettings = btnSettings;
    this.linearDialog = linearDialog;
    this.txtCancel = txtCancel;
    this.txtMessage = txtMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBatteryOptimizationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBatteryOptimizationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach forced to false makes the call return the new root rather than parent,
    // so bind always receives this layout. parent still supplies the root's layout params, and
    // addView performs the attach afterwards only when asked.
    View root = inflater.inflate(R.layout.dialog_battery_optimization, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBatteryOptimizationBinding bind(@NonNull View rootView) {
    // id always holds the last id tried, so after a break it names the first missing view. For
    // example, if txtCancel is absent, the message ends with the resource name of R.id.txtCancel.
    int id;
    missingId: {
      id = R.id.btnSettings;
      AppCompatButton btnSettings = rootView.findViewById(id);
      if (btnSettings == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the given view is not a LinearLayout, before
      // txtCancel or txtMessage are checked.
      LinearLayout linearDialog = (LinearLayout) rootView;

      id = R.id.txtCancel;
      AppCompatTextView txtCancel = rootView.findViewById(id);
      if (txtCancel == null) {
        break missingId;
      }

      id = R.id.txtMessage;
      AppCompatTextView txtMessage = rootView.findViewById(id);
      if (txtMessage == null) {
        break missingId;
      }

      return new DialogBatteryOptimizationBinding((LinearLayout) rootView, btnSettings,
          linearDialog, txtCancel, txtMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
