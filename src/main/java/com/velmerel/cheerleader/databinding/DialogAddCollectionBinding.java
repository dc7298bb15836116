/*
 * Binds the dialog_add_collection layout to typed fields for its save button, cancel text, edit
 * field and inner collection row. Its LinearLayout root is stored twice, as the private root and
 * as linearDialog. The inflate overloads create the view tree and hand it to bind. bind looks up
 * four children in order and throws a NullPointerException naming the first one that findViewById
 * does not find.
 */
package com.velmerel.cheerleader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.velmerel.cheerleader.R;

public final class DialogAddCollectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnSave;

  @NonNull
  public final AppCompatTextView cancel;

  @NonNull
  public final AppCompatEditText editCollection;

  @NonNull
  public final LinearLayout linearCollection;

  @NonNull
  public final LinearLayout linearDialog;

  private DialogAddCollectionBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnSave, @NonNull AppCompatTextView cancel,
      @NonNull AppCompatEditText editCollection, @NonNull LinearLayout linearCollection,
      @NonNull LinearLayout linearDialog) {
    this.rootView = rootView;
    this.btnSave = btnSave;
    this.cancel = cancel;
    this.editCollection = editCollection;
    this.linearCollection = linearCollection;
    this.linearDialog = linearDialog;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAddCollectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAddCollectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false so that the inflated root is returned; the parent is used
    // only for layout params and, if attachToParent is true, must be non-null for addView.
    View root = inflater.inflate(R.layout.dialog_add_collection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAddCollectionBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Lookups run in declaration order, and each assigns id before searching, so a break always
    // leaves the failing id behind for the message.
    missingId: {
      id = R.id.btnSave;
      AppCompatButton btnSave = rootView.findViewById(id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.cancel;
      AppCompatTextView cancel = rootView.findViewById(id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.editCollection;
      AppCompatEditText editCollection = rootView.findViewById(id);
      if (editCollection == null) {
        break missingId;
      }

      id = R.id.linearCollection;
      LinearLayout linearCollection = rootView.findViewById(id);
      if (linearCollection == null) {
        break missingId;
      }

      // linearDialog is the root itself rather than a looked-up child, so it has no missing-id
      // check and always equals getRoot().
      LinearLayout linearDialog = (LinearLayout) rootView;

      // The cast requires the layout's top element to be a LinearLayout; any other type throws
      // ClassCastException here.
      return new DialogAddCollectionBinding((LinearLayout) rootView, btnSave, cancel,
          editCollection, linearCollection, linearDialog);
    }
    // Builds the message from the resource name of the id left by the last lookup, for example the
    // editCollection id if that field's view was removed from the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
