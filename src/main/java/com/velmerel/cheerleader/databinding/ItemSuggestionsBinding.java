/*
 * Binds the item_suggestions layout: a RelativeLayout root holding one AppCompatTextView. inflate
 * builds the tree, and bind fills the fields or throws NullPointerException when txtSuggestion is
 * absent.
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

import com.velmerel.cheerleader.R;

public final class ItemSuggestionsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * relativeBackground is the same view as rootView, kept as a second name for the root.
   */
  @NonNull
  public final RelativeLayout relativeBackground;

  @NonNull
  public final AppCompatTextView txtSuggestion;

  private ItemSuggestionsBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout relativeBackground, @NonNull AppCompatTextView txtSuggestion) {
    this.rootView = rootView;
    this.relativeBackground = relativeBackground;
    this.txtSuggestion = txtSuggestion;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSuggestionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSuggestionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for the root's LayoutParams. When attachToParent is true, parent must be
    // non-null.
    View root = inflater.inflate(R.layout.item_suggestions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSuggestionsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // The root is cast rather than looked up, so a root that is not a RelativeLayout throws
      // ClassCastException before the id check. The break can only follow the assignment of
      // txtSuggestion's id, so id is always set when the block is left early.
      RelativeLayout relativeBackground = (RelativeLayout) rootView;

      id = R.id.txtSuggestion;
      AppCompatTextView txtSuggestion = rootView.findViewById(id);
      if (txtSuggestion == null) {
        break missingId;
      }

      return new ItemSuggestionsBinding((RelativeLayout) rootView, relativeBackground,
          txtSuggestion);
    }
    // txtSuggestion is the only lookup that can break out, so the message always names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
