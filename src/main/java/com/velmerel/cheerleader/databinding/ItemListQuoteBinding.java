/*
 * Binds the item_list_quote layout, whose RelativeLayout root is also exposed as
 * relativeBackground, together with an action image and four text views. inflate builds the tree
 * and passes it to bind. bind looks up the five children by id in a fixed order and returns the
 * binding only if all are present; otherwise it throws with the first missing id.
 */
package com.velmerel.cheerleader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.velmerel.facts.R;

public final class ItemListQuoteBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imgAction;

  @NonNull
  public final RelativeLayout relativeBackground;

  @NonNull
  public final AppCompatTextView txtAuthor;

  @NonNull
  public final AppCompatTextView txtDate;

  @NonNull
  public final AppCompatTextView txtQuote;

  @NonNull
  public final AppCompatTextView txtWord;

  private ItemListQuoteBinding(@NonNull RelativeLayout rootView, @NonNull ImageView imgAction,
      @NonNull RelativeLayout relativeBackground, @NonNull AppCompatTextView txtAuthor,
      @NonNull AppCompatTextView txtDate, @NonNull AppCompatTextView txtQuote,
      @NonNull AppCompatTextView txtWord) {
    this.rootView = rootView;
    this.imgAction = imgAction;
    this.relativeBackground = relativeBackground;
    this.txtAuthor = txtAuthor;
    this.txtDate = txtDate;
    this.txtQuote = txtQuote;
    this.txtWord = txtWord;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the root RelativeLayout, which relativeBackground also refers to.
    return rootView;
  }

  @NonNull
  public static ItemListQuoteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemListQuoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is the item root. The flag below decides whether
    // it is added to parent, which must then be non-null.
    View root = inflater.inflate(com.velmerel.cheerleader.R.layout.item_list_quote, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemListQuoteBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.imgAction;
      ImageView imgAction = rootView.findViewById(id);
      if (imgAction == null) {
        break missingId;
      }

      // The root needs no null check. A root of another type throws ClassCastException here, not
      // the missing-id exception.
      RelativeLayout relativeBackground = (RelativeLayout) rootView;

      id = R.id.txtAuthor;
      AppCompatTextView txtAuthor = rootView.findViewById(id);
      if (txtAuthor == null) {
        break missingId;
      }

      id = R.id.txtDate;
      AppCompatTextView txtDate = rootView.findViewById(id);
      if (txtDate == null) {
        break missingId;
      }

      id = R.id.txtQuote;
      AppCompatTextView txtQuote = rootView.findViewById(id);
      if (txtQuote == null) {
        break missingId;
      }

      // This is the last lookup. If every earlier one succeeded and this one fails, id is
      // R.id.txtWord when the block exits.
      id = R.id.txtWord;
      AppCompatTextView txtWord = rootView.findViewById(id);
      if (txtWord == null) {
        break missingId;
      }

      return new ItemListQuoteBinding((RelativeLayout) rootView, imgAction, relativeBackground,
          txtAuthor, txtDate, txtQuote, txtWord);
    }
    // Runs only after a break, turning the id of the absent child into its resource name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
