/*
 * Gives the theme-fonts screen typed access to its back button, search field, clear-search icon,
 * expandable font list and linearEmpty layout. inflate creates the tree from activity_theme_fonts
 * and delegates to bind. bind looks up each view by id in a fixed order and either builds the
 * holder or throws, naming the first id it could not find.
 */
package com.velmerel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;

import com.velmerel.facts.R;

/**
 * Holds the views of activity_theme_fonts. The fields are non-null because bind builds the
 * instance only when every lookup finds its view.
 */
public final class ActivityThemeFontsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnBack;

  @NonNull
  public final AppCompatEditText editSearch;

  @NonNull
  public final ExpandableListView expandableListFonts;

  @NonNull
  public final ImageView imgClearSearch;

  @NonNull
  public final LinearLayout linearEmpty;

  private ActivityThemeFontsBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnBack, @NonNull AppCompatEditText editSearch,
      @NonNull ExpandableListView expandableListFonts, @NonNull ImageView imgClearSearch,
      @NonNull LinearLayout linearEmpty) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.editSearch = editSearch;
    this.expandableListFonts = expandableListFonts;
    this.imgClearSearch = imgClearSearch;
    this.linearEmpty = linearEmpty;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same top view that bind searched and cast, not a copy.
    return rootView;
  }

  @NonNull
  public static ActivityThemeFontsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater does not apply the root's layout_ attributes as layout params,
    // and the tree stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityThemeFontsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; attaching is done by hand below, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_theme_fonts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityThemeFontsBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, with its id kept for the error message.
    int id;
    missingId: {
      // findViewById searches the root and all its descendants, so a view with this id anywhere in
      // the tree satisfies the lookup.
      id = R.id.btnBack;
      AppCompatButton btnBack = rootView.findViewById(id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.editSearch;
      AppCompatEditText editSearch = rootView.findViewById(id);
      if (editSearch == null) {
        break missingId;
      }

      id = R.id.expandableListFonts;
      ExpandableListView expandableListFonts = rootView.findViewById(id);
      if (expandableListFonts == null) {
        break missingId;
      }

      id = R.id.imgClearSearch;
      ImageView imgClearSearch = rootView.findViewById(id);
      if (imgClearSearch == null) {
        break missingId;
      }

      id = R.id.linearEmpty;
      LinearLayout linearEmpty = rootView.findViewById(id);
      if (linearEmpty == null) {
        break missingId;
      }

      // The cast of the root throws ClassCastException when the layout's top view is not a
      // LinearLayout, even after every lookup succeeded.
      return new ActivityThemeFontsBinding((LinearLayout) rootView, btnBack, editSearch,
          expandableListFonts, imgClearSearch, linearEmpty);
    }
    // getResourceName gives the id in package:type/entry form. A missing editSearch, for example,
    // yields a message ending in id/editSearch rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
