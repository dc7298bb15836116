/*
 * Binds the activity_search layout to typed references for eleven required views under a root
 * LinearLayout. These include a search text field, two RecyclerViews and a RelativeLayout. inflate
 * builds the tree detached, attaches it on request, then passes the root to bind. bind looks each
 * id up in a fixed order and stores the results in final fields through the private constructor.
 * It returns only a complete binding and otherwise throws with the first id it could not find.
 */
package com.velmerel.cheerleader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.velmerel.facts.R;

public final class ActivitySearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatEditText editSearch;

  @NonNull
  public final ImageView imgClearSearch;

  @NonNull
  public final ImageView imgSearch;

  @NonNull
  public final ImageView ivClose;

  /**
   * Typed as plain View, so any view type found under this id is accepted without a cast failure.
   */
  @NonNull
  public final View linearDivider;

  @NonNull
  public final LinearLayout linearEmpty;

  @NonNull
  public final RecyclerView listSearch;

  @NonNull
  public final RecyclerView listSuggestions;

  @NonNull
  public final RelativeLayout relativeSearch;

  @NonNull
  public final AppCompatTextView txtUnlockAll;

  /**
   * Spelled with a lowercase s, matching the id R.id.txtsuggestions that bind looks up.
   */
  @NonNull
  public final AppCompatTextView txtsuggestions;

  private ActivitySearchBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatEditText editSearch, @NonNull ImageView imgClearSearch,
      @NonNull ImageView imgSearch, @NonNull ImageView ivClose, @NonNull View linearDivider,
      @NonNull LinearLayout linearEmpty, @NonNull RecyclerView listSearch,
      @NonNull RecyclerView listSuggestions, @NonNull RelativeLayout relativeSearch,
      @NonNull AppCompatTextView txtUnlockAll, @NonNull AppCompatTextView txtsuggestions) {
    this.rootView = rootView;
    this.editSearch = editSearch;
    this.imgClearSearch = imgClearSearch;
    this.imgSearch = imgSearch;
    this.ivClose = ivClose;
    this.linearDivider = linearDivider;
    this.linearEmpty = linearEmpty;
    this.listSearch = listSearch;
    this.listSuggestions = listSuggestions;
    this.relativeSearch = relativeSearch;
    this.txtUnlockAll = txtUnlockAll;
    this.txtsuggestions = txtsuggestions;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the root gets no container layout params and is not attached, so the caller
    // must place getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout comes from com.velmerel.cheerleader.R, while every id in bind comes from the imported
    // com.velmerel.facts.R. Binding works only if the layout's views carry those id values.
    View root = inflater.inflate(com.velmerel.cheerleader.R.layout.activity_search, parent, false);
    // Attaching after inflation keeps root as the layout's own top view for bind. A null parent
    // with attachToParent true throws a NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySearchBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    // Checks run in field order. For example, if both listSearch and txtUnlockAll are missing, the
    // listSearch check runs first and only its id is reported.
    missingId: {
      id = R.id.editSearch;
      AppCompatEditText editSearch = rootView.findViewById(id);
      if (editSearch == null) {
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
      // Since the target type is View, this step fails only when no view has this id, never
      // because of the view's type.
      View linearDivider = rootView.findViewById(id);
      if (linearDivider == null) {
        break missingId;
      }

      id = R.id.linearEmpty;
      LinearLayout linearEmpty = rootView.findViewById(id);
      if (linearEmpty == null) {
        break missingId;
      }

      id = R.id.listSearch;
      RecyclerView listSearch = rootView.findViewById(id);
      if (listSearch == null) {
        break missingId;
      }

      id = R.id.listSuggestions;
      RecyclerView listSuggestions = rootView.findViewById(id);
      if (listSuggestions == null) {
        break missingId;
      }

      id = R.id.relativeSearch;
      RelativeLayout relativeSearch = rootView.findViewById(id);
      if (relativeSearch == null) {
        break missingId;
      }

      id = R.id.txtUnlockAll;
      AppCompatTextView txtUnlockAll = rootView.findViewById(id);
      if (txtUnlockAll == null) {
        break missingId;
      }

      id = R.id.txtsuggestions;
      AppCompatTextView txtsuggestions = rootView.findViewById(id);
      if (txtsuggestions == null) {
        break missingId;
      }

      // Reached only after all eleven lookups returned non-null. The cast throws
      // ClassCastException unless the root passed to bind is a LinearLayout.
      return new ActivitySearchBinding((LinearLayout) rootView, editSearch, imgClearSearch,
          imgSearch, ivClose, linearDivider, linearEmpty, listSearch, listSuggestions,
          relativeSearch, txtUnlockAll, txtsuggestions);
    }
    // id holds the value assigned just before the failed lookup, so the resource name reported is
    // the view that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing means bind never returns null or a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
