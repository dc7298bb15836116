/*
 * Gives typed access to the views of a quote-search list row: a RelativeLayout root holding
 * author, quote and word text views. Both inflate overloads produce the row and hand it to bind.
 * bind can also be called directly on an existing root. It looks up each required child by ID in a
 * fixed order and either builds the holder or throws an exception naming the first ID it could not
 * find.
 */
package com.velmerel.cheerleader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.velmerel.facts.R;

public final class ItemListQuoteSearchBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Refers to the same object as rootView, because bind casts the root itself instead of searching
   * for a child.
   */
  @NonNull
  public final RelativeLayout relativeBackground;

  @NonNull
  public final AppCompatTextView txtAuthor;

  @NonNull
  public final AppCompatTextView txtQuote;

  @NonNull
  public final AppCompatTextView txtWord;

  private ItemListQuoteSearchBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout relativeBackground, @NonNull AppCompatTextView txtAuthor,
      @NonNull AppCompatTextView txtQuote, @NonNull AppCompatTextView txtWord) {
    this.rootView = rootView;
    this.relativeBackground = relativeBackground;
    this.txtAuthor = txtAuthor;
    this.txtQuote = txtQuote;
    this.txtWord = txtWord;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemListQuoteSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to derive layout params from, and the row is
    // returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemListQuoteSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Supplying parent lets the inflater build layout params that suit that container, while
    // attaching is done separately by addView below. That is why attachToParent = true needs a
    // non-null parent.
    View root = inflater.inflate(com.velmerel.cheerleader.R.layout.item_list_quote_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemListQuoteSearchBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block sends every failed lookup to one error path. id always holds the last ID
    // searched, so if txtAuthor is found but txtQuote is not, the message names txtQuote.
    missingId: {
      // The root must itself be a RelativeLayout, or this cast throws ClassCastException before
      // any child lookup.
      RelativeLayout relativeBackground = (RelativeLayout) rootView;

      id = R.id.txtAuthor;
      AppCompatTextView txtAuthor = rootView.findViewById(id);
      if (txtAuthor == null) {
        break missingId;
      }

      id = R.id.txtQuote;
      AppCompatTextView txtQuote = rootView.findViewById(id);
      if (txtQuote == null) {
        break missingId;
      }

      id = R.id.txtWord;
      AppCompatTextView txtWord = rootView.findViewById(id);
      if (txtWord == null) {
        break missingId;
      }

      return new ItemListQuoteSearchBinding((RelativeLayout) rootView, relativeBackground,
          txtAuthor, txtQuote, txtWord);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
