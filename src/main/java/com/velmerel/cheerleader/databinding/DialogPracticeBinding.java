/*
 * Inflates or wraps the dialog_practice layout and exposes its three buttons, the cancel text, the
 * category text and the root. The inflate overloads delegate to bind, which resolves btnExpert,
 * btnQuick, btnRegular, cancel and txtCategory in that order and throws on the first one not
 * found. linearDialog is the root itself rather than a looked-up child.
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

public final class DialogPracticeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnExpert;

  @NonNull
  public final AppCompatButton btnQuick;

  @NonNull
  public final AppCompatButton btnRegular;

  @NonNull
  public final AppCompatTextView cancel;

  @NonNull
  public final LinearLayout linearDialog;

  @NonNull
  public final AppCompatTextView txtCategory;

  /**
   * Only called by bind after every lookup succeeded, so all fields are non-null once built.
   */
  private DialogPracticeBinding(@NonNull LinearLayout rootView, @NonNull AppCompatButton btnExpert,
      @NonNull AppCompatButton btnQuick, @NonNull AppCompatButton btnRegular,
      @NonNull AppCompatTextView cancel, @NonNull LinearLayout linearDialog,
      @NonNull AppCompatTextView txtCategory) {
    this.rootView = rootView;
    this.btnExpert = btnExpert;
    this.btnQuick = btnQuick;
    this.btnRegular = btnRegular;
    this.cancel = cancel;
    this.linearDialog = linearDialog;
    this.txtCategory = txtCategory;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPracticeBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the view unattached and without parent layout params; the caller must place it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPracticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout params for that parent;
    // attachment, if asked for, happens through addView.
    View root = inflater.inflate(R.layout.dialog_practice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPracticeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btnExpert;
      AppCompatButton btnExpert = rootView.findViewById(id);
      if (btnExpert == null) {
        break missingId;
      }

      id = R.id.btnQuick;
      AppCompatButton btnQuick = rootView.findViewById(id);
      if (btnQuick == null) {
        break missingId;
      }

      id = R.id.btnRegular;
      AppCompatButton btnRegular = rootView.findViewById(id);
      if (btnRegular == null) {
        break missingId;
      }

      // cancel is an AppCompatTextView here, not a button; the generic findViewById result is cast
      // to that type, so a different widget under this id fails with ClassCastException.
      id = R.id.cancel;
      AppCompatTextView cancel = rootView.findViewById(id);
      if (cancel == null) {
        break missingId;
      }

      LinearLayout linearDialog = (LinearLayout) rootView;

      id = R.id.txtCategory;
      AppCompatTextView txtCategory = rootView.findViewById(id);
      if (txtCategory == null) {
        break missingId;
      }

      return new DialogPracticeBinding((LinearLayout) rootView, btnExpert, btnQuick, btnRegular,
          cancel, linearDialog, txtCategory);
    }
    // Reached only through a break, so id still holds the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
