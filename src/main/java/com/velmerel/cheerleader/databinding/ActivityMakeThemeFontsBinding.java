/*
 * Binds the views of the activity_make_theme_fonts layout to typed final fields: an
 * AppCompatEditText, an ExpandableListView, three ImageViews, a divider View and two LinearLayouts
 * under a LinearLayout root. inflate creates the layout and hands its root to bind. bind looks up
 * each id in order and throws a NullPointerException naming the first id that finds nothing.
 * Otherwise it builds the binding through the private constructor.
 */
package com.velmerel.cheerleader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;

import com.velmerel.facts.R;

/**
 * Instances exist only through bind, so every field is non-null once a caller holds one.
 */
public final class ActivityMakeThemeFontsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatEditText editSearch;

  @NonNull
  public final ExpandableListView expandableListFonts;

  @NonNull
  public final ImageView imgClearSearch;

  @NonNull
  public final ImageView imgSearch;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final View linearDivider;

  @NonNull
  public final LinearLayout linearEmpty;

  /**
   * This is the same object as rootView, taken from the root instead of by a lookup.
   */
  @NonNull
  public final LinearLayout linearMain;

  @NonNull
  public final RelativeLayout relativeSearch;

  private ActivityMakeThemeFontsBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatEditText editSearch, @NonNull ExpandableListView expandableListFonts,
      @NonNull ImageView imgClearSearch, @NonNull ImageView imgSearch, @NonNull ImageView ivClose,
      @NonNull View linearDivider, @NonNull LinearLayout linearEmpty,
      @NonNull LinearLayout linearMain, @NonNull RelativeLayout relativeSearch) {
    this.rootView = rootView;
    this.editSearch = editSearch;
    this.expandableListFonts = expandableListFonts;
    this.imgClearSearch = imgClearSearch;
    this.imgSearch = imgSearch;
    this.ivClose = ivClose;
    this.linearDivider = linearDivider;
    this.linearEmpty = linearEmpty;
    this.linearMain = linearMain;
    this.relativeSearch = relativeSearch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMakeThemeFontsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent to resolve the root's layout params against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMakeThemeFontsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout comes from com.velmerel.cheerleader.R while most ids come from the imported
    // com.velmerel.facts.R. attachToRoot stays false so the call returns the layout root, not parent.
    // parent must be non-null when attachToParent is true.
    View root = inflater.inflate(com.velmerel.cheerleader.R.layout.activity_make_theme_fonts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a LinearLayout. Any other class fails with a ClassCastException at the cast,
   * which comes after the lookups before it have already succeeded.
   */
  @NonNull
  public static ActivityMakeThemeFontsBinding bind(@NonNull View rootView) {
    int id;
    // A break skips the return and lands on the throw below, with id still set to the id that was
    // not found.
    missingId: {
      id = R.id.editSearch;
      // The result is cast to AppCompatEditText on assignment, so a different view class under
      // this id throws a ClassCastException rather than breaking out.
      AppCompatEditText editSearch = rootView.findViewById(id);
      if (editSearch == null) {
        break missingId;
      }

      // Only this id is read from com.velmerel.cheerleader.R. The lookup succeeds only if it matches
      // the id in the inflated layout.
      id = com.velmerel.cheerleader.R.id.expandableListFonts;
      ExpandableListView expandableListFonts = rootView.findViewById(id);
      if (expandableListFonts == null) {
        break missingId;
      }

      id = R.id.imgClearSearch;
      ImageView imgClearSearch = rootView.findViewById(id);
      if (imgClearSearch == null) {
        break missingId;
      }

      id = R.id.imgSearch;
      ImageView imgSearch = rootView.findViewById(id);
      if (imgSearch == null) {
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

      // This step is not a lookup, so it cannot fail, and id still holds the linearEmpty id.
      LinearLayout linearMain = (LinearLayout) rootView;

      id = R.id.relativeSearch;
      RelativeLayout relativeSearch = rootView.findViewById(id);
      if (relativeSearch == null) {
        break missingId;
      }

      return new ActivityMakeThemeFontsBinding((LinearLayout) rootView, editSearch,
          expandableListFonts, imgClearSearch, imgSearch, ivClose, linearDivider, linearEmpty,
          linearMain, relativeSearch);
    }
    // Builds the message from the resource name of the failed id. The exception reaches the caller
    // of inflate or bind unchanged.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
