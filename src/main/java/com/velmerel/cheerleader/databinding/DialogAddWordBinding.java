/*
 * Binds the dialog_add_word layout, the largest of these bindings, to sixteen public view fields
 * plus its LinearLayout root. The fields are two edit fields, a save button, a cancel text, four
 * text views, seven LinearLayout containers found by id, and the root itself reused as
 * linearDialog. The inflate overloads create the tree and pass it to bind. bind looks up fifteen
 * children in declaration order and throws a NullPointerException with the resource name of the
 * first one not found. A returned binding therefore refers to a full set of views that does not
 * change, because every field is final.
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

public final class DialogAddWordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnSave;

  @NonNull
  public final AppCompatTextView cancel;

  @NonNull
  public final AppCompatEditText editDescription;

  @NonNull
  public final AppCompatEditText editWord;

  /**
   * linearAdj, linearAdv, linearNoun and linearVerb each pair with the text view of the same
   * suffix further down; all eight are looked up separately, and each must exist for bind to
   * succeed.
   */
  @NonNull
  public final LinearLayout linearAdj;

  @NonNull
  public final LinearLayout linearAdv;

  @NonNull
  public final LinearLayout linearDescription;

  @NonNull
  public final LinearLayout linearDialog;

  @NonNull
  public final LinearLayout linearNoun;

  @NonNull
  public final LinearLayout linearType;

  @NonNull
  public final LinearLayout linearVerb;

  @NonNull
  public final LinearLayout linearWord;

  /**
   * These four text views are bound only by id, like every other field here; nothing in this class
   * connects them to their containers.
   */
  @NonNull
  public final AppCompatTextView txtAdj;

  @NonNull
  public final AppCompatTextView txtAdv;

  @NonNull
  public final AppCompatTextView txtNoun;

  @NonNull
  public final AppCompatTextView txtVerb;

  /**
   * Receives the root plus sixteen views; bind passes them in the same alphabetical order, so a
   * reordering here must be matched in the call at the end of bind.
   */
  private DialogAddWordBinding(@NonNull LinearLayout rootView, @NonNull AppCompatButton btnSave,
      @NonNull AppCompatTextView cancel, @NonNull AppCompatEditText editDescription,
      @NonNull AppCompatEditText editWord, @NonNull LinearLayout linearAdj,
      @NonNull LinearLayout linearAdv, @NonNull LinearLayout linearDescription,
      @NonNull LinearLayout linearDialog, @NonNull LinearLayout linearNoun,
      @NonNull LinearLayout linearType, @NonNull LinearLayout linearVerb,
      @NonNull LinearLayout linearWord, @NonNull AppCompatTextView txtAdj,
      @NonNull AppCompatTextView txtAdv, @NonNull AppCompatTextView txtNoun,
      @NonNull AppCompatTextView txtVerb) {
    this.rootView = rootView;
    this.btnSave = btnSave;
    this.cancel = cancel;
    this.editDescription = editDescription;
    this.editWord = editWord;
    this.linearAdj = linearAdj;
    this.linearAdv = linearAdv;
    this.linearDescription = linearDescription;
    this.linearDialog = linearDialog;
    this.linearNoun = linearNoun;
    this.linearType = linearType;
    this.linearVerb = linearVerb;
    this.linearWord = linearWord;
    this.txtAdj = txtAdj;
    this.txtAdv = txtAdv;
    this.txtNoun = txtNoun;
    this.txtVerb = txtVerb;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAddWordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAddWordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false so that the root is returned; if attachToParent is true, a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.dialog_add_word, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAddWordBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Fifteen lookups run in sequence, each setting id before it searches, so the error path
    // always knows which view was missing; for example, a layout without txtNoun passes thirteen
    // checks and fails on the fourteenth.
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

      id = R.id.editDescription;
      AppCompatEditText editDescription = rootView.findViewById(id);
      if (editDescription == null) {
        break missingId;
      }

      id = R.id.editWord;
      AppCompatEditText editWord = rootView.findViewById(id);
      if (editWord == null) {
        break missingId;
      }

      id = R.id.linearAdj;
      LinearLayout linearAdj = rootView.findViewById(id);
      if (linearAdj == null) {
        break missingId;
      }

      id = R.id.linearAdv;
      LinearLayout linearAdv = rootView.findViewById(id);
      if (linearAdv == null) {
        break missingId;
      }

      id = R.id.linearDescription;
      LinearLayout linearDescription = rootView.findViewById(id);
      if (linearDescription == null) {
        break missingId;
      }

      // linearDialog is the root and is not searched for, so it adds no check and leaves id
      // unchanged for the lookups that follow.
      LinearLayout linearDialog = (LinearLayout) rootView;

      id = R.id.linearNoun;
      LinearLayout linearNoun = rootView.findViewById(id);
      if (linearNoun == null) {
        break missingId;
      }

      id = R.id.linearType;
      LinearLayout linearType = rootView.findViewById(id);
      if (linearType == null) {
        break missingId;
      }

      id = R.id.linearVerb;
      LinearLayout linearVerb = rootView.findViewById(id);
      if (linearVerb == null) {
        break missingId;
      }

      id = R.id.linearWord;
      LinearLayout linearWord = rootView.findViewById(id);
      if (linearWord == null) {
        break missingId;
      }

      id = R.id.txtAdj;
      AppCompatTextView txtAdj = rootView.findViewById(id);
      if (txtAdj == null) {
        break missingId;
      }

      id = R.id.txtAdv;
      AppCompatTextView txtAdv = rootView.findViewById(id);
      if (txtAdv == null) {
        break missingId;
      }

      id = R.id.txtNoun;
      AppCompatTextView txtNoun = rootView.findViewById(id);
      if (txtNoun == null) {
        break missingId;
      }

      id = R.id.txtVerb;
      AppCompatTextView txtVerb = rootView.findViewById(id);
      if (txtVerb == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameters exactly; several neighbours share a
      // type, such as the seven LinearLayouts, so a swap would still compile but bind the wrong
      // view.
      return new DialogAddWordBinding((LinearLayout) rootView, btnSave, cancel, editDescription,
          editWord, linearAdj, linearAdv, linearDescription, linearDialog, linearNoun, linearType,
          linearVerb, linearWord, txtAdj, txtAdv, txtNoun, txtVerb);
    }
    // Only a break reaches this point, so id holds the first failing lookup; the message reports
    // that single id even when several views are missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
