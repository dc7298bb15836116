/*
 * Binds the dialog_add_mute_word layout: a LinearLayout root exposed also as linearDialog, plus a
 * save button, cancel text, word edit field and a linearMuteWord container. Creation always passes
 * through bind, either directly or after one of the inflate overloads. bind checks four children
 * by id in order and throws a NullPointerException naming the first one missing, so a binding that
 * is returned has every field set.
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

public final class DialogAddMuteWordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnSave;

  @NonNull
  public final AppCompatTextView cancel;

  @NonNull
  public final AppCompatEditText editWord;

  @NonNull
  public final LinearLayout linearDialog;

  @NonNull
  public final LinearLayout linearMuteWord;

  private DialogAddMuteWordBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnSave, @NonNull AppCompatTextView cancel,
      @NonNull AppCompatEditText editWord, @NonNull LinearLayout linearDialog,
      @NonNull LinearLayout linearMuteWord) {
    this.rootView = rootView;
    this.btnSave = btnSave;
    this.cancel = cancel;
    this.editWord = editWord;
    this.linearDialog = linearDialog;
    this.linearMuteWord = linearMuteWord;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAddMuteWordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAddMuteWordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so the root view is returned; with attachToParent true the
    // parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.dialog_add_mute_word, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAddMuteWordBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // The block is left either by the return at its end or by a break from the first lookup that
    // returned null.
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

      id = R.id.editWord;
      AppCompatEditText editWord = rootView.findViewById(id);
      if (editWord == null) {
        break missingId;
      }

      // Taken from the root rather than looked up, so it cannot be missing; it sits between two
      // lookups without changing id, so a later failure still reports the correct view.
      LinearLayout linearDialog = (LinearLayout) rootView;

      id = R.id.linearMuteWord;
      LinearLayout linearMuteWord = rootView.findViewById(id);
      if (linearMuteWord == null) {
        break missingId;
      }

      // linearDialog and rootView are the same LinearLayout; the cast throws ClassCastException if
      // the layout's top element is of another type.
      return new DialogAddMuteWordBinding((LinearLayout) rootView, btnSave, cancel, editWord,
          linearDialog, linearMuteWord);
    }
    // id holds btnSave, cancel, editWord or linearMuteWord, whichever was first not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
