/*
 * Gives typed access to the premium-congratulations dialog layout: a button, two text views and
 * the root LinearLayout. inflate builds the view tree and passes its root to bind. bind resolves
 * the children by id in declaration order, uses the root as linearDialog, and throws a
 * NullPointerException naming the first absent id instead of returning an incomplete binding.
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

public final class DialogCongratulationsPremiumBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnSettings;

  /**
   * This is not a separate child: bind assigns the root view itself here.
   */
  @NonNull
  public final LinearLayout linearDialog;

  @NonNull
  public final AppCompatTextView txtCancel;

  @NonNull
  public final AppCompatTextView txtMessage;

  private DialogCongratulationsPremiumBinding(@NonNull LinearLayout rootView,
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
  public static DialogCongratulationsPremiumBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCongratulationsPremiumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but without attaching returns the layout's own root and still applies
    // parent's layout params. The attach, if requested, follows through addView.
    View root = inflater.inflate(R.layout.dialog_congratulations_premium, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCongratulationsPremiumBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before every lookup, so when a break jumps out, it names the view whose lookup
    // returned null; for example, a missing txtMessage yields the resource name of
    // R.id.txtMessage.
    missingId: {
      id = R.id.btnSettings;
      AppCompatButton btnSettings = rootView.findViewById(id);
      if (btnSettings == null) {
        break missingId;
      }

      // This cast throws ClassCastException when the root is not a LinearLayout, before txtCancel
      // or txtMessage are checked.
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

      return new DialogCongratulationsPremiumBinding((LinearLayout) rootView, btnSettings,
          linearDialog, txtCancel, txtMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // This is reached only through a break, never by falling through, because the block always
    // returns on success.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
