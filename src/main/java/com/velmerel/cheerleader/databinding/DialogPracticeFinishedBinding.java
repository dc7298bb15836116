/*
 * Inflates or wraps the dialog_practice_finished layout and exposes its done button, cancel and
 * message texts and the root. bind checks btnDone, txtCancel and txtMessage in that order and
 * stops at the first one missing. linearDialog is taken from the root by cast, not by id.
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

public final class DialogPracticeFinishedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnDone;

  @NonNull
  public final LinearLayout linearDialog;

  @NonNull
  public final AppCompatTextView txtCancel;

  @NonNull
  public final AppCompatTextView txtMessage;

  /**
   * Private; bind is the single path in and supplies only non-null views.
   */
  private DialogPracticeFinishedBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnDone, @NonNull LinearLayout linearDialog,
      @NonNull AppCompatTextView txtCancel, @NonNull AppCompatTextView txtMessage) {
    this.rootView = rootView;
    this.btnDone = btnDone;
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
  public static DialogPracticeFinishedBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent and false: nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPracticeFinishedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_practice_finished, parent, false);
    // When attachToParent is true the caller must supply a non-null parent, since addView is
    // invoked on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPracticeFinishedBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btnDone;
      AppCompatButton btnDone = rootView.findViewById(id);
      if (btnDone == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails here with ClassCastException before the remaining
      // checks run.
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

      return new DialogPracticeFinishedBinding((LinearLayout) rootView, btnDone, linearDialog,
          txtCancel, txtMessage);
    }
    // Example: with txtCancel absent but btnDone present, id holds R.id.txtCancel and the message
    // names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
