/*
 * Binds the dialog_add_quote layout to typed fields: a save button, cancel text, two edit fields,
 * an image and two LinearLayout rows, with the root also exposed as linearDialog. The inflate
 * overloads build the view tree, and bind checks seven children by id in order and then constructs
 * the binding. The first id that findViewById cannot find is turned into a NullPointerException
 * carrying its resource name, so the fields of a returned binding are never null. The constructor
 * is private, so an instance is made only through these factory methods.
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
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.velmerel.cheerleader.R;

public final class DialogAddQuoteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnSave;

  @NonNull
  public final AppCompatTextView cancel;

  @NonNull
  public final AppCompatEditText editAuthor;

  @NonNull
  public final AppCompatEditText editQuote;

  @NonNull
  public final ImageView imgAddOwn;

  @NonNull
  public final LinearLayout linearAuthor;

  @NonNull
  public final LinearLayout linearDialog;

  @NonNull
  public final LinearLayout linearQuote;

  /**
   * Takes the root and each looked-up view in the order bind gathers them; only bind calls it, and
   * only after all seven lookups have passed.
   */
  private DialogAddQuoteBinding(@NonNull LinearLayout rootView, @NonNull AppCompatButton btnSave,
      @NonNull AppCompatTextView cancel, @NonNull AppCompatEditText editAuthor,
      @NonNull AppCompatEditText editQuote, @NonNull ImageView imgAddOwn,
      @NonNull LinearLayout linearAuthor, @NonNull LinearLayout linearDialog,
      @NonNull LinearLayout linearQuote) {
    this.rootView = rootView;
    this.btnSave = btnSave;
    this.cancel = cancel;
    this.editAuthor = editAuthor;
    this.editQuote = editQuote;
    this.imgAddOwn = imgAddOwn;
    this.linearAuthor = linearAuthor;
    this.linearDialog = linearDialog;
    this.linearQuote = linearQuote;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAddQuoteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAddQuoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that the method returns the layout's own root; the parent
    // gives layout params only, and with attachToParent true a null parent makes addView throw.
    View root = inflater.inflate(R.layout.dialog_add_quote, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAddQuoteBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // If both editAuthor and editQuote were removed from the layout, only editAuthor is reported,
    // because its lookup comes first.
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

      id = R.id.editAuthor;
      AppCompatEditText editAuthor = rootView.findViewById(id);
      if (editAuthor == null) {
        break missingId;
      }

      id = R.id.editQuote;
      AppCompatEditText editQuote = rootView.findViewById(id);
      if (editQuote == null) {
        break missingId;
      }

      id = R.id.imgAddOwn;
      ImageView imgAddOwn = rootView.findViewById(id);
      if (imgAddOwn == null) {
        break missingId;
      }

      id = R.id.linearAuthor;
      LinearLayout linearAuthor = rootView.findViewById(id);
      if (linearAuthor == null) {
        break missingId;
      }

      // The root is reused as linearDialog without a lookup, so this step can neither fail nor
      // change the id reported by a later lookup.
      LinearLayout linearDialog = (LinearLayout) rootView;

      // Last lookup; if linearQuote is missing the exception names it even though the six views
      // before it were found.
      id = R.id.linearQuote;
      LinearLayout linearQuote = rootView.findViewById(id);
      if (linearQuote == null) {
        break missingId;
      }

      // Casting the root requires the layout's top element to be a LinearLayout; any other type
      // throws ClassCastException here.
      return new DialogAddQuoteBinding((LinearLayout) rootView, btnSave, cancel, editAuthor,
          editQuote, imgAddOwn, linearAuthor, linearDialog, linearQuote);
    }
    // id still holds the id whose lookup failed; getResourceName converts it into a readable name
    // for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
