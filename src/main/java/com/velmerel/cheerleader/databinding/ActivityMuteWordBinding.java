/*
 * Binds the activity_mute_word layout to typed fields. inflate builds the tree and passes its root
 * to bind, which finds nine required views by id and passes them, with the root, to the private
 * constructor. If any lookup returns null, bind converts that id to its resource name and throws
 * NullPointerException, so no partial binding is ever built. The layout is inflated through
 * com.velmerel.cheerleader.R, while every id in bind comes from com.velmerel.facts.R.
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
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.velmerel.facts.R;

public final class ActivityMuteWordBinding implements ViewBinding {
  /**
   * This is the view passed to bind, cast to LinearLayout, and the value getRoot returns.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnAddWord;

  @NonNull
  public final AppCompatButton btnEmptyAdd;

  @NonNull
  public final AppCompatButton btnNext;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final View linearDivider;

  @NonNull
  public final LinearLayout linearEmpty;

  @NonNull
  public final LinearLayout linearMutedWords;

  /**
   * Only the RecyclerView reference is stored here; this class sets no adapter or layout manager
   * on it.
   */
  @NonNull
  public final RecyclerView listMutedWords;

  @NonNull
  public final AppCompatTextView txtMute;

  private ActivityMuteWordBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnAddWord, @NonNull AppCompatButton btnEmptyAdd,
      @NonNull AppCompatButton btnNext, @NonNull ImageView ivClose,
      @NonNull View linearDivider, @NonNull LinearLayout linearEmpty,
      @NonNull LinearLayout linearMutedWords, @NonNull RecyclerView listMutedWords,
      @NonNull AppCompatTextView txtMute) {
    this.rootView = rootView;
    this.btnAddWord = btnAddWord;
    this.btnEmptyAdd = btnEmptyAdd;
    this.btnNext = btnNext;
    this.ivClose = ivClose;
    this.linearDivider = linearDivider;
    this.linearEmpty = linearEmpty;
    this.linearMutedWords = linearMutedWords;
    this.listMutedWords = listMutedWords;
    this.txtMute = txtMute;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMuteWordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMuteWordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false gives the root layout parameters from parent without attaching it.
    // The addView below does the attaching when asked, and for that parent must be non-null.
    View root = inflater.inflate(com.velmerel.cheerleader.R.layout.activity_mute_word, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks the nine views in field order and reports only the first missing id. rootView must be
   * a LinearLayout; otherwise the cast at construction throws ClassCastException once all lookups
   * have succeeded.
   */
  @NonNull
  public static ActivityMuteWordBinding bind(@NonNull View rootView) {
    // Leaves the labelled block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.btnAddWord;
      AppCompatButton btnAddWord = rootView.findViewById(id);
      if (btnAddWord == null) {
        break missingId;
      }

      id = R.id.btnEmptyAdd;
      AppCompatButton btnEmptyAdd = rootView.findViewById(id);
      if (btnEmptyAdd == null) {
        break missingId;
      }

      id = R.id.btnNext;
      AppCompatButton btnNext = rootView.findViewById(id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.linearDivider;
      View linearDivider = rootView.findViewById(id);
      if (linearDivider == null) {
        break missingId;
      }

      id = R.id.linearEmpty;
      LinearLayout linearEmpty = rootView.findViewById(id);
      if (linearEmpty == null) {
        break missingId;
      }

      id = R.id.linearMutedWords;
      LinearLayout linearMutedWords = rootView.findViewById(id);
      if (linearMutedWords == null) {
        break missingId;
      }

      id = R.id.listMutedWords;
      RecyclerView listMutedWords = rootView.findViewById(id);
      if (listMutedWords == null) {
        break missingId;
      }

      id = R.id.txtMute;
      AppCompatTextView txtMute = rootView.findViewById(id);
      if (txtMute == null) {
        break missingId;
      }

      // Built only after all nine lookups succeed; the LinearLayout cast here is the last check
      // before construction.
      return new ActivityMuteWordBinding((LinearLayout) rootView, btnAddWord, btnEmptyAdd, btnNext, ivClose, linearDivider,
          linearEmpty, linearMutedWords, listMutedWords, txtMute);
    }
    // id still holds the lookup that failed, and getResourceName turns it into its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
